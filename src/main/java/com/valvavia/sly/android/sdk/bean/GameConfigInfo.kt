package com.valvavia.sly.android.sdk.bean

/**
 * Per-account, per-game settings kept as JSON in the sdk prefs (AppUtils.saveGameConfigInfo).
 * configMap holds the saved key layouts: key "vk_<mode>" -> Base64 of VirtualKeyList.
 */
class GameConfigInfo {
    var keyTransparency: Int = 25
    var isKeyIcon: Boolean = true
    var isKeyExplain: Boolean = true
    // 1: touch-pad mouse (relative moves), 2: touch is a left click where the finger is
    var mouseModel: Int = 1
    var mouseSensity: Double = 1.0
    var standbyTime: Int = 1
    var configMap: HashMap<String, String>? = null
}
