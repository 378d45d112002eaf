package com.valnoria.gransaga.sttx.cloud.activity

import cloudgame.Callback
import com.valnoria.gransaga.sttx.event.RefreshHookStatusEvent

/**
 * The screen closes whether or not the stop succeeded. Only success posts RefreshHookStatusEvent.
 */
class HookReturnCallback(private val activity: GameActivity) : Callback<Any> {
    override fun onFailure(e: String?, code: Int) {
        activity.end(300)
        activity.finish()
    }

    override fun onSuccess(r: Any?) {
        activity.end(300)
        gh.c.f().q(RefreshHookStatusEvent())
        activity.finish()
    }

}
