/*
 * Registers RecyclerView adapter click listeners that ignore repeat taps by wrapping the caller's
 * listener in a DebouncedClickListener whose onDebouncedClick forwards to it. Each call creates
 * its own wrapper, so each registration keeps a separate timer, and both functions return the
 * adapter for chaining.
 */
package app.adapter

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * 防抖的子视图点击事件
 */
fun <T : Any, VH : RecyclerView.ViewHolder> BaseQuickAdapter<T, VH>.setDebouncedItemChildClick(
    @IdRes id: Int,
    intervalMillis: Long = 500L,
    block: BaseQuickAdapter.OnItemChildClickListener<T>
): BaseQuickAdapter<T, VH> {
    // One wrapper serves every row for this view id, so a tap on any row within intervalMillis of
    // the last accepted tap on this id is dropped.
    return addOnItemChildClickListener(id, object : DebouncedClickListener<T>(intervalMillis) {
        override fun onDebouncedClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
            block.onItemClick(adapter, view, position)
        }
    })
}


/**
 * 防抖的条目点击事件
 */
fun <T : Any, VH : RecyclerView.ViewHolder> BaseQuickAdapter<T, VH>.setDebouncedItemClick(
    intervalMillis: Long = 500L,
    block: BaseQuickAdapter.OnItemClickListener<T>
): BaseQuickAdapter<T, VH> {
    return setOnItemClickListener(object : DebouncedClickListener<T>(intervalMillis) {
        override fun onDebouncedClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
            block.onClick(adapter, view, position)
        }
    })
}
