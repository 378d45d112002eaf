/*
 * Throttles clicks: onClick forwards to onFastClick only when at least MIN_CLICK_DELAY_TIME (1000
 * ms) has passed since the last forwarded click.
 */
package com.valvavia.sly.android.sdk.listener

import android.view.View

abstract class OnClickFastListener : OnMyClickListener, View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View?) {
        val currentTimeMillis = System.currentTimeMillis()
        // Dropped clicks don't move lastClickTime, and the first click always passes because it
        // starts at 0.
        if (currentTimeMillis - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTimeMillis
            onFastClick(v)
        }
    }

    abstract fun onFastClick(v: View?)

    companion object {
        const val MIN_CLICK_DELAY_TIME = 1000
    }
}
