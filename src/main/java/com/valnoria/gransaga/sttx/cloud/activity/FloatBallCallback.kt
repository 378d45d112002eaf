/*
 * Handles the result of a quality switch. Both outcomes call end(300), matching the start(300)
 * made before the request. Success marks the tapped view selected; failure toasts the message.
 */
package com.valnoria.gransaga.sttx.cloud.activity

import android.view.View
import cloudgame.Callback
import app.support.ToastHelper

class FloatBallCallback(private val activity: GameActivity, private val view: View) : Callback<String> {
    override fun onFailure(message: String?, code: Int) {
        activity.end(300)
        ToastHelper.showFailToast(message)
    }

    override fun onSuccess(result: String?) {
        activity.end(300)
        activity.floatBallPopup?.updateQualitySelection(view, true)
    }

}
