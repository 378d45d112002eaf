/*
 * Binds banner beans to a quick-adapter list: each row is inflated from item_banner_view, and the
 * shared image loader fills its image view from the bean's content image.
 */
package com.valnoria.gransaga.sttx.activity

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.valnoria.gransaga.sttx.bean.JYQSTBannerBean
import com.valnoria.yungransaga.jyqst.R
import com.valvavia.sly.android.sdk.manager.ImageLoaderHelp

/**
 * banner的适配器
 */
class BannerAdapter: BaseQuickAdapter<JYQSTBannerBean, QuickViewHolder>(){


    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JYQSTBannerBean?) {
        // A null item or null content passes a null image URL to the loader; the row is not
        // skipped.
        ImageLoaderHelp.imageLoader.displayImage(context, item?.content?.image, holder.getView<ImageView>(R.id.item_img))
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
    return QuickViewHolder(R.layout.item_banner_view, parent)
    }

}
