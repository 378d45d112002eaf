/*
 * A mouse-button control: a key view whose presses go to onMouseKeyListener without the vibration
 * flag, and whose name and mouse button come from its type.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import com.valvavia.sly.android.sdk.util.AppUtils

/**
 * 鼠标按键（200 左键、201 中键、202 右键、203/204 滚轮）.
 */
class MouseViewNew @JvmOverloads constructor(
    context: Context, type: Int, labelOne: String, labelTwo: String, isKeyIcon: Boolean, isKeyExplain: Boolean,
    mode: Int, parentWidth: Int = 0, parentHeight: Int = 0
) : KeyPressViewNew(context, type, parentWidth, parentHeight) {

    interface OnTouchKeyListener {
        fun onActionDown(isAuto: Boolean)
        fun onActionUp(isAuto: Boolean)
    }

    /**
     * Worked out once from the type when the view is built.
     */
    val mouseButton: Byte = AppUtils.getMouseButtonByType(type)
    var onMouseKeyListener: OnTouchKeyListener? = null

    init {
        // The labels given at construction take effect at once, with primaryCode 0 and no
        // combination keys.
        setText(0, labelOne, labelTwo, isKeyIcon, isKeyExplain, null, mode)
    }

    override fun keyName(): String = AppUtils.getMouseTextByType(type)

    /**
     * isVibrate is dropped here, and the inherited onTouchKeyListener is never called for this
     * view.
     */
    override fun onKeyDown(isAuto: Boolean, isVibrate: Boolean) {
        onMouseKeyListener?.onActionDown(isAuto)
    }

    override fun onKeyUp(isAuto: Boolean) {
        onMouseKeyListener?.onActionUp(isAuto)
    }
}
