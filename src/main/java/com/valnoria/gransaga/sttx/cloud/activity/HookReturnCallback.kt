/*
 * Closes the activity after a stop request whatever the result. Success also posts
 * RefreshHookStatusEvent first; both paths call end(300).
 */
package com.valnoria.gransaga.sttx.cloud.activity

import cloudgame.Callback
import com.valnoria.gransaga.sttx.event.RefreshHookStatusEvent
import org.greenrobot.eventbus.EventBus

class HookReturnCallback(private val activity: GameActivity) : Callback<Any> {
    override fun onFailure(message: String?, code: Int) {
        activity.end(300)
        activity.finish()
    }

    override fun onSuccess(result: Any?) {
        activity.end(300)
        EventBus.getDefault().post(RefreshHookStatusEvent())
        activity.finish()
    }

}
