/*
 * Applies configuration popup choices to a VirtualRockerView. Delete removes the rocker from
 * SlyVideoView, the two half-screen switches set the rocker's left and right half-screen flags,
 * and a size change sets its sizeGear. The other callbacks, such as key model, frequency, edit and
 * image update, have no effect on the rocker.
 */
package com.valvavia.sly.android.sdk.view

import com.valvavia.sly.android.sdk.popup.ConfigVirtualKeyPopup

/**
 * 虚拟摇杆配置监听
 */
internal class ClickWheelConfigListener(
    private val virtualRockerView: VirtualRockerView,
    private val slyVideoView: SlyVideoView
) : ConfigVirtualKeyPopup.OnConfigVkListener {
    override fun onDelete() {
        slyVideoView.removeAjView(virtualRockerView)
    }

    /**
     * The left and right flags are set independently, so both can be on at the same time.
     */
    override fun onLeftHalfScreenForRocker(isOpen: Boolean) {
        virtualRockerView.openLeftHalfScreenRocker = isOpen
    }

    override fun onRightHalfScreenForRocker(isOpen: Boolean) {
        virtualRockerView.openRightHalfScreenRocker = isOpen
    }

    override fun onKeyModelChanged(keyModel: Int) {
    }

    override fun onCombinationKeyModelChanged(combinationKeyMode: Int) {
    }

    override fun onCombinationKeyTimeInterval(combinationKeyTimeInterval: Int) {
    }

    override fun onFrequencyChanged(frequencyValue: Int) {
    }

    override fun onSizeChanged(sizeGear: Int) {
        virtualRockerView.sizeGear = sizeGear
    }

    override fun onEdit() {
    }

    override fun onJieSa() {
    }

    override fun onSwitchVkStyle(type: Int) {
    }

    override fun onUpdateKeyImage(path: String?) {
    }
}
