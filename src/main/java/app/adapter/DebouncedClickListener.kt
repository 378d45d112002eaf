/*
 * Base listener that passes a click to onDebouncedClick only when at least intervalMillis has
 * elapsed since the last accepted click. Item clicks and child clicks share lastClickTime, so one
 * instance registered for both debounces them together.
 */
package app.adapter

import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter

/**
 * 防抖的点击事件监听器
 */
abstract class DebouncedClickListener<T : Any>(
    private val intervalMillis: Long
) : BaseQuickAdapter.OnItemClickListener<T>,
    BaseQuickAdapter.OnItemChildClickListener<T> {

    /**
     * Starts at 0, so the first click passes for any ordinary interval; with 500 ms and a click
     * accepted at 1000, a tap at 1300 is dropped and one at 1500 passes.
     */
    private var lastClickTime: Long = 0L

    // 防抖的 ItemClick
    override fun onClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
        val now = System.currentTimeMillis()
        // 时间回拨时也放行
        if (now - lastClickTime >= intervalMillis || now - lastClickTime < 0L) {
            lastClickTime = now
            onDebouncedClick(adapter, view, position)
        }
    }

    // 防抖的 ChildClick
    override fun onItemClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
        val now = System.currentTimeMillis()
        // 时间回拨时也放行
        if (now - lastClickTime >= intervalMillis || now - lastClickTime < 0L) {
            lastClickTime = now
            onDebouncedClick(adapter, view, position)
        }
    }

    abstract fun onDebouncedClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int)
}
