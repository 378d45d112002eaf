/*
 * Applies the same success check and null-data removal as MyGsonCallback, but on
 * SimpleGsonCallback, which is built with no view or request id.
 */
package com.valvavia.sly.android.sdk.http

import com.google.gson.Gson
import callback.SimpleGsonCallback

abstract class MySimpleGsonCallback<T> : SimpleGsonCallback<T>() {
    override fun convertResponse(response: String): String {
        val responseItem = Gson().fromJson(response, ResponseItem::class.java)
        if (!responseItem.isSuccess) {
            throw ApiException(responseItem.errmsg, responseItem.errcode)
        }
        var replace = response
        // A data:null followed by a comma is removed together with that comma. Otherwise only a
        // copy with a leading comma is removed.
        if (replace.contains("\"data\":null,")) {
            replace = replace.replace("\"data\":null,", "")
        } else if (replace.contains("\"data\":null")) {
            replace = replace.replace(",\"data\":null", "")
        }
        return super.convertResponse(replace)
    }

}
