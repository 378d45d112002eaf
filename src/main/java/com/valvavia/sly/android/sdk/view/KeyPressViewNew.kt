/*
 * A placed key that shows a text label, with an optional image over it, and reports presses to
 * onTouchKeyListener. setText stores the key's code, labels, combination list and key model, then
 * showLabels chooses what is drawn. keyName supplies the fallback text, and subclasses override
 * it. Press and release from BaseFloatView pass straight to the listener; it stays null until the
 * host assigns one, and until then touches do nothing.
 */
package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.manager.ImageLoaderHelp
import com.valvavia.sly.android.sdk.util.AppUtils

/**
 * 虚拟按键：键盘键（100-199，105 为组合键）与手柄按键（500-511）.
 * A press goes to OnTouchKeyListener (AddKeyboardTouchListener sends the packets).
 */
open class KeyPressViewNew @JvmOverloads constructor(
    context: Context, type: Int, parentWidth: Int = 0, parentHeight: Int = 0
) : BaseFloatView(context, type, parentWidth, parentHeight) {

    interface OnTouchKeyListener {
        fun onActionDown(isAuto: Boolean, isVibrate: Boolean)
        fun onActionUp(isAuto: Boolean)
    }

    /**
     * Code from the keyboard table; subclasses that draw by type leave it at 0.
     */
    var primaryCode = 0
        private set
    var labelOne = ""
        private set
    var labelTwo: String? = null
        private set
    /**
     * Keys of a combination key; never null, and empty by default.
     */
    var zhjList: List<VirtualKey> = ArrayList()
        private set
    /** 1: all keys pressed together, 2: pressed one after the other. */
    var combinationKeyMode = 1
    /**
     * Given to the config popup together with combinationKeyMode.
     */
    var combinationKeyTimeInterval = 0
    var onTouchKeyListener: OnTouchKeyListener? = null

    protected val textView = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.key_bg)
    }
    /**
     * Added after textView, so the image is drawn over the text background.
     */
    protected val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /** Name of the key when no label is set. */
    protected open fun keyName(): String =
        if (type >= 500) AppUtils.getTypeText(type) else AppUtils.getKeyboardText(primaryCode)

    fun setText(
        primaryCode: Int, labelOne: String, labelTwo: String?, isKeyIcon: Boolean, isKeyExplain: Boolean,
        zhjList: List<VirtualKey>?, mode: Int
    ) {
        this.primaryCode = primaryCode
        this.labelOne = labelOne
        this.labelTwo = labelTwo
        // A null list is stored as an empty one, so readers need no null check.
        this.zhjList = zhjList ?: ArrayList()
        keyModel = mode
        showLabels(labelOne, labelTwo, isKeyIcon, isKeyExplain)
    }

    protected fun showLabels(labelOne: String, labelTwo: String?, isKeyIcon: Boolean, isKeyExplain: Boolean) {
        // labelOne is shown only when explain is on and the label is not empty; otherwise the
        // key's name is shown.
        textView.text = if (isKeyExplain && !TextUtils.isEmpty(labelOne)) labelOne else keyName()
        if (isKeyIcon && !TextUtils.isEmpty(labelTwo)) {
            imageView.visibility = VISIBLE
            val path = labelTwo!!
            if (path.startsWith("assets://")) {
                ImageLoaderHelp.imageLoader.displayImage(context, Uri.parse("file:///android_asset/" + path.removePrefix("assets://")), imageView)
            } else {
                ImageLoaderHelp.imageLoader.displayImage(context, path, imageView)
            }
        } else {
            // GONE, so the text shows alone.
            imageView.visibility = GONE
        }
    }

    override fun onKeyDown(isAuto: Boolean, isVibrate: Boolean) {
        onTouchKeyListener?.onActionDown(isAuto, isVibrate)
    }

    override fun onKeyUp(isAuto: Boolean) {
        onTouchKeyListener?.onActionUp(isAuto)
    }
}
