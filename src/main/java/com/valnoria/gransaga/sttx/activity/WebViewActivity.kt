/*
 * Hosts a web page in an AgentWeb container and exposes native features to it through a JavaScript
 * object named android. The launch URL arrives as an intent extra, and initViews loads it with the
 * custom user-agent settings before registering the bridge. Bridge calls arrive off the main
 * thread, so anything touching views or starting payment is posted with runOnUiThread. Payment
 * state passes through the static memory cache. pay_params is saved before an authorization
 * pre-check and consumed in handleAuthResponse, while callbackFunctionName and type are read and
 * cleared when a NoticeH5PayEvent arrives. The back key goes to the page first and reaches the
 * activity only when the page declines it.
 */
package com.valnoria.gransaga.sttx.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout

import com.allenliu.versionchecklib.utils.FileHelper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.JsonObject
import com.valnoria.gransaga.sttx.event.MessageEvent
import com.valnoria.gransaga.sttx.event.NoticeH5PayEvent
import com.valnoria.gransaga.sttx.event.PayQueryEvent
import com.valnoria.gransaga.sttx.event.PlayCardInfoRefreshEvent
import com.valnoria.gransaga.sttx.event.UserInfoRequestEvent
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valnoria.gransaga.sttx.popup.RealNameAuthPopup
import com.valnoria.gransaga.sttx.popup.ShopVoucherSuccessPopup
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.ActivityWebViewBinding
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.valvavia.sly.android.sdk.util.AppUtils

import app.support.AppHelper
import app.support.AppPreferences
import app.support.H5ClickReporter
import app.support.ToastHelper
import app.net.ApiRequests
import app.webbridge.BaseAndroidInterface
import app.webbridge.PayManager

import org.greenrobot.eventbus.EventBus

import java.io.File

class WebViewActivity : BaseActivity<ActivityWebViewBinding>() {

    private var agentWeb: AgentWeb? = null
    private val agentWebSettings: CustomAgentWebSettings = CustomAgentWebSettings()
    private var url: String? = null

    companion object {
        /**
         * Intent extra key shared by start and initViews; the stored value may be null because
         * start accepts a nullable url.
         */
        const val URL_KEY = "url"
        const val TAG = "WebViewActivity"

        /**
         * 启动 WebView
         */
        fun start(activity: Activity, url: String?) {
            activity.startActivity(Intent(activity, WebViewActivity::class.java).apply {
                putExtra(URL_KEY, url)
            })
        }
    }

    override fun inflateBinding(inflater: LayoutInflater) =
        ActivityWebViewBinding.inflate(inflater)

    override fun initViews() {
        start(300)
        // Read once here; no other member changes url afterwards.
        url = intent.getStringExtra(URL_KEY)

        // Passing -1 for both LayoutParams dimensions means MATCH_PARENT, so the web view fills
        // webContainer. The load of url begins with go at the end of this chain.
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(binding?.webContainer, FrameLayout.LayoutParams(-1, -1))
            .closeIndicator()
            .setAgentWebWebSettings(agentWebSettings)
            .setPermissionInterceptor { _, _, _ -> false }
            .setMainFrameErrorView(R.layout.load_error_view, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(url)

        // Registered under the name android, so page scripts call these methods as
        // window.android.methodName(...). Only methods annotated with @JavascriptInterface are
        // reachable from the page.
        agentWeb?.jsInterfaceHolder?.addJavaObject("android", JsBridge())

        agentWeb?.webCreator?.webView?.apply {
            settings.minimumFontSize = 6
            settings.defaultFontSize = 10
        }

        agentWeb?.webCreator?.webView?.overScrollMode = View.OVER_SCROLL_NEVER
        agentWeb?.webCreator?.webView?.settings?.setGeolocationEnabled(false)
        // An alpha of 0 makes both the web view and its parent fully transparent, so whatever lies
        // behind the container shows until the page paints.
        agentWeb?.webCreator?.webView?.setBackgroundColor(Color.argb(0, 0, 0, 0))
        (agentWeb?.webCreator?.webView?.parent as? View)?.setBackgroundColor(
            Color.argb(
                0,
                0,
                0,
                0
            )
        )
    }

    /**
     * JavaScript 接口桥接类
     */
    inner class JsBridge : BaseAndroidInterface(this@WebViewActivity) {

        /**
         * 取消 loading
         */
        @JavascriptInterface
        fun cancelLoading() {
            LogUtils.dTag(TAG, "cancelLoading")
            // JavaScript interface methods run on a WebView background thread, so this work is
            // posted to the UI thread.
            runOnUiThread { end(300) }
        }

        /**
         * 检车版本更新
         */
        @JavascriptInterface
        fun checkUpdate() {
            runOnUiThread { checkVersionUpdate(false) }
        }

        @JavascriptInterface
        fun cleanCache() {
            // Clears the same locations that getCacheSize measures. The web view cache is cleared
            // on the UI thread because it touches the WebView.
            try {
                CleanUtils.cleanInternalFiles()
                CleanUtils.cleanExternalCache()
                CleanUtils.cleanInternalDbs()
                CleanUtils.cleanInternalCache()
                CleanUtils.cleanCustomDir(FileHelper.getDownloadApkCachePath(this@WebViewActivity))
                runOnUiThread { agentWeb?.clearWebCache() }
            } catch (ex: Exception) {
                LogUtils.d("${TAG} -> cleanCache ex:${ex.message}")
            } finally {
                ToastHelper.showSuccessToast("缓存已清除")
            }
        }

        /**
         * 打点上报
         */
        @JavascriptInterface
        fun clickReport(loginfo: String) {
            LogUtils.dTag(TAG, "clickReport", loginfo)
            H5ClickReporter.reportH5Click(loginfo)
        }

        @JavascriptInterface
        fun exitAppLogin() {
            logout()
        }

        @JavascriptInterface
        fun finish() {
            LogUtils.d("${TAG} --> JavascriptInterface:finish()")
            this@WebViewActivity.finish()
        }

        @JavascriptInterface
        fun getCacheSize(): String? {
            // Adds the byte lengths of the directories emptied by cleanCache plus the AgentWeb
            // cache path. The total is formatted as a size string with a unit for the page to
            // display.
            return ConvertUtils.byte2FitMemorySize(
                FileUtils.getLength(Utils.getApp().cacheDir) +
                        FileUtils.getLength(Utils.getApp().filesDir) +
                        FileUtils.getLength(Utils.getApp().externalCacheDir) +
                        FileUtils.getLength(File(Utils.getApp().filesDir.parent, "databases")) +
                        FileUtils.getLength(FileHelper.getDownloadApkCachePath(this@WebViewActivity)) +
                        FileUtils.getLength(AgentWebConfig.getCachePath(this@WebViewActivity))
            )
        }

        @JavascriptInterface
        fun getDeviceModel(): String? {
            return DeviceUtils.getModel()
        }

        @JavascriptInterface
        fun getNewVersionName(): String {
            // Returns an empty string when no new version name has been cached.
            return CacheMemoryStaticUtils.get("new_version_name_show", "") as String
        }

        @JavascriptInterface
        fun getOverlaysPermission(): Int {
            // Returns 1 or 0 for whether overlay permission is granted on API 23 and above.
            // Returns 2 below API 23, where that permission is not requested at runtime.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (AppHelper.hasOverlayPermission(this@WebViewActivity)) 1 else 0
            } else {
                2
            }
        }

        @JavascriptInterface
        fun getWifiAutoDownloadApkStatus(): Int {
            LogUtils.dTag(TAG, "getWifiAutoDownloadApkStatus")
            return AppPreferences.autoDownloadMode
        }

        @JavascriptInterface
        fun isNewVersion(): Int {
            // Falls back to 0 when the key is absent from the cache.
            return CacheMemoryStaticUtils.get("is_new_version", 0).toInt()
        }

        @JavascriptInterface
        fun onPay(paramsJson: String) {
            LogUtils.d("${TAG} -> onPay():$paramsJson")
            // Posted to the UI thread because payment may show popups or start other screens.
            runOnUiThread { payWithParams(this@WebViewActivity, paramsJson) }
        }

        @JavascriptInterface
        fun onPaySdk(paramsJson: String) {
            LogUtils.d("${TAG} -> onPaySdk():$paramsJson")
            runOnUiThread { paySdkWithParams(this@WebViewActivity, paramsJson) }
        }

        @JavascriptInterface
        fun openDefaultBrowser(url: String) {
            LogUtils.dTag(TAG, "openDefaultBrowser url=$url")
            AppUtils.openDefaultBrowser(this@WebViewActivity, url)
        }

        @JavascriptInterface
        fun refreshPlayCardInfo() {
            EventBus.getDefault().post(PlayCardInfoRefreshEvent())
        }

        @JavascriptInterface
        fun refreshUserInfo() {
            EventBus.getDefault().post(UserInfoRequestEvent())
        }

        @JavascriptInterface
        fun setWifiAutoDownloadApkStatus(status: Int) {
            LogUtils.dTag(TAG, "setWifiAutoDownloadApkStatus status=$status")
            AppPreferences.setWifiAutoDownloadApk(status)
        }

        @JavascriptInterface
        fun showAppToast(param: String) {
            LogUtils.dTag(TAG, "showToast json=$param")
            // Expects JSON such as {"status":"fail","content":"..."}. A status of fail gives a
            // fail toast and success gives a success toast. Any other or missing status gives a
            // plain toast, and a null parse result shows nothing.
            val map = GsonUtils.fromJson(param, Map::class.java)
            if (map == null) return

            when (map["status"] as String?) {
                "success" -> ToastHelper.showSuccessToast(map["content"] as String?)
                "fail" -> ToastHelper.showFailToast(map["content"] as String?)
                else -> ToastHelper.showToast(map["content"] as String?)
            }
        }

        @JavascriptInterface
        fun startActivityLucency(uri: String) {
            // Opens a further WebViewActivity on top of this one with the URL built from uri, so
            // pressing back there returns here.
            start(this@WebViewActivity, ApiRequests.buildSlyUrl(uri))
        }

        private fun payWithParams(activity: WebViewActivity, paramsJson: String) {
            // Without real-name auth, the params are parked in the cache and an authorization
            // pre-check runs instead; handleAuthResponse picks them up later.
            if (AppPreferences.isRealNameAuth) {
                PayManager.getInstance().startPay(activity, paramsJson)
            } else {
                activity.savePayParamsAndLaunch(paramsJson)
            }
        }

        private fun paySdkWithParams(activity: WebViewActivity, paramsJson: String) {
            // Passes the fixed type "game"; unlike onPay, no real-name check happens on this path.
            PayManager.getInstance().startPayWithType(activity, paramsJson, "game")
        }
    }

    /**
     * 启动支付流程
     */
    private fun savePayParamsAndLaunch(payParams: String) {
        // Must be stored before the pre-check, because handleAuthResponse reads pay_params back
        // from the same cache key.
        CacheMemoryStaticUtils.put("pay_params", payParams)
        ApiRequests.preCheckAuthorize(this, requestCode = 300)
    }

    // Back from an H5 order link opened in another app: PayManager queries that order.
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(PayQueryEvent())
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // The page decides first: quickCallJs runs goBackPage, and the callback receives its
        // result as serialized JSON. Super is not called here; it runs only from
        // callSuperBackPressed once the page has answered.
        agentWeb?.jsAccessEntrace?.quickCallJs("goBackPage", { result ->
            handleGoBackResult(this, result)
        })
    }

    /**
     * 处理返回结果
     */
    private fun handleGoBackResult(activity: WebViewActivity, result: String?) {
        Log.i(TAG, "goBackPage:$result")
        // Quotes are included because the result is JSON. A page returning the string "1" arrives
        // as "\"1\"" and keeps the activity open. Returning the number 1, 0 or nothing arrives as
        // 1, 0 or null, and the activity goes back.
        if (result != "\"1\"") callSuperBackPressed()
    }

    private fun callSuperBackPressed() {
        // Lets the callback reach the activity's own back handling, which the override above
        // bypasses.
        super.onBackPressed()
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event) {
            is NoticeH5PayEvent -> {
                (CacheMemoryStaticUtils.get("callbackFunctionName") as String?)?.let {
                    agentWeb?.jsAccessEntrace?.quickCallJs(it)
                }

                (CacheMemoryStaticUtils.get("type") as String?)?.let {
                    // coupon shows the voucher popup, card refreshes play-card info, and yoodo
                    // refreshes user info; any other type only reaches the cleanup below.
                    when (it) {
                        "coupon" -> ShopVoucherSuccessPopup(this@WebViewActivity).showPopup()
                        "card" -> {
                            EventBus.getDefault().post(PlayCardInfoRefreshEvent())
                            ToastHelper.showFreeDurationToast("畅玩卡购买成功，当前游戏可无限畅玩")
                        }
                        "yoodo" -> {
                            EventBus.getDefault().post(UserInfoRequestEvent())
                            ToastHelper.showSuccessToast("支付成功")
                        }
                    }
                }

                // Both keys are removed after handling, so a later NoticeH5PayEvent does not call
                // the callback or show the popup again.
                CacheMemoryStaticUtils.remove("callbackFunctionName")
                CacheMemoryStaticUtils.remove("type")
            }
        }
    }

    /**
     * 处理鉴权响应结果
     */
    fun handleAuthResponse(result: ResponseItem<JsonObject>?) {

        // A null result or null data does nothing. An auth_type of 1 or 2 shows the real-name
        // popup and leaves pay_params cached. Any other value, for example 0, starts payment with
        // the saved params and then removes them.
        result?.data?.let { data ->
            when (data.get("auth_type").asInt) {
                1, 2 -> RealNameAuthPopup(this@WebViewActivity).showPopup()
                else -> PayManager.getInstance().startPay(this@WebViewActivity, CacheMemoryStaticUtils.get("pay_params") as String).also {
                    CacheMemoryStaticUtils.remove("pay_params")
                }
            }
        }


    }
}
