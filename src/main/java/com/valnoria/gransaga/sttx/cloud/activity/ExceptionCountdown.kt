/*
 * Counts down 30 seconds while the activity's current popup is shown, rewriting the popup's
 * content view with the seconds left. If the popup is gone on a tick, the timer cancels itself. If
 * time runs out with the popup still shown, it dismisses the popup, stops the game with the
 * EXCEPTION model and closes the activity.
 */
package com.valnoria.gransaga.sttx.cloud.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.valnoria.gransaga.sttx.cloud.common.GameManager

class ExceptionCountdown(
    private val activity: GameActivity, private val view: TextView
) : CountDownTimer(30000, 1000) {

    private fun GameActivity.exitAfterException() {
        GameManager.getInstance().stopGame(model = GameManager.GameOverModel.EXCEPTION)
        finish()
    }

    override fun onFinish() {
        if (activity.currentPopup?.isShow == true) {
            activity.currentPopup?.dismissWith {
                activity.exitAfterException()
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        if (activity.currentPopup?.isShow == true) {
            // Shows millis / 1000 + 1, so 29,998 ms left reads 30.
            SpanUtils.with(view)
                .appendLine("检测到您的游戏已退出")
                .append(String.format("%d ", millisUntilFinished / 1000 + 1))
                .setForegroundColor(Color.parseColor("#EF8923"))
                .append("秒后将自动为您下机")
                .create()
        } else {
            cancel()
        }
    }

}
