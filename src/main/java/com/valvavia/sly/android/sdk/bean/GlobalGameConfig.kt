/*
 * Property defaults apply to a fresh instance. Only quality is nullable, so quality can be null.
 */
package com.valvavia.sly.android.sdk.bean

/**
 * Settings shared by all games (AppUtils.saveGlobalGameConfig).
 */
class GlobalGameConfig {
    var quality: Int? = 1
    var showNetworkStatus: Boolean = true
    var gameOptHideFloatBallView: Boolean = false
    var decodeType: Int = 1
    var screenScaleType: Int = 1
    var gameMicrophone: Boolean = false
}
