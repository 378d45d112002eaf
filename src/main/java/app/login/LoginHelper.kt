/*
 * Drives sign-in from one process-wide instance. showLogin asks the one-click SDK for a token and,
 * on status 200, sends it to the server. Any other status, or a server failure reported through
 * error, opens the phone-code popup instead. The instance is its own ViewCallback: it forwards
 * loading and error signals to whatever BaseActivity is on top, and it keeps at most one phone
 * popup, which the login-success event closes.
 */
package app.login

import android.app.Activity
import app.net.ApiRequests
import app.net.ViewCallback
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.geetest.onelogin.OneLoginHelper
import com.geetest.onelogin.listener.AbstractOneLoginListener
import com.valnoria.gransaga.sttx.activity.BaseActivity
import com.valnoria.gransaga.sttx.event.LoginSuccessEvent
import com.valnoria.gransaga.sttx.popup.LoginPhoneVerifyPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 登录入口：先走本机号码一键登录，取不到号码时改用手机验证码登录（LoginPhoneVerifyPopup）；
 * 验证码弹窗的返回键回到一键登录。登录成功（LoginSuccessEvent）后关闭弹窗。
 */
class LoginHelper private constructor() : ViewCallback {

    companion object {
        const val TAG = "LoginHelper"
        /**
         * Because this id is 300 or more, BaseActivity.isLoadingEnable returns true for it, so the
         * top screen shows its loading popup during the one-click request.
         */
        const val REQUEST_ONE_LOGIN = 304

        /**
         * The instance is created by the first getInstance call and registered with EventBus only
         * then, so onLoginSuccess receives events only after the helper has been used once.
         */
        private val helper by lazy { LoginHelper().also { EventBus.getDefault().register(it) } }

        @JvmStatic
        fun getInstance(): LoginHelper = helper
    }

    private var phonePopup: LoginPhoneVerifyPopup? = null

    fun showLogin() {
        OneLoginHelper.with().requestToken(object : AbstractOneLoginListener() {
            override fun onResult(result: JSONObject) {
                LogUtils.dTag(TAG, "oneLogin", result)
                if (result.optInt("status") == 200) {
                    ApiRequests.loginByOneLogin(
                        this@LoginHelper, result.optString("process_id"), result.optString("token"),
                        result.optString("authcode"), REQUEST_ONE_LOGIN
                    )
                } else {
                    // 一键登录不可用（无 SIM 卡、未开数据网络等），直接手机号登录，没有可返回的一键登录页
                    showPhoneLogin(false)
                }
            }
        })
    }

    /** The back arrow of the phone popup: to one-click login again. */
    fun back() {
        showLogin()
    }

    private fun showPhoneLogin(switchPhone: Boolean) {
        val activity: Activity = ActivityUtils.getTopActivity() ?: return
        // The previous popup is dismissed first, so only one phone popup is held and
        // onLoginSuccess can close it.
        phonePopup?.dismiss()
        phonePopup = LoginPhoneVerifyPopup(activity, switchPhone).also { it.showPopup() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: LoginSuccessEvent) {
        phonePopup?.dismiss()
        phonePopup = null
    }

    /**
     * If the top activity is not a BaseActivity, the signal is dropped.
     */
    override fun start(requestId: Int) {
        (ActivityUtils.getTopActivity() as? BaseActivity<*>)?.start(requestId)
    }

    override fun end(requestId: Int) {
        (ActivityUtils.getTopActivity() as? BaseActivity<*>)?.end(requestId)
    }

    /** One-click login refused by the server: the phone login, with a way back. */
    override fun error(e: Throwable?, requestId: Int) {
        (ActivityUtils.getTopActivity() as? BaseActivity<*>)?.error(e, requestId)
        showPhoneLogin(true)
    }
}
