/*
 * Marks as selected only the indicator item at lastPosition; the integer values themselves are
 * never read.
 */
package com.valvavia.sly.android.sdk.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class IndicatorAdapter(
    layoutResId: Int, data: MutableList<Int>
) : BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {

    /**
     * Starts at 0, so the first item is selected.
     */
    var lastPosition = 0

    override fun convert(helper: BaseViewHolder, item: Int) {
        helper.itemView.isSelected = (helper.layoutPosition == lastPosition)
    }

}
