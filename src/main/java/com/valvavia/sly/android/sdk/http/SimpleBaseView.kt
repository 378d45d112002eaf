/*
 * Gives BaseView defaults that report loading as disabled and only log the start, end and error of
 * each request.
 */
package com.valvavia.sly.android.sdk.http

import com.valvavia.sly.android.sdk.util.LogUtils
import callback.BaseView

interface SimpleBaseView : BaseView {

    override fun isLoadingEnable(requestId: Int): Boolean = false

    override fun start(requestId: Int) {
        LogUtils.i("SimpleBaseView", "start requestId:$requestId")
    }

    override fun end(requestId: Int) {
        LogUtils.i("SimpleBaseView", "end requestId:$requestId")
    }

    /**
     * A null exception is logged as the text null after the request id.
     */
    override fun error(exception: Throwable?, requestId: Int) {
        LogUtils.i("SimpleBaseView", "error requestId:$requestId, ${exception?.message}")
    }
}
