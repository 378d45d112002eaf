/*
 * Shows a key combination as text in a popup attached below a given view. onCreate maps each
 * VirtualKey in zhjList to a label by its type range and joins the labels with " + ". onDismiss
 * passes the close on to an optional listener.
 */
package com.valvavia.sly.android.sdk.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.util.AppUtils
import com.lxj.xpopup.XPopup

class ShowCombinationKeyPopup(context: Context, private val zhjList: List<VirtualKey>?) :
    AttachPopupView(context) {

    private var mOnDismissListener: OnDismissListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_show_combination_key
    }

    /**
     * Three keys labeled X, Y and Z become "X + Y + Z", and a null or empty list leaves the text
     * empty.
     */
    override fun onCreate() {
        super.onCreate()
        val mCombinationKeyTv = findViewById<TextView>(R.id.combination_key_tv)
        val sb = StringBuilder()
        if (zhjList != null) {
            for (i in zhjList.indices) {
                val item = zhjList[i]
                if (i == 0) {
                    sb.append(formatVirtualKeyName(item))
                } else {
                    sb.append(" + ")
                    sb.append(formatVirtualKeyName(item))
                }
            }
        }
        mCombinationKeyTv.text = sb.toString()
    }

    /**
     * Types 100 to 199 use the keyboard label for primaryCode, and types 200 to 299 and 500 to 599
     * look up a label by type. Any other type, such as 300, yields "", which leaves a bare
     * separator like "X + " in the joined text.
     */
    private fun formatVirtualKeyName(virtualKey: VirtualKey): String {
        return when {
            100 <= virtualKey.type && virtualKey.type < 200 -> {
                //键盘
                AppUtils.getKeyboardText(virtualKey.primaryCode)
            }
            200 <= virtualKey.type && virtualKey.type < 300 -> {
                //鼠标
                AppUtils.getMouseTextByType(virtualKey.type)
            }
            500 <= virtualKey.type && virtualKey.type < 600 -> {
                AppUtils.getTypeText(virtualKey.type)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Runs after the base class's own dismiss handling, and a null listener is skipped.
     */
    override fun onDismiss() {
        super.onDismiss()
        mOnDismissListener?.onDismiss()
    }

    fun interface OnDismissListener {
        fun onDismiss()
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        mOnDismissListener = onDismissListener
    }

    /**
     * The width sets both the popup width and its maximum, so the popup is exactly that wide, with
     * no shadow behind it.
     */
    fun showPopup(attachView: View?, width: Int) {
        XPopup.Builder(context)
            .atView(attachView)
            .hasNavigationBar(false)
            .hasStatusBar(false)
            .hasShadowBg(false)
            .popupPosition(PopupPosition.Bottom)
            .popupAnimation(PopupAnimation.ScrollAlphaFromTop) // 设置弹窗的动画，会有默认效果，这里可以自定义
            .popupWidth(width)
            .maxWidth(width)
            .asCustom(this)
            .show()
    }

}
