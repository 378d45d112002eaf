/*
 * Applies configuration popup choices to a single MouseViewNew. Delete removes the view from the
 * SlyVideoView, and the key model, frequency and size gear are written straight onto the view. The
 * remaining callbacks, including edit, split and image update, leave the mouse view unchanged.
 */
package com.valvavia.sly.android.sdk.view

import com.valvavia.sly.android.sdk.popup.ConfigVirtualKeyPopup

/**
 * 虚拟按键配置监听
 */
internal class ClickMouseConfigListener(
    private val mouseView: MouseViewNew,
    private val slyVideoView: SlyVideoView
) : ConfigVirtualKeyPopup.OnConfigVkListener {

    override fun onDelete() {
        slyVideoView.removeAjView(mouseView)
    }

    override fun onCombinationKeyModelChanged(combinationKeyMode: Int) {
    }

    override fun onCombinationKeyTimeInterval(combinationKeyTimeInterval: Int) {
    }

    override fun onSwitchVkStyle(type: Int) {
    }

    override fun onLeftHalfScreenForRocker(isOpen: Boolean) {
    }

    override fun onRightHalfScreenForRocker(isOpen: Boolean) {
    }

    /**
     * Each value from the popup is stored as given, with no range check in this listener.
     */
    override fun onKeyModelChanged(keyModel: Int) {
        mouseView.keyModel = keyModel
    }

    override fun onFrequencyChanged(frequencyValue: Int) {
        mouseView.frequencyValue = frequencyValue
    }

    override fun onSizeChanged(sizeGear: Int) {
        mouseView.sizeGear = sizeGear
    }

    override fun onEdit() {
    }

    override fun onJieSa() {
    }

    override fun onUpdateKeyImage(path: String?) {
    }
}
