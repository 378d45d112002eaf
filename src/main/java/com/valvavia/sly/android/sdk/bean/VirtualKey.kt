package com.valvavia.sly.android.sdk.bean

/**
 * One placed control of a key layout. The property names are the JSON names of
 * protos.VirtualKey (AppUtils.toVkList / fromVkList go through JsonFormat and Gson), and every
 * property has a default because JsonFormat leaves default values out.
 */
data class VirtualKey(
    var type: Int = 0,
    var primaryCode: Int = 0,
    var labelOne: String = "",
    var labelTwo: String = "",
    var combinationWheel: List<VirtualKey> = ArrayList(),
    var sizeGear: Int = 0,
    var leftMargin: Float = 0F,
    var topMargin: Float = 0F,
    var mode: Int = 1,
    var uiStyle: Int = 0,
    var isOpenLeftHalfScreenRocker: Boolean = false,
    var isOpenRightHalfScreenRocker: Boolean = false
)
