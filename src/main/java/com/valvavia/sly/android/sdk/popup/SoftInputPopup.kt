/*
 * Bottom sheet with one text field that reports keyboard events to a single callback given at
 * construction. Each event arrives as a SoftInputListener value, plus the text when there is one.
 * The events are delete presses on an empty field, the IME done action, a tap on the complete
 * view, and the popup closing. Done and complete both dismiss, so the caller gets that event
 * followed by DISMISS.
 */
package com.valvavia.sly.android.sdk.popup

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.listener.OnClickFastListener
import com.valvavia.sly.android.sdk.util.LogUtils
import com.lxj.xpopup.XPopup

class SoftInputPopup constructor(
    context: Context,
    content: String?,
    val onSoftInputListener: ((softInputType: SoftInputListener, value: String?) -> Unit)? = null
) : BottomPopupView(context) {

    private var content: String? = null

    init {
        this.content = content
    }

    enum class SoftInputListener {
        DEL_ACTION_DOWN,
        DEL_ACTION_UP,
        IME_ACTION_DONE,
        CLICK_COMPLETE,
        DISMISS
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_soft_input
    }

    override fun onCreate() {
        super.onCreate()
        val inputEt = findViewById<EditText>(R.id.keyboard_input_et)
        if (!TextUtils.isEmpty(content)) {
            inputEt.setText(content)
            // Moves the cursor to the end of the prefilled text so that typing appends to it.
            inputEt.setSelection(inputEt.text.length)
        }
        val completeTv = findViewById<TextView>(R.id.complete_tv)

        if (inputEt != null) {
            // Reports delete only while the field is empty, when the field has no text of its own
            // to delete, so the host can act on the key instead. Returning false leaves the key to
            // the EditText's normal handling.
            inputEt.setOnKeyListener { v, keyCode, event ->
                LogUtils.i("SoftInputPopup", "setOnKeyListener: action:${event?.action}, keyCode:$keyCode")
                // 输入框为空时，监听删除键按下和弹起事件
                if (TextUtils.isEmpty(inputEt.text)) {
                    when (event?.action) {
                        KeyEvent.ACTION_DOWN -> if (keyCode == KeyEvent.KEYCODE_DEL) {  // 仅当按下删除健才触发事件
                            onSoftInputListener?.invoke(SoftInputListener.DEL_ACTION_DOWN, null)
                        }
                        KeyEvent.ACTION_UP -> if (keyCode == KeyEvent.KEYCODE_DEL) { // 仅当释放删除健才触发事件
                            onSoftInputListener?.invoke(SoftInputListener.DEL_ACTION_UP, null)
                        }
                        else -> {
                        }
                    }
                }
                false
            }
        }

        if (inputEt != null) {
            inputEt.setOnEditorActionListener { textView, actionId, keyEvent ->
                LogUtils.i(
                    "SoftInputPopup",
                    "setOnEditorActionListener textView:${textView?.text}, actionId:${actionId}"
                )
                // Other editor actions are only logged.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSoftInputListener?.invoke(
                        SoftInputListener.IME_ACTION_DONE,
                        inputEt.text.toString()
                    )
                    dismiss()
                }

                false
            }
        }

        completeTv?.setOnClickListener(object : OnClickFastListener() {
            override fun onFastClick(v: View?) {
                LogUtils.i("SoftInputPopup", "setOnClickListener textView:${inputEt.text}")
                onSoftInputListener?.invoke(
                    SoftInputListener.CLICK_COMPLETE, inputEt.text.toString()
                )
                dismiss()
            }
        })
    }

    /**
     * Fires on every dismissal, including after done or complete, with a null value, so the
     * callback can tell a plain close apart from submitted text.
     */
    override fun onDismiss() {
        super.onDismiss()
        onSoftInputListener?.invoke(SoftInputListener.DISMISS, null)
    }

    /**
     * Focuses the field and opens the keyboard as soon as the popup shows.
     */
    fun showPopup() {
        XPopup.Builder(context)
            .autoFocusEditText(true)
            .isRequestFocus(true)
            .autoOpenSoftInput(true)
            .asCustom(this)
            .show()
    }
}
