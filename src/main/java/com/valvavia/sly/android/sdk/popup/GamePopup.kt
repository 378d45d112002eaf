/*
 * Shows a centered dialog with an optional title, message, cancel text and ok text, plus an
 * optional countdown that closes it on its own. The constructor stores the arguments. onCreate,
 * which XPopup runs when it builds the popup, hides each view whose text is null or empty, wires
 * both buttons to onClick and starts the timer. A button tap notifies the OnMyClickListener and
 * then dismisses. A finished countdown notifies the OnCountDownListener and then dismisses.
 * showPopup turns off dismissal by back press and outside touch, so these two paths are the only
 * ways to close it.
 */
package com.valvavia.sly.android.sdk.popup

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.listener.OnMyClickListener
import com.valvavia.sly.android.sdk.util.SpanUtils
import com.lxj.xpopup.XPopup

class GamePopup(
    context: Context, title: String?, message: String?,
    cancelText: String?, okText: String?, countDownSeconds: Long = 0, countDownMessage: String = "",
    useSpan: Boolean = false
) : CenterPopupView(context), View.OnClickListener {

    /**
     * Java-friendly form with no countdown: countDownSeconds of 0 skips the timer in onCreate.
     */
    constructor(context: Context, title: String?, message: String?, cancelText: String?, okText: String?) :
            this(context, title, message, cancelText, okText, 0)

    private var title: String? = null
    private var message: String? = null
    private var cancelText: String? = null
    private var okText: String? = null
    private var countDownSeconds: Long = 0 //倒计时秒
    private var mOnCountDownListener: OnCountDownListener? = null
    private var mOnClickListener: OnMyClickListener? = null
    private var countDownMessage: String = ""
    private var useSpan = false

    init {
        this.title = title
        this.message = message
        this.cancelText = cancelText
        this.okText = okText
        this.countDownSeconds = countDownSeconds
        this.countDownMessage = countDownMessage
        this.useSpan = useSpan
    }

    /**
     * Only makes the message view visible; onCreate calls it after the message text is set, and
     * only when useSpan is true.
     */
    fun applySpan(messageTv: TextView) {
        messageTv.visibility = VISIBLE
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_game
    }

    override fun getMaxWidth(): Int {
        return resources.getDimensionPixelSize(R.dimen.game_popup_width)
    }

    //回调接口
    interface OnCountDownListener {
        fun onCountDownEnd()
    }

    fun setOnCountDownListener(onCountDownListener: OnCountDownListener) {
        mOnCountDownListener = onCountDownListener
    }

    fun setOnMyClickListener(onClickListener: OnMyClickListener) {
        mOnClickListener = onClickListener
    }

    /**
     * Cancel and ok share this handler, so the listener tells them apart by the view passed in.
     * The popup then dismisses whichever button was tapped.
     */
    override fun onClick(v: View?) {
        if (mOnClickListener != null) {
            if (null != mOnClickListener) {
                mOnClickListener!!.onClick(v)
            }
        }
        //dismiss
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        val mTitleTv = findViewById<TextView>(R.id.title_tv)
        val mMessageTv = findViewById<TextView>(R.id.message_tv)
        val mCancelTv = findViewById<TextView>(R.id.cancel_tv)
        val mOkTv = findViewById<TextView>(R.id.ok_tv)
        val mCountDownTv = findViewById<TextView>(R.id.countdown_tv)
        // TextUtils.isEmpty treats null and "" alike, so a null title hides the view.
        if (TextUtils.isEmpty(title)) {
            mTitleTv.visibility = GONE
        } else {
            mTitleTv.visibility = VISIBLE
            mTitleTv.text = title
        }
        if (TextUtils.isEmpty(message)) {
            mMessageTv.visibility = GONE
        } else {
            mMessageTv.visibility = VISIBLE
            mMessageTv.text = message
        }
        if (TextUtils.isEmpty(cancelText)) {
            mCancelTv.visibility = GONE
        } else {
            mCancelTv.visibility = VISIBLE
            mCancelTv.text = cancelText
        }
        if (TextUtils.isEmpty(okText)) {
            mOkTv.visibility = GONE
        } else {
            mOkTv.visibility = VISIBLE
            mOkTv.text = okText
        }
        if (countDownSeconds > 0) {
            mCountDownTv.visibility = VISIBLE
            //开启倒计时
            object : CountDownTimer(countDownSeconds * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Once the popup is no longer shown, the timer cancels itself. It then stops
                    // writing to a detached view and never reaches onFinish.
                    if (isShow) {
                        SpanUtils.with(mCountDownTv)
                            .append(String.format("%d ", millisUntilFinished / 1000 + 1))
                            .setForegroundColor(Color.parseColor("#F56F28"))
                            .append(countDownMessage).create()
                    } else {
                        cancel()
                    }
                }

                override fun onFinish() {
                    // This guard keeps the countdown listener from firing after the user has
                    // already closed the popup with a button.
                    if (isShow) {
                        //倒计时结束
                        if (null != mOnCountDownListener) {
                            mOnCountDownListener!!.onCountDownEnd()
                        }
                        //dismiss
                        dismiss()
                    }
                }
            }.start()
        }
        mCancelTv.setOnClickListener(this)
        mOkTv.setOnClickListener(this)
        if (useSpan) {
            applySpan(mMessageTv)
        }
    }

    fun showPopup() {
        XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }
}
