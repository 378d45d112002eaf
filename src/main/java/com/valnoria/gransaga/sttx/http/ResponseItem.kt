/*
 * Serializable response envelope that reconciles alternate code and message fields and decides
 * success.
 */
package com.valnoria.gransaga.sttx.http

import java.io.Serializable

open class ResponseItem<T>
    : Serializable {

    var msg: String? = null
    var data: T? = null
    var errmsg: String? = null
    var errcode: Int = -1
    var code: Int = -1
        get() = if (field < 0) {
            errcode
        } else {
            field
        }
    var ts: Long = 0
    var message: String? = null
        get() = field ?: errmsg ?: msg

    val isSuccess: Boolean
        get() = code == 0 || code == 200
}
