/*
 * Extends the key-press view into a direction picker. setWheelKeys stores the keys and labels, and
 * onKeyDown is emptied so nothing is pressed until a direction is known. The first move picks a
 * key by its angle from the centre and reports its down, and release reports its up. pressed links
 * the two, so one key is held at a time.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import com.valvavia.sly.android.sdk.bean.VirtualKey
import kotlin.math.atan2

/**
 * 轮盘（400-499）: several keys round one control; the finger's direction picks the key that is
 * pressed, and lifting releases it.
 */
class VirtualWheelView @JvmOverloads constructor(
    context: Context, type: Int, parentWidth: Int = 0, parentHeight: Int = 0
) : KeyPressViewNew(context, type, parentWidth, parentHeight) {

    constructor(context: Context, type: Int, isPreview: Boolean) : this(context, type) {
        setInterceptTouchEvent(!isPreview)
    }

    var wheelVkList: List<VirtualKey> = ArrayList()
        private set
    var onWheelKeyListener: VirtualToolbarView.OnTouchKeyListener? = null
    private var pressed: VirtualKey? = null

    override fun getBaseSize(): Int = super.getBaseSize() * 2

    override fun keyName(): String = wheelVkList.joinToString("/") { it.labelOne.ifEmpty { com.valvavia.sly.android.sdk.util.AppUtils.getKeyboardText(it.primaryCode) } }

    fun setWheelKeys(wheelKeys: List<VirtualKey>, labelOne: String, labelTwo: String?, isKeyIcon: Boolean, isKeyExplain: Boolean) {
        wheelVkList = wheelKeys
        setText(0, labelOne, labelTwo, isKeyIcon, isKeyExplain, wheelKeys, keyModel)
    }

    override fun onKeyDown(isAuto: Boolean, isVibrate: Boolean) {}

    override fun onKeyMove(x: Float, y: Float) {
        // Once a key is held, further moves are ignored, so sliding round does not switch keys
        // before release.
        if (pressed != null || wheelVkList.isEmpty()) return
        val r = viewSize / 2f
        // The angle runs counter-clockwise from the right, from 0 to under 360. With four keys on
        // a 200-pixel view, a touch at (100, 20) gives 90°, and sector 90/90 = 1 picks the second
        // key.
        val angle = (Math.toDegrees(atan2((r - y).toDouble(), (x - r).toDouble())) + 360) % 360
        val key = wheelVkList[(angle / (360.0 / wheelVkList.size)).toInt() % wheelVkList.size]
        pressed = key
        onWheelKeyListener?.onActionDown(key)
    }

    override fun onKeyUp(isAuto: Boolean) {
        pressed?.let { onWheelKeyListener?.onActionUp(it) }
        pressed = null
    }
}
