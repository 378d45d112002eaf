/*
 * A trigger or bumper pad key that keeps its label settings in keyPressBean, so the host can save
 * them and reopen the config popup with them.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import com.valvavia.sly.android.sdk.bean.KeyPressBean
import com.valvavia.sly.android.sdk.util.AppUtils

/**
 * 手柄 LT/LB/RT/RB（500-503）: a pad key with two looks (uiStyle 0 text, 1 image).
 */
class NoRuleView @JvmOverloads constructor(
    context: Context, type: Int, parentWidth: Int = 0, parentHeight: Int = 0
) : KeyPressViewNew(context, type, parentWidth, parentHeight) {

    /**
     * Filled by setText; covertVirtualKey and the config popup read it.
     */
    val keyPressBean = KeyPressBean()

    /** The key mode the view was drawn with; the same value as keyModel. */
    val keyMode: Int
        get() = keyModel

    override fun keyName(): String = AppUtils.getTypeText(type)

    fun setText(labelOne: String, labelTwo: String?, isKeyIcon: Boolean, isKeyExplain: Boolean, keyMode: Int, uiStyle: Int) {
        keyPressBean.labelOne = labelOne
        keyPressBean.labelTwo = labelTwo ?: ""
        keyPressBean.isKeyIcon = isKeyIcon
        keyPressBean.isKeyExplain = isKeyExplain
        keyPressBean.uiStyle = uiStyle
        keyModel = keyMode
        // With uiStyle 0, labelTwo is held back, so no image shows and the text look is used; the
        // bean still keeps labelTwo for saving.
        setText(0, labelOne, if (uiStyle == 1) labelTwo else null, isKeyIcon, isKeyExplain, null, keyMode)
    }
}
