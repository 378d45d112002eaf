/*
 * Shows a centered, info-only popup from the right_half_screen_rocker_info layout, with a single
 * ok view that closes it. showPopup disables back presses and outside touches, so that tap is the
 * only way to dismiss it.
 */
package com.valvavia.sly.android.sdk.popup

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.sly.android.sdk.R
import com.lxj.xpopup.XPopup

class RightHalfScreenPopup(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.right_half_screen_rocker_info
    }

    override fun getMaxWidth(): Int {
        return resources.getDimensionPixelSize(R.dimen.right_half_screen_popup_width)
    }

    override fun onCreate() {
        super.onCreate()
        val mOkTv = findViewById<TextView>(R.id.ok_tv)
        mOkTv.setOnClickListener { dismiss() }
    }

    fun showPopup() {
        XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(this)
            .show()
    }
}
