/*
 * Applies configuration popup choices to a NoRuleView. A style switch and an image update both
 * redraw the view through setText, using the labels and flags kept in keyPressBean plus the view's
 * keyMode, and then set alpha to 180. Key model, frequency and size gear are stored directly on
 * the view, and delete removes the view from SlyVideoView.
 */
package com.valvavia.sly.android.sdk.view

import com.valvavia.sly.android.sdk.popup.ConfigVirtualKeyPopup

/**
 * 虚拟按键设置监听
 */
internal class ClickNoRuleViewConfigListener(
    private val noRuleView: NoRuleView,
    private val slyVideoView: SlyVideoView
) : ConfigVirtualKeyPopup.OnConfigVkListener {
    override fun onDelete() {
        slyVideoView.removeAjView(noRuleView)
    }

    override fun onCombinationKeyModelChanged(combinationKeyMode: Int) {
    }

    override fun onCombinationKeyTimeInterval(combinationKeyTimeInterval: Int) {
    }

    override fun onSwitchVkStyle(type: Int) {

        // Only the style argument takes the new type; labelOne, labelTwo and the icon/explain
        // flags come unchanged from keyPressBean.
        noRuleView.setText(
            noRuleView.keyPressBean.labelOne,
            noRuleView.keyPressBean.labelTwo,
            noRuleView.keyPressBean.isKeyIcon,
            noRuleView.keyPressBean.isKeyExplain,
            noRuleView.keyMode,
            type
        )
        // Alpha is set after setText in both redraw paths, so it ends at 180 whatever setText
        // leaves.
        noRuleView.setAlpha(180)

    }

    override fun onLeftHalfScreenForRocker(isOpen: Boolean) {

    }

    override fun onRightHalfScreenForRocker(isOpen: Boolean) {

    }

    override fun onKeyModelChanged(keyModel: Int) {
        noRuleView.keyModel = keyModel
    }

    override fun onFrequencyChanged(frequencyValue: Int) {
        noRuleView.frequencyValue = frequencyValue
    }

    override fun onSizeChanged(sizeGear: Int) {
        noRuleView.sizeGear = sizeGear
    }

    override fun onEdit() {
    }

    override fun onJieSa() {
    }

    override fun onUpdateKeyImage(path: String?) {

        // The image path goes in the second position, where onSwitchVkStyle passes labelTwo, and
        // the style comes from keyPressBean.uiStyle rather than a newly chosen type.
        noRuleView.setText(noRuleView.keyPressBean.labelOne,
            path,
            noRuleView.keyPressBean.isKeyIcon,
            noRuleView.keyPressBean.isKeyExplain,
            noRuleView.keyMode,
            noRuleView.keyPressBean.uiStyle)
        noRuleView.setAlpha(180)

    }
}
