/*
 * Handles the result of a NIM login started by MainActivity. On success it records the account's
 * first login time in shared preferences, once only, and registers the activity's message
 * observers. On a 302 failure it asks MainActivity for a fresh auth, guarded by the activity's
 * firstNimLogin flag.
 */
package com.valnoria.gransaga.sttx.activity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo

/**
 * 云信登陆回调
 */
class NimLoginCallback(private val loginInfo: LoginInfo, private val activity: MainActivity) :
    RequestCallback<LoginInfo> {
    override fun onSuccess(info: LoginInfo?) {
        LogUtils.d("MainActivity doNimLogin: login success")
        // 保存首次登陆的时间
        val firstLoginTime = SPUtils.getInstance().getLong(loginInfo.account, -1)
        LogUtils.d(String.format("%s -> MainActivity doNimLogin,time:" + firstLoginTime, this))
        // -1 is the default for a missing key, so only the first successful login writes a time
        // and later logins keep it.
        if (firstLoginTime < 0) {
            SPUtils.getInstance().put(
                loginInfo.account,
                System.currentTimeMillis()
            )
        }
        activity.registerMessageObservers(true)
    }

    override fun onFailed(code: Int) {
        if (code == 302) {
            LogUtils.d("MainActivity doNimLogin: 账号密码错误")
            // Clearing the flag before requestNimAuth(true) means a second 302 is only logged and
            // does not retry again.
            if (activity.firstNimLogin) {
                activity.firstNimLogin = false
                activity.requestNimAuth(true)
            }
        } else {
            LogUtils.d("MainActivity doNimLogin: error:$code")
        }
    }

    override fun onException(exception: Throwable?) {
        LogUtils.d("MainActivity doNimLogin: onException：" + exception?.message)
    }
}
