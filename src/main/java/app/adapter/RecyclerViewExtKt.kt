/*
 * Two RecyclerView helpers: one makes a holder span every column of a staggered grid, the other
 * inflates an item layout against its parent without attaching it.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

// 设置 ViewHolder 全占
fun RecyclerView.ViewHolder.makeFullSpan() {
    val layoutParams = itemView.layoutParams
    // Holders under other layout managers are left unchanged.
    if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
        layoutParams.isFullSpan = true
    }
}

// 简化 inflate
fun ViewGroup.inflateItemView(@LayoutRes layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}
