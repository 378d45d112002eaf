/*
 * Closes the activity's queue popup when a request finishes, whether it failed or succeeded; the
 * result itself is ignored.
 */
package com.valnoria.gransaga.sttx.activity

import callback.ResultCallback

/**
 * 请求结束后关闭弹窗
 */
class DismissCallback(private val activity: MainActivity) :ResultCallback<Any>{
    override fun onError(message: String?, code: Int) {
        activity.lineUpPopup?.dismiss()
    }

    override fun onSuccess(data: Any?) {
        activity.lineUpPopup?.dismiss()
    }
}
