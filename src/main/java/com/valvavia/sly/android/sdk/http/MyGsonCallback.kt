/*
 * Checks a raw JSON response for success before passing it to the base Gson callback, and strips a
 * null data entry first.
 */
package com.valvavia.sly.android.sdk.http

import com.google.gson.Gson
import callback.BaseView
import callback.BaseViewGsonCallback

abstract class MyGsonCallback<T> : BaseViewGsonCallback<T> {
    constructor(baseView: BaseView?, requestId: Int) : super(baseView, requestId)
    constructor(baseView: BaseView?) : super(baseView)

    override fun convertResponse(response: String): String {
        val responseItem = Gson().fromJson(response, ResponseItem::class.java)
        // On failure, ApiException carries the parsed message and code, and the base conversion
        // never runs.
        if (!responseItem.isSuccess) {
            throw ApiException(responseItem.errmsg, responseItem.errcode)
        }
        var replace = response
        // For example, {"a":1,"data":null} has no trailing comma, so the else branch removes
        // ,"data":null and leaves {"a":1}.
        if (replace.contains("\"data\":null,")) {
            replace = replace.replace("\"data\":null,", "")
        } else if (replace.contains("\"data\":null")) {
            replace = replace.replace(",\"data\":null", "")
        }
        return super.convertResponse(replace)
    }

}
