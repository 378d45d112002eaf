/*
 * On success closes the activity; on failure only toasts the message and leaves the game screen
 * open.
 */
package com.valnoria.gransaga.sttx.cloud.activity

import android.widget.Toast
import cloudgame.Callback

class ToastCallback(private val activity: GameActivity) : Callback<Any> {
    override fun onFailure(message: String?, code: Int) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(result: Any?) {
        activity.finish()
    }

}
