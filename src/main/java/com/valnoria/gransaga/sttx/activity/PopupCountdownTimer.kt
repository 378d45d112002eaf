/*
 * Ticks once per second and rewrites the target text with the seconds left while MainActivity's
 * popup is showing. It cancels itself once the popup is gone, and when it finishes it dismisses
 * the popup if the popup is still shown.
 */
package com.valnoria.gransaga.sttx.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils

/**
 * 倒计时任务：仅在倒计时 Popup 显示时更新文案，结束时关闭 Popup
 */
class PopupCountdownTimer(private val activity:MainActivity,
                          private val target: TextView, private val name: String, millis: Long
) : CountDownTimer(millis, 1000) {

    override fun onTick(time: Long) {
        val popup = activity.getPopup()
        if (popup == null || !popup.isShow) {
            cancel()
            return
        }
        // time / 1000 + 1 rounds the remaining time up, for example 4500 ms shows 5 and 999 ms
        // shows 1.
        SpanUtils.with(target)
            .appendLine(name + "准备就绪，进入游戏？")
            .append(
                String.format(
                    "%d ",
                    time / 1000 + 1
                )
            )
            .setForegroundColor(Color.parseColor("#EF8923"))
            .append("秒后自动放弃")
            .create()
    }

    override fun onFinish() {
        val popup = activity.getPopup()
        if (popup != null && popup.isShow) {
            activity.getPopup()?.dismiss()
        }
    }
}
