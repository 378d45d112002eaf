/*
 * Binds each VirtualKey to a key tile, picking one of three layouts from isKeyExplain and the
 * key's two labels, then applying the alpha, text sizes and square size set by its owner. Touches
 * on a tile go straight to onTouchKeyListener as down and up calls carrying the bound key. Every
 * branch sets the visibility of all three views, so a recycled tile never keeps the layout of its
 * previous key.
 */
package com.valvavia.sly.android.sdk.adapter

import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.manager.ImageLoaderHelp
import com.valvavia.sly.android.sdk.util.AppUtils
import com.valvavia.sly.android.sdk.util.LogUtils
import com.valvavia.sly.android.sdk.view.VirtualToolbarView

class ToolbarAdapter(
    layoutResId: Int,
    data: MutableList<VirtualKey>,
    private val isKeyExplain: Boolean,
    private val onTouchKeyListener: VirtualToolbarView.OnTouchKeyListener?
) : BaseQuickAdapter<VirtualKey, BaseViewHolder>(layoutResId, data) {

    /**
     * Pixel text sizes for the two labels; 0 or less keeps the layout's size.
     */
    var textSizeOne = 0
    var textSizeTwo = 0
    /**
     * Width and height in pixels for each tile; 0 or less keeps the layout's size.
     */
    var viewSize = 0
    /**
     * Alpha from 0 to 255 for backgrounds, image and text; below 0 leaves them as laid out.
     */
    var viewAlpha = -1

    override fun convert(helper: BaseViewHolder, item: VirtualKey) {
        // Image mode: labelTwo holds an image source shown in key_img, with a caption in
        // key_text_two and key_text_one hidden.
        if (isKeyExplain && !TextUtils.isEmpty(item.labelTwo)) {
            helper.setGone(R.id.shade_fl, false)
            helper.setGone(R.id.key_text_one, true)
            helper.setGone(R.id.shade_text, false)

            val imageView = helper.getView<ImageView>(R.id.key_img)
            if (item.labelTwo.startsWith("assets://")) {
                ImageLoaderHelp.imageLoader.displayImage(
                    context, Uri.parse(
                        "file:///android_asset/%s".format(
                            item.labelTwo.replace(
                                "assets://",
                                ""
                            )
                        )
                    ), imageView
                )
            } else {
                ImageLoaderHelp.imageLoader.displayImage(context, item.labelTwo, imageView)
            }

            // The caption is labelOne when it is set, otherwise a name derived from the key's type
            // as below.
            if (isKeyExplain && !TextUtils.isEmpty(item.labelOne)) {
                helper.setText(R.id.key_text_two, item.labelOne)
            } else {
                // Types 500 to 599 and 200 to 299 are named by their own lookups on type, so type
                // 250 uses getMouseTextByType; every other type is named from primaryCode.
                helper.setText(
                    R.id.key_text_two, if (item.type in 500..599) {
                        AppUtils.getTypeText(item.type)
                    } else if (item.type in 200..299) {
                        AppUtils.getMouseTextByType(item.type)
                    } else {
                        AppUtils.getKeyboardText(item.primaryCode)
                    }
                )
            }
        } else {
            // Two-line mode: a custom labelOne on top and the derived name in key_text_two. It is
            // used only when labelOne differs from the keyboard text for primaryCode, so the same
            // word is not shown twice.
            if (isKeyExplain && !TextUtils.isEmpty(item.labelOne) && !TextUtils.equals(
                    AppUtils.getKeyboardText(item.primaryCode), item.labelOne
                )
            ) {
                helper.setGone(R.id.shade_fl, true)
                helper.setGone(R.id.key_text_one, false)
                helper.setGone(R.id.shade_text, false)
                helper.setText(R.id.key_text_one, item.labelOne)
                helper.setText(
                    R.id.key_text_two, if (item.type in 500..599) {
                        AppUtils.getTypeText(item.type)
                    } else if (item.type in 200..299) {
                        AppUtils.getMouseTextByType(item.type)
                    } else {
                        AppUtils.getKeyboardText(item.primaryCode)
                    }
                )
            } else {
                // Plain mode: only the derived name, in key_text_one, with the shade overlay and
                // caption area hidden.
                helper.setGone(R.id.shade_fl, true)
                helper.setGone(R.id.key_text_one, false)
                helper.setGone(R.id.shade_text, true)
                helper.setText(
                    R.id.key_text_one, if (item.type in 500..599) {
                        AppUtils.getTypeText(item.type)
                    } else if (item.type in 200..299) {
                        AppUtils.getMouseTextByType(item.type)
                    } else {
                        AppUtils.getKeyboardText(item.primaryCode)
                    }
                )
            }
        }

        // Returning true consumes every event, so the view's own click handling never runs; only
        // down and up (or a cancel, when a parent takes the gesture over) change the pressed state
        // and reach the listener.
        helper.itemView.setOnTouchListener { v, event ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> {
                    v!!.isPressed = true
                    onTouchKeyListener?.onActionDown(item)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v!!.isPressed = false
                    onTouchKeyListener?.onActionUp(item)
                }
            }
            true
        }
        // Text turns white at this alpha, so setting an alpha replaces the layout's text colours;
        // 128 gives half-transparent white.
        if (viewAlpha >= 0) {
            // mutate() keeps these alphas off other views that share the same drawables.
            helper.itemView.background.mutate().alpha = viewAlpha
            helper.getView<ImageView>(R.id.key_img).imageAlpha = viewAlpha
            helper.getView<ImageView>(R.id.shade_img).background.mutate().alpha = viewAlpha
            helper.getView<FrameLayout>(R.id.shade_text).background.mutate().alpha = viewAlpha
            helper.getView<TextView>(R.id.key_text_one)
                .setTextColor(Color.argb(viewAlpha, 255, 255, 255))
            helper.getView<TextView>(R.id.key_text_two)
                .setTextColor(Color.argb(viewAlpha, 255, 255, 255))
        }
        // Sizes are in pixels, not sp, so callers pass values that are already scaled.
        if (textSizeOne > 0) {
            helper.getView<TextView>(R.id.key_text_one)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeOne.toFloat())
        }
        if (textSizeTwo > 0) {
            helper.getView<TextView>(R.id.key_text_two)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeTwo.toFloat())
        }
        // Forces a square tile of viewSize pixels, whatever size the layout declares.
        if (viewSize > 0) {
            LogUtils.i(
                "ToolbarAdapter",
                "holder.itemView.width=${helper.itemView.width}, viewSize=$viewSize"
            )

            val lp = helper.itemView.layoutParams
            lp.width = viewSize
            lp.height = viewSize
            helper.itemView.layoutParams = lp
        }
    }

}
