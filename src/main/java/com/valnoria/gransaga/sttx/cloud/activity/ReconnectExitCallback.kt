/*
 * Follows the error popup's exit: both outcomes call end(300) and then finish the activity.
 */
package com.valnoria.gransaga.sttx.cloud.activity

import cloudgame.Callback

class ReconnectExitCallback(private val activity: GameActivity) : Callback<Any> {
    override fun onFailure(message: String?, code: Int) {
        activity.end(300)
        activity.finish()
    }

    override fun onSuccess(result: Any?) {
        activity.end(300)
        activity.finish()
    }

}
