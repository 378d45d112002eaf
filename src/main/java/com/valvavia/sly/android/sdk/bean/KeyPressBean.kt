/*
 * Carries the same key fields as VirtualKey, plus the icon and explanation switches, which default
 * to true as in GameConfigInfo.
 */
package com.valvavia.sly.android.sdk.bean

/**
 * What ConfigVirtualKeyPopup edits for one control: labels (labelTwo doubles as the key image
 * path), display switches, pad style and the half-screen rocker switches.
 */
class KeyPressBean {
    var primaryCode: Int = 0
    var labelOne: String = ""
    var labelTwo: String = ""
    var isKeyIcon: Boolean = true
    var isKeyExplain: Boolean = true
    var uiStyle: Int = 0
    var isOpenLeftHalfScreenRocker: Boolean = false
    var isOpenRightHalfScreenRocker: Boolean = false
}
