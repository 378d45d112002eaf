package com.valnoria.gransaga.sttx.cloud.activity

import android.app.Activity
import com.blankj.utilcode.util.Utils

/**
 * Unmutes in the foreground and mutes in the background. It reacts only when the activity passed
 * is a GameActivity.
 */
class ForegroundMuteCallback(private val activity: GameActivity) : Utils.OnAppStatusChangedListener {
    override fun onForeground(act: Activity) {
        if (act is GameActivity) {
            activity.gameBinding?.cloudGameView?.setNeedMute(false)
        }
    }

    override fun onBackground(act: Activity) {
        if (act is GameActivity) {
            activity.gameBinding?.cloudGameView?.setNeedMute(true)
        }
    }

}
