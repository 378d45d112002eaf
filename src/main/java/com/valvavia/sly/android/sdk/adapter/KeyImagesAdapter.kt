/*
 * Shows a list of images loaded from the app's assets by file name, and marks the item at
 * lastPosition as selected.
 */
package com.valvavia.sly.android.sdk.adapter

import android.net.Uri
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.manager.ImageLoaderHelp

class KeyImagesAdapter(
    layoutResId: Int, data: MutableList<String>
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    /**
     * Starts at -1, which matches no layout position, so nothing is selected until a caller sets
     * it.
     */
    var lastPosition = -1

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.isSelected = (helper.layoutPosition == lastPosition)
        ImageLoaderHelp.imageLoader.displayImage(
            context,
            Uri.parse("file:///android_asset/" + item),
            helper.getView<ImageView>(R.id.item_img_btn)
        )
    }

}
