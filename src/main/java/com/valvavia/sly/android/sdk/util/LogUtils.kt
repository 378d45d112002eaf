/*
 * Wraps Android's Log so that each level writes only while debug is true, and prefixes every tag
 * with a fixed string.
 */
package com.valvavia.sly.android.sdk.util

import android.util.Log

object LogUtils {
    private const val PREFIX: String = "SlySdk-"
    /**
     * Starts as false, so this object prints nothing until a caller sets it to true.
     */
    var debug: Boolean = false

    fun d(tag: String, message: String, tr: Throwable? = null) {
        if (!debug) return
        // The throwable overload is used only when tr is given; for example, d("Net", "x") logs
        // under the tag SlySdk-Net with no stack trace.
        if (tr == null) Log.d(PREFIX + tag, message)
        else Log.d(PREFIX + tag, message, tr)
    }

    fun i(tag: String, message: String, tr: Throwable? = null) {
        if (!debug) return
        if (tr == null) Log.i(PREFIX + tag, message)
        else Log.i(PREFIX + tag, message, tr)
    }

    fun w(tag: String, message: String, tr: Throwable? = null) {
        if (!debug) return
        if (tr == null) Log.w(PREFIX + tag, message)
        else Log.w(PREFIX + tag, message, tr)
    }

    fun e(tag: String, message: String, tr: Throwable? = null) {
        if (!debug) return
        if (tr == null) Log.e(PREFIX + tag, message)
        else Log.e(PREFIX + tag, message, tr)
    }

    fun v(tag: String, message: String, tr: Throwable? = null) {
        if (!debug) return
        if (tr == null) Log.v(PREFIX + tag, message)
        else Log.v(PREFIX + tag, message, tr)
    }
}
