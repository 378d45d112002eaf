/*
 * Lists news entries, inflating each row from item_news_view and filling in its title and the
 * first ten characters of its online time.
 */
package com.valnoria.gransaga.sttx.activity

import android.content.Context
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.valnoria.gransaga.sttx.bean.JYQSTNewsBean
import com.valnoria.yungransaga.jyqst.R

/**
 * 新闻适配器
 */
class NewsAdapter: BaseQuickAdapter<JYQSTNewsBean.Data, QuickViewHolder>() {


    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: JYQSTNewsBean.Data?) {
        // onlineTime must be at least ten characters long, because substring(0,10) keeps exactly
        // its first ten; a null onlineTime sets null text.
        holder.setText(R.id.item_title, item?.title).setText(R.id.item_time, item?.onlineTime?.substring(0,10))

    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
    return QuickViewHolder(R.layout.item_news_view,parent)
    }

}
