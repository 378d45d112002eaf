/*
 * Receives callbacks from the virtual-key configuration popup and applies them to one keyboard key
 * view. Setting changes such as size, key model, combination mode, interval and frequency are
 * written straight onto keyPressView. An image update redraws the key, and delete or edit hand the
 * view back to slyVideoView. onJieSa, onSwitchVkStyle and both half-screen rocker callbacks do
 * nothing for this kind of key.
 */
package com.valvavia.sly.android.sdk.view

import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.popup.ConfigVirtualKeyPopup

/**
 * 添加键盘虚拟按键配置菜单
 */
internal class AddKeyboardConfigListener(
    private val slyVideoView: SlyVideoView,
    private var keyPressView: KeyPressViewNew,
    private val primaryCode: Int,
    private val labelOne: String,
    private val isKeyIcon: Boolean,
    private val isKeyExplain: Boolean,
    private val zhjList: List<VirtualKey>,
    private val mode: Int
) : ConfigVirtualKeyPopup.OnConfigVkListener {
    override fun onSizeChanged(sizeGear: Int) {
        keyPressView.sizeGear = sizeGear
    }

    override fun onJieSa() {

    }

    override fun onUpdateKeyImage(path: String?) {
        // Only path comes from the popup; the code, label, flags, combination list and mode passed
        // along are the values captured when this listener was built.
        keyPressView.setText(primaryCode, labelOne, path, isKeyIcon, isKeyExplain, zhjList, mode)
    }


    override fun onKeyModelChanged(keyModel: Int) {
        keyPressView.keyModel = keyModel
    }

    override fun onSwitchVkStyle(type: Int) {

    }

    override fun onCombinationKeyModelChanged(combinationKeyMode: Int) {
        keyPressView.combinationKeyMode = combinationKeyMode
    }

    override fun onCombinationKeyTimeInterval(combinationKeyTimeInterval: Int) {
        keyPressView.combinationKeyTimeInterval = combinationKeyTimeInterval
    }

    override fun onDelete() {
        slyVideoView.removeAjView(keyPressView)
    }

    override fun onEdit() {
        // The editor is chosen by the view's current primaryCode, not the constructor's
        // primaryCode: -106 goes to showGamePadZhj and any other code to showZhj.
        if (keyPressView.primaryCode == -106) {
            slyVideoView.showGamePadZhj(keyPressView)
        } else {
            slyVideoView.showZhj(keyPressView)
        }
    }

    override fun onRightHalfScreenForRocker(isOpen: Boolean) {

    }

    override fun onLeftHalfScreenForRocker(isOpen: Boolean) {

    }

    override fun onFrequencyChanged(frequencyValue: Int) {
        keyPressView.frequencyValue = frequencyValue
    }

}
