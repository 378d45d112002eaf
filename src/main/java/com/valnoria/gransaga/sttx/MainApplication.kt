/*
 * Sets up the app process at startup: shared utilities and SlySdk first, then messaging, then the
 * remaining SDKs, then the per-process WebView directory. onCreate fixes this order. Every
 * third-party SDK except messaging configuration waits until the stored agreement flag no longer
 * needs showing. Device identity from the analytics UUID callback is passed to tracking, crash
 * reporting, preferences and HTTP headers.
 */
package com.valnoria.gransaga.sttx

import android.app.Application
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import app.net.ApiRequests
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ProcessUtils
import com.geetest.onelogin.OneLoginHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.util.NIMUtil
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.sly.android.sdk.SlySdk
import com.tencent.bugly.crashreport.CrashReport
import app.support.AppHelper
import app.support.AppPreferences
import app.support.ChannelHelper
import track.TrackApi
import http.HttpClient
import stats.StatsSdk

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // Two equal literals are compared, so isDebug is false, and SDK debug mode and LogUtils
        // output stay off.
        val isDebug = !TextUtils.equals("pro", "pro")
        SlySdk
            .initialize(this, env = "pro")
            .debug(isDebug)
            .configHttp()
            .debug(isDebug)
        LogUtils.getConfig().setLogSwitch(isDebug)
        initNimSdk()
        initThirdSdks()
        setWebViewDataSuffix()
    }

    /**
     * NIMClient.config runs on every start with async init and wake-up disabled; nim.preInitNim
     * has to run before the options are built from it.
     */
    fun initNimSdk() {
        nim.preInitNim(this)
        val options = nim.getNimSdkOptions(this)
        options.asyncInitSDK = true
        options.disableAwake = true
        NIMClient.config(this, null, options)
    }

    fun initCrashReport() {
        val packageName = applicationContext.packageName
        val processName = AppHelper.getProcessName(android.os.Process.myPid())
        val userStrategy = CrashReport.UserStrategy(applicationContext)
        // Crash uploads are enabled only in the process whose name equals the package name, or
        // whenever the package name is null.
        userStrategy.isUploadProcess = packageName == null || TextUtils.equals(processName, packageName)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, userStrategy)
    }


    fun initTrackingSdk() {
        StatsSdk.init(applicationContext)
    }


    fun initValvaviaDataApi() {
        LogUtils.d("MainApplication --> initSensorsDataAPI enter")
        // Runs analytics only in the main process, so secondary processes skip every step below.
        if (!NIMUtil.isMainProcess(this)) {
            LogUtils.d("MainApplication --> initSensorsDataAPI(), not main process,return")
            return
        }
        ValvaviaDataAPI.init(applicationContext)
        ValvaviaDataAPI.sharedInstance().setPID(ChannelHelper.resolveChannel(applicationContext))
        //获取UUID
        try {
            // In the callback, the UUID becomes the analytics device ID, the tracking UUID and the
            // crash-report device ID. It is stored in preferences only when non-null. HTTP headers
            // are then rebuilt, so they are built after the UUID is known.
            ValvaviaDataAPI.sharedInstance().getUUID { uuid ->
                LogUtils.d("MainApplication --> getuuid: $uuid")
                ValvaviaDataAPI.sharedInstance().setDev_ID(uuid)
                TrackApi.setUuid(uuid)
                CrashReport.setDeviceId(applicationContext, uuid)
                uuid?.let {
                    AppPreferences.setDsspUuid(it)
                    AppPreferences.setDsspOaid(it)
                }
                HttpClient.getInstance().setHeaders(ApiRequests.buildHeaders(this))
            }
        } catch (e: Exception) {
            LogUtils.d("MainApplication -> initSensorsDataAPI，ex:" + e.message)
        }

        val projectId: String = "pro"
        if (!"pro".equals(projectId, ignoreCase = true)) {
            ValvaviaDataAPI.sharedInstance().enableLog(false) // 是否在控制台中开启Debug模式
            ValvaviaDataAPI.sharedInstance().setDebug(true)
            ValvaviaDataAPI.sharedInstance().setOpenCache(true)
        }
        ValvaviaDataAPI.sharedInstance().setPID(ChannelHelper.getSourceCode(applicationContext))

        val user = AppHelper.getUser()
        // Without a stored user, no analytics login or business ID is set.
        if (user != null) {
            ValvaviaDataAPI.sharedInstance().login(user.uc_uid.toString())
            ValvaviaDataAPI.sharedInstance().setBusinessID(user.uid.toString())
        }
    }

    fun initThirdSdks() {
        // Until the agreement flag clears, none of these SDKs start on this launch.
        if (!AppPreferences.needShowAgreement) {
            LogUtils.d("MainApplication --> initThirdSDK enter")
            OneLoginHelper.with().setLogEnable(false).init(
                applicationContext, "YOUR_ONELOGIN_APP_ID"
            )
            // OneLogin registration happens only when there is no access token or no cellphone.
            if (TextUtils.isEmpty(AppPreferences.accessToken) || !AppHelper.hasCellphone()) {
                OneLoginHelper.with().register("YOUR_ONELOGIN_APP_ID")
            }
            initCrashReport()
            initTrackingSdk()
            initValvaviaDataApi()
            AppHelper.initNimSdk()
        }
    }

    fun setWebViewDataSuffix() {
        // WebView.setDataDirectorySuffix needs API 28 (P), so older devices return here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        val processName = ProcessUtils.getCurrentProcessName()
        // On Android P and later, processes cannot share a WebView data directory, so each
        // non-main process gets its own directory named after its process.
        if (!packageName.equals(processName)) {
            WebView.setDataDirectorySuffix(processName + ".webview")
        }
    }
}
