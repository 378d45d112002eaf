/*
 * A panel of sixteen pad-control items inflated into itself. Each item's click goes to the given
 * listener with the clicked view, so the listener tells the items apart by view id.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.listener.OnMyClickListener

/**
 * 手柄面板: one item per pad control (gp_item_01..16); a tap adds that control (ApplyEventClickListener).
 */
class GamePadPanelView(context: Context, listener: OnMyClickListener) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_game_pad_panel, this)
        val ids = intArrayOf(
            R.id.gp_item_01, R.id.gp_item_02, R.id.gp_item_03, R.id.gp_item_04, R.id.gp_item_05, R.id.gp_item_06,
            R.id.gp_item_07, R.id.gp_item_08, R.id.gp_item_09, R.id.gp_item_10, R.id.gp_item_11, R.id.gp_item_12,
            R.id.gp_item_13, R.id.gp_item_14, R.id.gp_item_15, R.id.gp_item_16
        )
        // Every listed id must exist in the inflated layout; a missing one makes this call fail on
        // null.
        for (id in ids) findViewById<android.view.View>(id).setOnClickListener { listener.onClick(it) }
    }
}
