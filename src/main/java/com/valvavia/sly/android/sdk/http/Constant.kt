/*
 * These are getters, not stored values, so every access rereads the system property and the
 * resource. SdkManager.instance.context must be set before first use. The two collector URLs
 * differ only by the env=qa query.
 */
package com.valvavia.sly.android.sdk.http

import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.manager.SdkManager

/**
 * Server addresses of the SDK. They come from the app's one base-URL setting: system property
 * app.base.url, else the string resource base_url.
 */
object Constant {
    val BASE_URL: String
        get() = System.getProperty("app.base.url") ?: SdkManager.instance.context.getString(R.string.base_url)

    val PRO_DSSP_URL: String
        get() = "$BASE_URL/dssp/collect"

    val QA_DSSP_URL: String
        get() = "$BASE_URL/dssp/collect?env=qa"
}
