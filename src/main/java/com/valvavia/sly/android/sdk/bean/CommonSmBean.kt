/*
 * A plain mutable holder for decoder, scaling, receiver-session and H.265 settings.
 */
package com.valvavia.sly.android.sdk.bean

class CommonSmBean(
    var decodeType: Int,
    var screenScaleType: Int,
    var receiverSessionId: String?,
    var enableH265: Boolean
)
