package com.valvavia.sly.android.sdk.bean

/**
 * A key layout picked by the user: Base64 of VirtualKeyList and the layout mode.
 */
class CustomKeyBean(var config: String? = null, var mode: Int = 0)
