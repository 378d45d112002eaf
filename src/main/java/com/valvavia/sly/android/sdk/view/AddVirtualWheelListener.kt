/*
 * Reacts to choices made in the virtual-key configuration popup for one virtual wheel, forwarding
 * each choice to the wheel itself or to the host SlyVideoView. Delete, split (onJieSa) and edit
 * each begin by removing the wheel from the video view. Split and edit then add the wheel's
 * wheelVkList back as separate virtual keys, using the transparency and icon/explain flags from
 * gameConfigInfo. The label and icon/explain flags captured at construction are reused whenever
 * the key image changes.
 */
package com.valvavia.sly.android.sdk.view

import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.popup.ConfigVirtualKeyPopup

/**
 * 虚拟方向盘配置监听
 */
internal class AddVirtualWheelListener(
    private val virtualWheelView: VirtualWheelView,
    private val slyVideoView: SlyVideoView,
    private val wheelKeys: List<VirtualKey>,
    private val labelOne: String,
    private val isKeyIcon: Boolean,
    private val isKeyExplain: Boolean
) : ConfigVirtualKeyPopup.OnConfigVkListener {
    override fun onDelete() {
        slyVideoView.removeAjView(virtualWheelView)
    }

    override fun onJieSa() {
        slyVideoView.removeAjView(virtualWheelView)
        // If gameConfigInfo is null, the wheel is removed and no keys are added back, so it simply
        // disappears.
        slyVideoView.gameConfigInfo?.let {
            slyVideoView.addVirtualKey(
                virtualWheelView.wheelVkList,
                it.keyTransparency,
                it.isKeyIcon,
                it.isKeyExplain,
                false
            )
        }
    }

    override fun onSizeChanged(sizeGear: Int) {
        virtualWheelView.sizeGear = sizeGear
    }

    override fun onEdit() {
        slyVideoView.removeAjView(virtualWheelView)
        // The converted key is stored as currentEditVk after the wheel is removed and before
        // mergerButton runs and the wheel's keys are re-added.
        slyVideoView.currentEditVk = slyVideoView.covertVirtualKey(virtualWheelView)
        slyVideoView.mergerButton()
        slyVideoView.gameConfigInfo?.let {
            slyVideoView.addVirtualKey(
                virtualWheelView.wheelVkList,
                it.keyTransparency,
                it.isKeyIcon,
                it.isKeyExplain,
                false
            )
        }
    }

    override fun onUpdateKeyImage(path: String?) {
        // This passes the constructor's labelOne, isKeyIcon and isKeyExplain, not the
        // gameConfigInfo flags used by onJieSa and onEdit, so only the image path changes.
        virtualWheelView.setWheelKeys(wheelKeys, labelOne, path, isKeyIcon, isKeyExplain)
    }

    override fun onCombinationKeyModelChanged(combinationKeyMode: Int) {
    }

    override fun onCombinationKeyTimeInterval(combinationKeyTimeInterval: Int) {
    }

    override fun onFrequencyChanged(frequencyValue: Int) {
    }

    override fun onKeyModelChanged(keyModel: Int) {
    }

    override fun onLeftHalfScreenForRocker(isOpen: Boolean) {
    }

    override fun onRightHalfScreenForRocker(isOpen: Boolean) {
    }

    override fun onSwitchVkStyle(type: Int) {
    }
}
