/*
 * Lays out pages of virtual keys, one list of keys per item, each shown in its own inner
 * RecyclerView. On every bind the page gets a new ToolbarAdapter with this adapter's text sizes,
 * key size and alpha copied into it. These four fields must be set before binding, because later
 * changes reach only pages bound afterwards.
 */
package com.valvavia.sly.android.sdk.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.util.LogUtils
import com.valvavia.sly.android.sdk.view.VirtualToolbarView

class PageToolbarAdapter(
    layoutResId: Int,
    data: MutableList<List<VirtualKey>>,
    private val isKeyExplain: Boolean,
    private val onTouchKeyListener: VirtualToolbarView.OnTouchKeyListener?
) : BaseQuickAdapter<List<VirtualKey>, BaseViewHolder>(layoutResId, data) {

    var textSizeOne = 0
    var textSizeTwo = 0
    var viewSize = 0
    /**
     * -1 means the inner adapter leaves alpha unchanged, since it applies alpha only when it is 0
     * or more.
     */
    var viewAlpha = -1

    override fun convert(helper: BaseViewHolder, item: List<VirtualKey>) {
        val recyclerView = helper.getView<RecyclerView>(R.id.page_rv)
        recyclerView.setHasFixedSize(true)
        // 每页内的按键列表不单独滚动
        recyclerView.layoutManager = object : LinearLayoutManager(recyclerView.context) {
            override fun canScrollVertically(): Boolean = false
        }

        // A new inner adapter is built for each bind, and item is copied into a new mutable list
        // for it.
        val toolbarAdapter = ToolbarAdapter(
            R.layout.item_toolbar_view,
            item.toMutableList(),
            isKeyExplain,
            onTouchKeyListener
        )
        toolbarAdapter.textSizeOne = textSizeOne
        toolbarAdapter.textSizeTwo = textSizeTwo
        toolbarAdapter.viewSize = viewSize
        toolbarAdapter.viewAlpha = viewAlpha
        recyclerView.adapter = toolbarAdapter

        // Height is fixed only when there is more than one page and a key size is set: three keys
        // plus three paddings, so viewSize 100 with a padding of 10 gives 330 px.
        if (data.size > 1 && viewSize > 0) {
            LogUtils.i(
                "PageToolbarAdapter",
                "holder.itemView.width=${helper.itemView.width}, viewSize=$viewSize"
            )

            val lp = helper.itemView.layoutParams
            // 行数*view的宽度 + 行数*item间距
            lp.height = (viewSize * 3 +
                    context.resources.getDimensionPixelOffset(R.dimen.wheel_toolbar_padding) * 3)
            helper.itemView.layoutParams = lp
        }
    }

}
