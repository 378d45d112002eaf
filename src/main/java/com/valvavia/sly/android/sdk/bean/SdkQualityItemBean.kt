package com.valvavia.sly.android.sdk.bean

/**
 * One entry of the "sdk_quality" config list: code "start" ("1" = on) or "interval" (samples).
 */
class SdkQualityItemBean(var code: String? = null, var value: String? = null)
