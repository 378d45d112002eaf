/*
 * Asks the user for a real name and an ID number and submits them through ApiRequests. The popup
 * acts as the request's ViewCallback, so start, end and error are forwarded to the host activity
 * when it is a BaseActivity. A response arriving in onAuthResponse dismisses the popup, then
 * stores the authenticated status, shows a success toast and posts RealNameAuthSuccessEvent.
 * Cancelling dismisses the popup, shows a failure toast and logs the host activity out two seconds
 * later. Outside touches and the back button do not close it.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.net.ApiRequests
import app.net.ViewCallback
import app.support.AppPreferences
import app.support.ToastHelper
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.JsonObject
import com.valnoria.gransaga.sttx.activity.BaseActivity
import com.valnoria.gransaga.sttx.event.RealNameAuthSuccessEvent
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupRealNameAuthBinding
import com.lxj.xpopup.core.CenterPopupView
import org.greenrobot.eventbus.EventBus
import com.lxj.xpopup.XPopup

/**
 * @description 实名认证的弹框
 */
class RealNameAuthPopup(context: Context) : CenterPopupView(context), View.OnClickListener, ViewCallback {

    private var binding: PopupRealNameAuthBinding? = null

    /**
     * 显示实名认证弹框
     */
    fun showPopup() {
        // The keyboard is not opened and no field is focused automatically when the popup appears,
        // and the popup does not move up to make room for the keyboard.
        XPopup.Builder(context).isDestroyOnDismiss(true).isViewMode(true)
            .autoOpenSoftInput(false)
            .autoFocusEditText(false)
            .moveUpToKeyboard(false)
            .isCoverSoftInput(true)

            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this).show()
    }

    /**
     * 未通过验证提示toast
     */
    private fun showUnverifiedToast() {
        ToastHelper.showFailToast("未实名认证无法进入游戏")
        // Logout runs 2000 ms after the toast, and it is skipped when the context is not a
        // BaseActivity.
        postDelayed({
            dismissHostActivity()
        }, 2000)
    }

    /**
     * 未通过认证时交由宿主界面处理
     */
    private fun dismissHostActivity() {
        (context as? BaseActivity<*>)?.logout()
    }

    /**
     * 实名认证成功，处理后续操作
     */
    private fun onVerifySuccess() {
        AppPreferences.setRealNameAuthStatus(true)
        ToastHelper.showSuccessToast("认证成功")
        EventBus.getDefault().post(RealNameAuthSuccessEvent());
    }

    override fun end(requestId: Int) {
        (context as? BaseActivity<*>)?.end(requestId)
    }

    override fun error(t: Throwable?, requestId: Int) {
        (context as? BaseActivity<*>)?.error(t, requestId)
    }

    /**
     * 提交实名认证
     */
    private fun submitAuth() {
        val realName = binding?.realNameEt?.text.toString().trim()
        val cardId = binding?.cardIdEt?.text.toString().trim()
        ApiRequests.authRealName(this, realName, cardId, 300)
    }

    /**
     * 实名认证接口回调
     */
    fun onAuthResponse(response: ResponseItem<JsonObject>?) {
        dismissWith {
            onVerifySuccess()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_real_name_auth
    }

    override fun isLoadingEnable(requestId: Int): Boolean {
        return super.isLoadingEnable(requestId)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            KeyboardUtils.hideSoftInput(v)
        }
        // Any click first hides the keyboard. The fields are then checked in order, name before ID
        // number, and the first empty one stops the click with its own toast before anything is
        // submitted.
        when (v?.id) {
            R.id.ok_tv -> {
                if (TextUtils.isEmpty(binding?.realNameEt?.text)) {
                    ToastHelper.showFailToast(resources.getString(R.string.real_name_toast))
                    return
                }
                if (TextUtils.isEmpty(binding?.cardIdEt?.text)) {
                    ToastHelper.showFailToast(resources.getString(R.string.card_id_toast))
                    return
                }
                this.submitAuth()
            }

            R.id.cancel_tv -> {
                dismissWith {
                    showUnverifiedToast()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopupRealNameAuthBinding.bind(popupImplView)
        binding?.okTv?.setOnClickListener(this)
        binding?.cancelTv?.setOnClickListener(this)
    }

    override fun start(requestId: Int) {
        (context as? BaseActivity<*>)?.start(requestId)
    }
}
