/*
 * Shows a centered popup where the user enters a phone number and an SMS code, ticks the agreement
 * checkbox, and logs in. Both buttons check their input, and when the checkbox is unticked they
 * open an alert whose confirm button ticks it and re-runs the same action. The popup is its own
 * ViewCallback: ApiRequests reports start, error and end with the request ids from the companion.
 * Start on a code request begins a 60-second countdown driven by the Handler. A failed code send
 * can be retried through Geetest verification, and anything not handled here goes to the host
 * BaseActivity.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ActivityUtils
import com.valnoria.gransaga.sttx.activity.BaseActivity
import com.valnoria.gransaga.sttx.activity.WebViewActivity
import com.valnoria.gransaga.sttx.bean.GeetestBean
import com.valnoria.gransaga.sttx.http.ApiException
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupLoginPhoneVerifyBinding
import com.lxj.xpopup.core.CenterPopupView
import listener.ClickCallback
import app.login.LoginHelper
import app.net.ApiRequests
import app.net.ViewCallback
import app.support.AppHelper
import app.support.ToastHelper
import com.lxj.xpopup.XPopup

/**
 * 输入手机验证码
 */
class LoginPhoneVerifyPopup(context: Context, private val switchPhone: Boolean = false) : CenterPopupView(context), ViewCallback {

    /**
     * Request ids passed to ApiRequests and echoed back to start, error and end; MSG_COUNTDOWN is
     * also the Handler message type for each countdown tick.
     */
    companion object {
        const val MSG_COUNTDOWN = 301//倒计时
        const val MSG_SEND_CODE = 302//发送验证码
        const val MSG_LOGIN = 303//验证登录
    }

    private var binding: PopupLoginPhoneVerifyBinding? = null
    /**
     * Seconds left before the get-code button is enabled again; start resets it to 60 and error
     * forces it to 0 on a failed code request.
     */
    private var countdown = 60
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_COUNTDOWN -> {
                    // Each tick shows the current value, decrements it and reschedules itself one
                    // second later. Starting from 60, the label reads 60, 59 … 1, and the tick
                    // that finds 0 enables the button again, restores its text and schedules
                    // nothing further.
                    if (countdown == 0) {
                        binding?.getVcodeTv?.isEnabled = true
                        binding?.getVcodeTv?.text = resources.getString(R.string.get_vcode)
                    } else {
                        binding?.getVcodeTv?.text = String.format(resources.getString(R.string.count_down), countdown)
                        countdown--
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
                    }
                }
            }
        }
    }

    override fun getImplLayoutId() = R.layout.popup_login_phone_verify

    override fun onCreate() {
        super.onCreate()
        // The binding is only set here, so the safe calls elsewhere do nothing if they run before
        // onCreate.
        binding = PopupLoginPhoneVerifyBinding.bind(popupImplView)
        //设置协议文字提示
        SpanUtils.with(binding?.remarkTv)
            .append(resources.getString(R.string.login_msg_01))
            .append(resources.getString(R.string.login_msg_02))
            .setClickSpan(Color.parseColor("#A34C4C"), false, ::openUserAgreement)
            .append("和")
            .append(resources.getString(R.string.login_msg_03))
            .setClickSpan(Color.parseColor("#A34C4C"), false, ::openPrivacyPolicy)
            .create()

        // The back arrow is shown only when switchPhone is true; showPopup turns off back-press
        // and outside-touch dismissal, so this arrow is the only close control this class sets up.
        binding?.backImg?.run {
            visibility = if (!switchPhone) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener(object : ClickCallback() {
                override fun onViewClick(view: View) {
                    // LoginHelper.back runs only after the dismiss has finished.
                    dismissWith { LoginHelper.getInstance().back() }
                }
            })
        }
        binding?.ivAgreementLevel?.setOnClickListener(::onAgreeToggleClick)//协议勾选
        binding?.getVcodeTv?.setOnClickListener(object : ClickCallback() {
            override fun onViewClick(view: View) {
                sendVerifyCode()
            }
        })//发送验证码（获取验证码）
        binding?.loginTv?.setOnClickListener(object : ClickCallback() {
            override fun onViewClick(view: View) {
                submitLogin()
            }
        })//验证登录
    }

    private fun openUserAgreement(v: View) {
        val ctx = ActivityUtils.getTopActivity() ?: return
        WebViewActivity.start(ctx, ApiRequests.buildSlyUrl("/agreement"))
    }

    private fun openPrivacyPolicy(v: View) {
        val ctx = ActivityUtils.getTopActivity() ?: return
        WebViewActivity.start(ctx, ApiRequests.buildSlyUrl("/agreement/privacy"))
    }

    /**
     * isSelected is the agreement state that sendVerifyCode and submitLogin read; image level 1 or
     * 0 only mirrors it.
     */
    private fun onAgreeToggleClick(v: View) {
        (v as? ImageView)?.run {
            isSelected = !isSelected
            setImageLevel(if (isSelected) 1 else 0)
        }
    }


    /**
     * useGeetest is true only when error retries a rejected send. The Geetest path needs the
     * context to be a BaseActivity; otherwise nothing is sent and no countdown starts.
     */
    fun sendVerifyCode(useGeetest: Boolean = false){
        val phone:String = binding?.phoneEt?.text.toString()
        if (!AppHelper.isValidPhone(phone)) {
            ToastHelper.showFailToast(resources.getString(R.string.input_phone_not_right))
            return
        }
        // isAgree is only logged; the branch below reads the view again.
        val isAgree: Boolean? = binding?.ivAgreementLevel?.isSelected
        LogUtils.dTag("Login","requestSendCodeLogin",isAgree,useGeetest)
        if (binding?.ivAgreementLevel?.isSelected == true) {
            // 同意用户协议
            if (useGeetest) {
                (context as? BaseActivity<*>)?.startGeetestVerify { onGeetestVerified(it) }
            } else {
                ApiRequests.sendSmsCode(this,binding?.phoneEt?.text.toString(),requestId = MSG_SEND_CODE)
            }
        } else {
            // Type 1 makes the alert re-run sendVerifyCode without Geetest once the user agrees.
            showAgreementAlert(1)
        }
    }

    /**
     * Resends the code with the four Geetest result fields. The phone number is read from the
     * field again at this point, so any edit made during verification is what gets sent.
     */
    private fun onGeetestVerified(geetestBean: GeetestBean) {
        ApiRequests.sendSmsCode(this,
             binding?.phoneEt?.text.toString(),
             geetestBean.geetestChallenge,
             geetestBean.geetestValidate,
             geetestBean.geetestSeccode,
             geetestBean.geetestStatus,
             MSG_SEND_CODE)
    }

    /**
     * Checks run in order: empty phone, phone format, empty code, then agreement. The first
     * failure shows a toast and stops.
     */
    private fun submitLogin() {
        val phone:String = binding?.phoneEt?.text.toString()
        if (TextUtils.isEmpty(binding?.phoneEt?.text)){
            ToastHelper.showFailToast("请输入手机号码")
            return
        }

        if (!AppHelper.isValidPhone(phone)) {
            ToastHelper.showFailToast(resources.getString(R.string.input_phone_not_right))
            return
        }

        if (TextUtils.isEmpty(binding?.vcodeEt?.text)) {
            ToastHelper.showFailToast("请输入验证码")
            return
        }

        if (binding?.ivAgreementLevel?.isSelected == true) {
            // 同意用户协议
            ApiRequests.loginByPhone(this, binding?.phoneEt?.text.toString(), binding?.vcodeEt?.text.toString(), MSG_LOGIN)
        } else {
            // Type 2 makes the alert retry submitLogin after the user agrees.
            showAgreementAlert(2)
        }
    }

    /**
     * type picks what onAlertButtonClick re-runs after confirmation: 1 sends the code, 2 logs in,
     * and the default 0 only ticks the checkbox.
     */
    fun showAgreementAlert(type: Int = 0) {
        LogUtils.dTag("Login","showAgreementAlert",type)
        val msg = "请先阅读并同意《用户协议》、《隐私政策》才可以继续体验哦~"
        CommonCenterPopup(context, "温馨提示", msg,
                "取消", "同意", customizeContent = { tv -> buildAgreementSpan(tv) }, onClick = { v -> onAlertButtonClick(type, v) })
            .showPopup()
    }

    /**
     * Fills the alert's text with the same two agreement links as the remark in onCreate, using
     * separate handlers that open the same pages.
     */
    private fun buildAgreementSpan(tv:TextView?){
        SpanUtils.with(tv)
            .append("请先阅读并同意")
            .append("《用户协议》")
            .setClickSpan(Color.parseColor("#A34C4C"), false, ::onAgreementLinkClick)
            .append("、")
            .append("《隐私政策》")
            .setClickSpan(Color.parseColor("#A34C4C"), false, ::onPrivacyLinkClick)
            .append("才可以继续体验哦~")
            .create()
    }

    private fun onPrivacyLinkClick(v:View){
        val ctx = ActivityUtils.getTopActivity() ?: return
        WebViewActivity.start(ctx, ApiRequests.buildSlyUrl("/agreement/privacy"))
    }

    private fun onAgreementLinkClick(v:View){
        val ctx = ActivityUtils.getTopActivity() ?: return
        WebViewActivity.start(ctx, ApiRequests.buildSlyUrl("/agreement"))
    }

    private fun onAlertButtonClick(type: Int, v: View?) {
        // Only the confirm button (okTv) acts; any other id or a null view leaves the checkbox
        // unchanged.
        val viewId = v?.id ?: return
        if (viewId == R.id.okTv) {
            binding?.ivAgreementLevel?.run {
                isSelected = true
                setImageLevel(1)
            }
            when(type) {
                1 -> sendVerifyCode(false)
                2 -> submitLogin()
            }
        }
    }

    /**
     * Zeroing the countdown on a failed code send makes the next scheduled tick enable the button
     * again.
     */
    override fun error(e: Throwable?, requestId: Int) {
        if (requestId == MSG_SEND_CODE){//发送验证码
            countdown = 0//设置倒计时
        }
        if (e is ApiException) {
            // For these two codes on a code request, the send is repeated through Geetest. Once
            // that new request reaches start, it begins a fresh countdown.
            if (requestId == MSG_SEND_CODE && (e.errorCode == 20125 || e.errorCode == 20128)) {
                sendVerifyCode(true)
                return
            }
            // For 20101 on either request, the host shows its punish popup with the error data, if
            // there is any; the error counts as handled even when the data is null.
            if ((requestId == MSG_SEND_CODE || requestId == MSG_LOGIN) && e.errorCode == 20101) {
                e.data?.let { json ->
                    (context as? BaseActivity<*>)?.showPunishPopup(json)
                }
                return
            }
        }
        (context as? BaseActivity<*>)?.error(e, requestId)
    }

    /**
     * A code request starts the countdown here instead of notifying the host. removeMessages runs
     * first so that a resend before the old countdown ends does not leave two tick chains running.
     */
    override fun start(requestId: Int) {
        if (requestId == MSG_SEND_CODE) {
            countdown = 60
            binding?.getVcodeTv?.isEnabled = false
            handler.removeMessages(MSG_COUNTDOWN)
            handler.sendEmptyMessage(MSG_COUNTDOWN)
        } else {
            (context as? BaseActivity<*>)?.start(requestId)
        }
    }

    /**
     * Every request end is forwarded to the host; once a login request ends, the code field is
     * also cleared.
     */
    override fun end(requestId: Int) {
        (context as? BaseActivity<*>)?.end(requestId)
        if (requestId == MSG_LOGIN) {
            binding?.vcodeEt?.text=null
        }
    }

    /**
     * Stops the countdown so no tick touches the view after dismissal.
     */
    override fun onDismiss() {
        super.onDismiss()
        handler.removeMessages(MSG_COUNTDOWN)
    }

    /**
     * Destroy-on-dismiss is set, and back press and outside touch cannot close it. The keyboard
     * neither opens nor focuses a field automatically, and the popup is not moved up for it.
     */
    fun showPopup(){
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .isViewMode(true)
            .autoOpenSoftInput(false)
            .autoFocusEditText(false)
            .moveUpToKeyboard(false)
            .isCoverSoftInput(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }
}
