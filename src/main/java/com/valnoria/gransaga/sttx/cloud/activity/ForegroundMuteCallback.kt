package com.valnoria.gransaga.sttx.cloud.activity

import android.app.Activity
import com.blankj.utilcode.util.Utils

/**
 * Mutes in b and unmutes in a. It reacts only when the activity passed is a GameActivity.
 */
class ForegroundMuteCallback(private val activity: GameActivity) : Utils.OnAppStatusChangedListener {
    override fun a(act: Activity) {
        if (act is GameActivity) {
            activity.gameBinding?.cloudGameView?.setNeedMute(false)
        }
    }

    override fun b(act: Activity) {
        if (act is GameActivity) {
            activity.gameBinding?.cloudGameView?.setNeedMute(true)
        }
    }

}
