/*
 * Receives configuration-popup callbacks for a toolbar view. Size changes go straight to the view.
 * onJieSa and onEdit both remove the toolbar from slyVideoView and then re-add the keys of its
 * toolbarVkList as separate virtual keys, using the transparency, icon and explanation settings of
 * the current game config. onDelete only removes the toolbar, and the remaining callbacks do
 * nothing.
 */
package com.valvavia.sly.android.sdk.view

import com.valvavia.sly.android.sdk.popup.ConfigVirtualKeyPopup

/**
 * 工具栏虚拟按键配置
 */
class AddVirtualToolbarConfigListener(
    private val virtualToolbarView: VirtualToolbarView,
    private val slyVideoView: SlyVideoView
) : ConfigVirtualKeyPopup.OnConfigVkListener {
    override fun onSizeChanged(sizeGear: Int) {
        virtualToolbarView.sizeGear = sizeGear
    }

    override fun onJieSa() {
        slyVideoView.removeAjView(virtualToolbarView)
        // If gameConfigInfo is null, the toolbar is still removed but its keys are not re-added.
        slyVideoView.gameConfigInfo?.let {
            slyVideoView.addVirtualKey(
                virtualToolbarView.toolbarVkList,
                it.keyTransparency,
                it.isKeyIcon,
                it.isKeyExplain,
                false
            )
        }

    }

    override fun onUpdateKeyImage(path: String?) {

    }

    override fun onKeyModelChanged(keyModel: Int) {

    }

    override fun onSwitchVkStyle(type: Int) {

    }

    override fun onCombinationKeyModelChanged(combinationKeyMode: Int) {

    }

    override fun onCombinationKeyTimeInterval(combinationKeyTimeInterval: Int) {

    }

    override fun onDelete() {
        slyVideoView.removeAjView(virtualToolbarView)
    }

    override fun onEdit() {
        slyVideoView.removeAjView(virtualToolbarView)
        // currentEditVk is built from the toolbar view after removal and before its member keys
        // are added back below.
        slyVideoView.currentEditVk = slyVideoView.covertVirtualKey(virtualToolbarView)
        slyVideoView.mergerButton()
        slyVideoView.gameConfigInfo?.let {
            slyVideoView.addVirtualKey(
                virtualToolbarView.toolbarVkList,
                it.keyTransparency,
                it.isKeyIcon,
                it.isKeyExplain,
                false
            )
        }

    }

    override fun onLeftHalfScreenForRocker(isOpen: Boolean) {

    }

    override fun onFrequencyChanged(frequencyValue: Int) {

    }

    override fun onRightHalfScreenForRocker(isOpen: Boolean) {

    }

}
