/*
 * Lays out a horizontal RecyclerView of key pages above a row of page dots inside a floating view.
 * Nothing shows until setToolbarKeys runs. That call splits the keys into pages, builds both
 * adapters and forwards each key's down and up events. A scroll listener moves the highlighted dot
 * once a swipe settles.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.adapter.IndicatorAdapter
import com.valvavia.sly.android.sdk.adapter.PageToolbarAdapter
import com.valvavia.sly.android.sdk.bean.VirtualKey

/**
 * 工具栏（600-699）: its keys in pages of three (PageToolbarAdapter), swiped sideways, with page
 * dots; each key presses on touch down and releases on touch up.
 */
class VirtualToolbarView @JvmOverloads constructor(
    context: Context, type: Int, parentWidth: Int = 0, parentHeight: Int = 0
) : BaseFloatView(context, type, parentWidth, parentHeight) {

    interface OnTouchKeyListener {
        fun onActionDown(virtualKey: VirtualKey)
        fun onActionUp(virtualKey: VirtualKey)
    }

    /**
     * Replaced wholesale by setToolbarKeys; outside code can read it but not set it.
     */
    var toolbarVkList: List<VirtualKey> = ArrayList()
        private set
    var onTouchKeyListener: OnTouchKeyListener? = null
    private val pages = RecyclerView(context)
    private val dots = RecyclerView(context)

    init {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        pages.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Snaps each swipe to a whole page so one page rests fully in view, which the dot update
        // relies on.
        PagerSnapHelper().attachToRecyclerView(pages)
        dots.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        column.addView(pages, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        column.addView(dots, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun getBaseSize(): Int = super.getBaseSize() * 3

    /**
     * While isEditMode is true, every gesture is taken here before any key item sees it; otherwise
     * the children handle touches.
     */
    override fun onInterceptTouchEvent(ev: android.view.MotionEvent?): Boolean = isEditMode

    fun setToolbarKeys(toolbarKeys: List<VirtualKey>, isKeyIcon: Boolean, isKeyExplain: Boolean) {
        toolbarVkList = toolbarKeys
        // Seven keys become pages of 3, 3 and 1, and an empty list gives no pages.
        val pageList = toolbarKeys.chunked(3).toMutableList()
        // The wrapper reads onTouchKeyListener on each event, so a listener set after this call
        // still receives key presses.
        val adapter = PageToolbarAdapter(R.layout.item_toolbar_page, pageList, isKeyExplain, object : OnTouchKeyListener {
            override fun onActionDown(virtualKey: VirtualKey) {
                onTouchKeyListener?.onActionDown(virtualKey)
            }

            override fun onActionUp(virtualKey: VirtualKey) {
                onTouchKeyListener?.onActionUp(virtualKey)
            }
        })
        // A third of the tripled base size, so each key is one plain base size across.
        adapter.viewSize = getBaseSize() / 3
        pages.adapter = adapter
        val indicator = IndicatorAdapter(R.layout.item_indicator, MutableList(pageList.size) { it })
        dots.adapter = indicator
        // The dots are hidden when there is one page or none.
        dots.visibility = if (pageList.size > 1) View.VISIBLE else View.GONE
        // Drops the listener from an earlier call, which would otherwise keep updating the old
        // indicator adapter.
        pages.clearOnScrollListeners()
        pages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Mid-swipe no item may be fully visible and the position is -1. So only a settled
                // swipe with a found page moves the dot.
                val page = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                if (newState == RecyclerView.SCROLL_STATE_IDLE && page >= 0) {
                    indicator.lastPosition = page
                    indicator.notifyDataSetChanged()
                }
            }
        })
    }
}
