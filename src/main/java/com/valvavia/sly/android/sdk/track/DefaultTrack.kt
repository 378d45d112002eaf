/*
 * Posts a JSON string to a tracking endpoint picked from the stored environment, and logs the
 * response body when the request succeeds.
 */
package com.valvavia.sly.android.sdk.track

import android.text.TextUtils
import android.util.Log

import com.valvavia.sly.android.sdk.http.Constant
import com.valvavia.sly.android.sdk.manager.SharedPreferencesManager

import http.HttpClient
import http.StringCallback

object DefaultTrack {

    // Production endpoint when the stored environment is "pro", QA endpoint otherwise
    private val dsspUrl: String
        get() = if (TextUtils.equals(
                SharedPreferencesManager.getInstance().environment, "pro"
            )
        ) Constant.PRO_DSSP_URL else Constant.QA_DSSP_URL

    /**
     * The URL getter reads preferences on every access, so an environment change applies to the
     * very next send.
     */
    fun sendJsonObjectData(json: String?) {
        HttpClient.postJson(dsspUrl, json,
            object : StringCallback() {
                override fun onSuccess(response: String?) {
                    Log.i("dssp", "onSuccess: " + response)
                }
            }
        )
    }
}
