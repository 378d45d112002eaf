/*
 * Counts down 120 seconds while the activity's current popup is shown, writing the seconds left
 * into its content view. If the popup is gone on a tick, the timer cancels itself. If time runs
 * out with the popup still shown, it dismisses it, stops the game with the STANDBY_TIMEOUT model
 * and closes the activity.
 */
package com.valnoria.gransaga.sttx.cloud.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.valnoria.gransaga.sttx.cloud.common.GameManager

class StandbyCountdown(
    private val activity: GameActivity,
    private val view: TextView
) : CountDownTimer(120000, 1000) {

    private fun GameActivity.exitAfterStandby() {
        GameManager.getInstance().stopGame(model = GameManager.GameOverModel.STANDBY_TIMEOUT)
        finish()
    }

    override fun onFinish() {
        if (activity.currentPopup?.isShow == true) {
            activity.currentPopup?.dismissWith {
                activity.exitAfterStandby()
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        if (activity.currentPopup?.isShow == true) {
            // Shows millis / 1000 + 1, so 119,998 ms left reads 120.
            SpanUtils.with(view)
                .appendLine("检测到您长时间没有操作")
                .append(String.format("%d ", millisUntilFinished / 1000 + 1))
                .setForegroundColor(Color.parseColor("#EF8923"))
                .append("秒后将自动退出")
                .create()
        } else {
            cancel()
        }
    }

}
