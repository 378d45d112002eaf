/*
 * Shows a key combination as a row of up to five slots, each a TextView for keyboard and
 * text-typed keys or an ImageView for mouse buttons and the wheel. setZhjList stores the whole
 * list and fills the slots in order through updateVk. When the list has a sixth key, it switches
 * the row to an expandable style. A click on the view opens ShowCombinationKeyPopup with the
 * stored list, and the arrow points up until the popup is dismissed. The views are bound in the
 * constructor, so setZhjList may be called right after construction.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.listener.OnClickFastListener
import com.valvavia.sly.android.sdk.popup.ShowCombinationKeyPopup
import com.valvavia.sly.android.sdk.util.AppUtils

/**
 * @description 配置组合键
 *
 */
class ConfigZhjView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Row holding every slot; its background switches to the expandable style when the list has
     * more than five keys.
     */
    private lateinit var mZhjKeyLl: LinearLayout

    private lateinit var mKeyTvOne: TextView
    private lateinit var mKeyImgOne: ImageView
    private lateinit var mKeyTvTwo: TextView
    private lateinit var mKeyImgTwo: ImageView
    private lateinit var mKeyTvThree: TextView
    private lateinit var mKeyImgThree: ImageView
    private lateinit var mKeyTvFour: TextView
    private lateinit var mKeyImgFour: ImageView
    private lateinit var mKeyTvFive: TextView
    private lateinit var mKeyImgFive: ImageView

    private lateinit var mPlusThree: TextView
    private lateinit var mPlusFour: TextView
    private lateinit var mPlusFive: TextView

    /**
     * Shown only after setZhjList receives more than five keys; its icon points up while the popup
     * is open and down again after dismissal.
     */
    internal lateinit var mArrowUpImg: ImageView

    /**
     * Holds the full list, including keys beyond the fifth; it stays null until setZhjList runs,
     * and that null is what the popup gets on a click.
     */
    private var mZhjList: List<VirtualKey>? = null

    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        // Inflating with this as root attaches the layout to this FrameLayout and returns this
        // FrameLayout itself, so the click listener below covers the whole view.
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.config_zhj_view, this)

        mZhjKeyLl = findViewById(R.id.zhj_key_ll)
        mKeyTvOne = findViewById(R.id.key_tv_one)
        mKeyImgOne = findViewById(R.id.key_img_one)
        mKeyTvTwo = findViewById(R.id.key_tv_two)
        mKeyImgTwo = findViewById(R.id.key_img_two)
        mKeyTvThree = findViewById(R.id.key_tv_three)
        mKeyImgThree = findViewById(R.id.key_img_three)
        mKeyTvFour = findViewById(R.id.key_tv_four)
        mKeyImgFour = findViewById(R.id.key_img_four)
        mKeyTvFive = findViewById(R.id.key_tv_five)
        mKeyImgFive = findViewById(R.id.key_img_five)

        mPlusThree = findViewById(R.id.plus_three)
        mPlusFour = findViewById(R.id.plus_four)
        mPlusFive = findViewById(R.id.plus_five)

        mArrowUpImg = findViewById(R.id.arrow_up_img)

        rootView.setOnClickListener(object : OnClickFastListener() {
            override fun onFastClick(v: View?) {
                mArrowUpImg.setImageResource(R.drawable.icon_arrow_up_vk)

                val popupWindow = ShowCombinationKeyPopup(context, mZhjList)
                popupWindow.setOnDismissListener {
                    mArrowUpImg.setImageResource(R.drawable.icon_arrow_down_vk)
                }
                // This view is passed with its current width, which is zero if it has not been
                // laid out yet.
                popupWindow.showPopup(rootView, rootView.width)
            }
        })
    }

    /**
     * Fills one slot from the key's type: a keyboard key or a type in 500..599 shows text, and the
     * five mouse and wheel types show an icon. Any other type changes nothing, and no branch hides
     * the other view of the slot, so that view stays as the layout left it.
     */
    private fun updateVk(keyTv: TextView, keyImg: ImageView, virtualKey: VirtualKey) {
        val type = virtualKey.type
        if (type == 100) {
            // keyboard key
            keyTv.visibility = View.VISIBLE
            keyTv.text = AppUtils.getKeyboardText(virtualKey.primaryCode)
        } else if (type == 200) {
            // mouse left
            keyImg.visibility = View.VISIBLE
            keyImg.setImageResource(R.drawable.icon_zhj_ml)
        } else if (type == 201) {
            // mouse middle
            keyImg.visibility = View.VISIBLE
            keyImg.setImageResource(R.drawable.icon_zhj_mm)
        } else if (type == 202) {
            // mouse right
            keyImg.visibility = View.VISIBLE
            keyImg.setImageResource(R.drawable.icon_zhj_mr)
        } else if (type == 203) {
            // wheel up
            keyImg.visibility = View.VISIBLE
            keyImg.setImageResource(R.drawable.icon_zhj_mup)
        } else if (type == 204) {
            // wheel down
            keyImg.visibility = View.VISIBLE
            keyImg.setImageResource(R.drawable.icon_zhj_mdown)
        } else if (type in 500 until 600) {
            keyTv.visibility = View.VISIBLE
            keyTv.text = AppUtils.getTypeText(virtualKey.type)
        }
    }

    fun setZhjList(zhjList: List<VirtualKey>) {
        mZhjList = zhjList
        // Slots follow list order. With seven keys, slots one to five are filled, index 5 switches
        // to the expandable style and returns, and the seventh key is never read. An empty list
        // shows nothing and leaves the arrow hidden.
        for ((index, key) in zhjList.withIndex()) {
            when (index) {
                0 -> {
                    updateVk(mKeyTvOne, mKeyImgOne, key)
                }
                1 -> {
                    updateVk(mKeyTvTwo, mKeyImgTwo, key)
                }
                2 -> {
                    mPlusThree.visibility = View.VISIBLE
                    updateVk(mKeyTvThree, mKeyImgThree, key)
                }
                3 -> {
                    mPlusFour.visibility = View.VISIBLE
                    updateVk(mKeyTvFour, mKeyImgFour, key)
                }
                4 -> {
                    mPlusFive.visibility = View.VISIBLE
                    updateVk(mKeyTvFive, mKeyImgFive, key)
                }
                else -> {
                    // more keys than slots: show the expandable style
                    mZhjKeyLl.setBackgroundResource(R.drawable.zhj_more_bg)
                    mArrowUpImg.visibility = View.VISIBLE
                    return
                }
            }
        }
    }
}
