/*
 * Runs the home screen. A consent gate and a login check come first, and then profile, news,
 * banner, play-card, goods and download data are loaded through ApiRequests, with this activity
 * passed in as the callback. The update* and handle* methods turn those responses into views. The
 * screen also keeps two push channels alive: a game socket through GameManager and an IM login
 * through NIMClient. Their messages reach onWebSocketMessage, handleNotification and
 * handleAuthorization, which show popups on whichever activity is on top. A main-looper Handler
 * drives a once-a-minute hosted-play timer and a delayed IM login check. Entering a game goes
 * through applyGame, onLineUp, onWaitConnect and then onConnectDetail.
 */
package com.valnoria.gransaga.sttx.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.arialyy.aria.core.task.DownloadTask
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.google.gson.JsonObject
import com.valnoria.gransaga.sttx.MainApplication
import com.valnoria.gransaga.sttx.bean.DownloadApkBean
import com.valnoria.gransaga.sttx.bean.JYQSTBannerBean
import com.valnoria.gransaga.sttx.bean.JYQSTLoginBean
import com.valnoria.gransaga.sttx.bean.JYQSTNewsBean
import com.valnoria.gransaga.sttx.bean.MessageNoticesBean
import com.valnoria.gransaga.sttx.bean.SectionGoodBean
import com.valnoria.gransaga.sttx.bean.UserNightPlayBean
import com.valnoria.gransaga.sttx.cloud.activity.GameActivity
import com.valnoria.gransaga.sttx.cloud.bean.ConnectDetail
import com.valnoria.gransaga.sttx.cloud.bean.GameStatusBean
import com.valnoria.gransaga.sttx.cloud.common.GameManager
import com.valnoria.gransaga.sttx.cloud.view.CloudGameView
import com.valnoria.gransaga.sttx.cloud.view.DefaultGameLoading
import com.valnoria.gransaga.sttx.event.DownloadApkRequestEvent
import com.valnoria.gransaga.sttx.event.ExitGameEvent
import com.valnoria.gransaga.sttx.event.JYQSTScanLoginEvent
import com.valnoria.gransaga.sttx.event.LoginSuccessEvent
import com.valnoria.gransaga.sttx.event.MessageEvent
import com.valnoria.gransaga.sttx.event.PlayCardInfoRefreshEvent
import com.valnoria.gransaga.sttx.event.RealNameAuthSuccessEvent
import com.valnoria.gransaga.sttx.event.RefreshHookStatusEvent
import com.valnoria.gransaga.sttx.event.UserInfoRefreshEvent
import com.valnoria.gransaga.sttx.event.UserInfoRequestEvent
import com.valnoria.gransaga.sttx.http.ResponseItem
import com.valnoria.gransaga.sttx.popup.CommonCenterPopup
import com.valnoria.gransaga.sttx.popup.JYQSTScanLoginPopup
import com.valnoria.gransaga.sttx.popup.LineUpPopup
import com.valnoria.gransaga.sttx.popup.LoginRewardPopup
import com.valnoria.gransaga.sttx.popup.MinorPopup
import com.valnoria.gransaga.sttx.popup.RealNameAuthPopup
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.ActivityMainBinding
import com.just.agentweb.AgentWeb
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.cloud.suileyoo.echo.protos.Authorization
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.cloud.suileyoo.echo.protos.NotificationOuterClass
import com.valvavia.sly.android.sdk.manager.GlideImageLoader
import com.valvavia.sly.android.sdk.manager.ImageLoaderHelp
import com.valvavia.sly.android.sdk.util.AppUtils

import app.support.AppPreferences
import app.support.AppHelper
import app.support.ToastHelper
import app.net.ApiPaths
import app.net.ApiRequests
import app.callback.Callback
import listener.ClickCallback
import app.loading.GameLoading
import app.login.LoginHelper
import app.report.ReportHelper
import com.permissionx.guolindev.PermissionX

import org.json.JSONObject
import org.greenrobot.eventbus.EventBus

/**
 * Implements Callback so that each ApiRequests call can take this activity as its receiver. The
 * integer request ids passed along, such as 200, 300 and the REQUEST_* constants, are what error()
 * and handleGameLogin later compare to tell calls apart.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), Callback {
    /**
     * Created on the first onLineUp and reused afterwards. It is dismissed by onWaitConnect, by
     * the KICK_OUT authorization status when this activity is on top, and by the 130441 and 130124
     * notification codes.
     */
    var lineUpPopup: LineUpPopup? = null// 排队弹窗

    private var sectionGoodBean: SectionGoodBean? = null
    private var userNightPlayBean: UserNightPlayBean? = null
    private var connectDetail: ConnectDetail? = null

    /**
     * Seeded from the server's onHookDuration in updateHookInfo, then raised by one on each
     * 60-second MSG_HOOK_TICK. The value shown is always AppHelper.formatDurationCn of this count.
     */
    private var hookDuration = 0
    private var hookInfo: JsonObject? = null
    /**
     * Set to true only by onLineUp, and reset to false by the start-game click, by onWaitConnect
     * and by the exit-queue confirmation. onWaitConnect reads it to decide between asking the user
     * and entering directly.
     */
    private var queued = false
    private var downloadApkBean: DownloadApkBean? = null

    /**
     * Time of the last back press that showed the exit toast. onBackPressed measures the 2000 ms
     * double-press window from it.
     */
    private var lastBackPressTime = 0L
    /**
     * The selected news tab. requestMainData reloads this tab, and the "more news" click reads it,
     * so it survives data refreshes.
     */
    private var newsCode = NEWS_XW_CODE
    /**
     * Gson JSON of the login bean stored by handleGameLogin. It stays null until that runs, and
     * onConnectDetail attaches it to the connect info.
     */
    private var loginExtension: String? = null
    var firstNimLogin = true

    companion object {
        const val TAG = "MainActivity"
        const val NEWS_GG_CODE = "JYQST_news_gg"
        const val NEWS_XW_CODE = "JYQST_news_xw"

        /**
         * With clearTask set, both CLEAR_TASK and NEW_TASK are added, so the new MainActivity
         * starts a fresh task and every activity below it is removed. Without it, a plain
         * startActivity is done.
         */
        fun start(activity: Activity, clearTask: Boolean = false) {
            val i = Intent(activity, MainActivity::class.java)
            if (clearTask) i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(i)
        }

        /**
         * Request ids. REQUEST_SCAN_LOGIN keeps a scan-login token exchange apart from game entry.
         * REQUEST_TOKEN and REQUEST_ENTER_GAME are the ids whose failures stop the game in
         * error().
         */
        const val REQUEST_ENTER_GAME = 99
        const val REQUEST_TOKEN = 98
        const val REQUEST_SCAN_LOGIN = 199

        /**
         * Handler message codes. onDestroy removes both, so neither the login check nor the tick
         * chain fires after the activity is gone.
         */
        const val MSG_NIM_LOGIN = 0x03
        const val MSG_HOOK_TICK = 0x3004  // 60秒单次轮询，到点自发下一条
    }

    /**
     * Bound to the main looper, so both messages touch views and shared fields on the UI thread
     * only.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_HOOK_TICK -> {
                    // Each tick adds one and posts exactly one successor 60000 ms later, so a
                    // single chain keeps running until removeMessages stops it. For example, a
                    // count of 45 shows 46 now and 47 a minute later.
                    hookDuration += 1
                    setHookDuration(hookDuration)
                    sendEmptyMessageDelayed(MSG_HOOK_TICK, 60000)
                }

                MSG_NIM_LOGIN -> {
                    // A null entry means handleImLoginResponse has not cached credentials yet, so
                    // a new IM auth request is sent instead. This branch does not reschedule
                    // MSG_NIM_LOGIN; the next attempt depends on the auth response or another
                    // trigger.
                    val auth = CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account")
                    if (auth == null) {
                        requestNimAuth()
                        return
                    }

                    if (NIMClient.getStatus() != StatusCode.LOGINED) {
                        val loginInfo = CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account")
                        doNimLogin(loginInfo)
                    } else {
                        // Already logged in, so any further queued login checks are dropped.
                        removeMessages(MSG_NIM_LOGIN)
                    }
                }
            }
        }
    }

    /**
     * Both adapters are lazy singletons for this activity. Repeated initMainData calls therefore
     * rebind the same instances and keep their submitted lists.
     */
    val newsAdapter by lazy { NewsAdapter() }

    val bannerAdapter by lazy { BannerAdapter() }

    /**
     * The cached background bitmap is applied before the consent check, so the screen has its
     * background even while the agreement popup blocks everything else.
     */
    override fun afterInit() {
        CacheDiskStaticUtils.getBitmap("JYQST_main_bg")?.let {
            binding?.mainBgImg?.setImageBitmap(it)
        }
        if (showAgreementIfNeeded()) return
        initMainData()
    }

    /**
     * Returns true when the consent popup was shown. afterInit then stops, and initMainData runs
     * only from the okTv branch of onAgreementChoice.
     */
    fun showAgreementIfNeeded(): Boolean {
        if (AppPreferences.needShowAgreement) {
            CommonCenterPopup(
                this,
                title = "用户协议及隐私政策",
                message = "亲爱的玩家：您好，感谢您使用本游戏。在开始游戏之前，需要您阅读并同意《用户协议》、《隐私政策》，若您拒绝将无法继续游戏。",
                negativeText = "不同意并退出",
                positiveText = "同 意",
                style = CommonCenterPopup.Style.POPUP_343_214,
                customizeContent = { tv -> buildAgreementText(tv) },
                onClick = { v -> onAgreementChoice(v) }
            ).showPopup()
            return true
        }
        return false
    }

    /**
     * Builds the same message as the popup's plain text, but with the two bracketed titles as
     * click spans in #A34C4C that open the user agreement and privacy pages in WebViewActivity.
     */
    private fun buildAgreementText(tv: TextView) {
        SpanUtils.with(tv)
            .append("亲爱的玩家：您好，感谢您使用本游戏。在开始游戏之前，需要您阅读并同意")
            .append("《用户协议》").setClickSpan(Color.parseColor("#A34C4C"), false) { openUserAgreement(it) }
            .append("、").append("《隐私政策》").setClickSpan(Color.parseColor("#A34C4C"), false) { openPrivacyPolicy(it) }
            .append("，若您拒绝将无法继续游戏。").create()
    }

    private fun openUserAgreement(v: View) {
        WebViewActivity.start(this, ApiRequests.buildSlyUrl("/agreement"))
    }

    private fun openPrivacyPolicy(v: View) {
        WebViewActivity.start(this, ApiRequests.buildSlyUrl("/agreement/privacy"))
    }

    private fun onAgreementChoice(v: View?) {
        when (v?.id) {
            // Refusing the agreement goes to AppUtils.exitApp(), and main data is never loaded.
            R.id.cancelTv -> com.blankj.utilcode.util.AppUtils.exitApp()
            R.id.okTv -> {
                // Consent and the agreed version code, stored as a string, are persisted first.
                // Third-party SDK setup, the Alipay report and the manual app-start event are
                // deferred until this choice.
                AppPreferences.needShowAgreement = false
                AppPreferences.agreedVersion = com.blankj.utilcode.util.AppUtils.getAppVersionCode().toString()
                val app = Utils.getApp() as MainApplication
                app.initThirdSdks()
                AppHelper.reportAlipayInstalled()
                ValvaviaDataAPI.sharedInstance().sendAppStartManual()
                initMainData()
            }
        }
    }

    fun initMainData() {
        LogUtils.dTag(TAG, "initMainData")
        // Without an access token only the login UI is shown, and no connection or data request is
        // made. Login success later re-enters through LoginSuccessEvent.
        if (TextUtils.isEmpty(AppPreferences.accessToken)) {
            binding?.contentCL?.visibility = View.GONE
            LoginHelper.getInstance().showLogin()
        } else {
            // The content area stays hidden until the user is real-name verified, even when logged
            // in.
            binding?.contentCL?.visibility = if (AppPreferences.isRealNameAuth) View.VISIBLE else View.GONE
            binding?.bannerRv?.let { rv ->
                rv.setHasFixedSize(true)
                rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                val adapter = bannerAdapter
                // Layout managers and click listeners are set again on every call. This is
                // harmless because the adapters are the same lazy instances.
                adapter.setOnItemClickListener { _, view, position -> onBannerClick(adapter, view, position) }
                rv.adapter = adapter
            }
            binding?.newsRv?.let { rv ->
                rv.setHasFixedSize(true)
                rv.layoutManager = LinearLayoutManager(this)
                val adapter = newsAdapter
                adapter.setOnItemClickListener { _, view, position -> onNewsItemClick(adapter, view, position) }
                rv.adapter = adapter
            }

            // 下载奖励区: 后台配置的 description 非空才显示
            val desc = AppHelper.getConfigValue("download_reward_info")
            // The download reward strip is shown only when the server config value
            // download_reward_info is non-empty. The click handler re-reads the same key.
            binding?.downloadRewardLl?.visibility = if (TextUtils.isEmpty(desc)) View.GONE else View.VISIBLE

            // Connections are set up before the data requests. Both methods re-check the token
            // themselves, so either can also be called on its own.
            initConnection()
            requestMainData()
        }
    }

    /**
     * Opens the game socket, asks for IM credentials after 100 ms, and schedules a login check at
     * 5000 ms as a fallback. It then attaches the web view and loads home data and the cloud
     * background.
     */
    fun initConnection() {
        if (TextUtils.isEmpty(AppPreferences.accessToken)) return
        GameManager.getInstance().connectSocket()
        mainHandler.postDelayed({
            requestNimAuth()
        }, 100)
        mainHandler.sendEmptyMessageDelayed(MSG_NIM_LOGIN, 5000)
        // The registration guard keeps repeated initMainData calls from adding the same network
        // listener twice. onDestroy unregisters it under the same check.
        if (!NetworkUtils.isRegisteredNetworkStatusChangedListener(networkStatusChangedListener)) {
            NetworkUtils.registerNetworkStatusChangedListener(networkStatusChangedListener);
        }
        initAgentWeb()
        requestHomeData()
        ApiRequests.loadCloudBg(this, 200)
    }

    /**
     * Requests the profile with the welcome flag set, the current news tab, play info, play card
     * and goods, the download package and the hook status. The responses arrive independently.
     */
    fun requestMainData() {
        if (TextUtils.isEmpty(AppPreferences.accessToken)) return
        showWelcomeToast(true)
        showNewsTab(newsCode);
        requestPlayInfo()
        refreshPlayCard();
        requestGoodsList()
        requestDownloadApk()
        requestGameToken()
    }

    fun requestGameToken(requestId: Int = 200) {
        ApiRequests.loadHookStatus(this, requestId)
    }

    fun requestHomeData() {
        ApiRequests.loadHomeData(this)
    }

    fun requestPlayInfo() {
        ApiRequests.loadPlayInfo(this)
    }

    /**
     * Highlights the tab first, so the choice shows at once while the news request is still
     * pending.
     */
    private fun showNewsTab(code: String) {
        updateNewsTabs(code)
        ApiRequests.loadNews(this, code)
    }

    fun requestGoodsList() {
        ApiRequests.loadGoodsList(this)
    }

    fun requestDownloadApk() {
        ApiRequests.loadDownloadApk(this, 200)
    }

    /**
     * The active tab gets #FFE095 text and a visible underline, and the other tab gets #E6F7FF and
     * no line. Any code other than the two constants leaves both tabs untouched.
     */
    fun updateNewsTabs(code: String) {
        if (code == NEWS_GG_CODE) {
            binding?.newsGgTv?.setTextColor(Color.parseColor("#FFE095"));
            binding?.newsHdTv?.setTextColor(Color.parseColor("#E6F7FF"));
            binding?.newsGgLine?.visibility = View.VISIBLE
            binding?.newsHdLine?.visibility = View.GONE
        } else if (code == NEWS_XW_CODE) {
            binding?.newsGgTv?.setTextColor(Color.parseColor("#E6F7FF"));
            binding?.newsHdTv?.setTextColor(Color.parseColor("#FFE095"));
            binding?.newsGgLine?.visibility = View.GONE
            binding?.newsHdLine?.visibility = View.VISIBLE
        }
    }

    fun loadUserAvatar() {
        // Nothing happens when AppHelper.getUser() returns null, so neither the avatar nor the
        // download tip appears before the user is cached.
        AppHelper.getUser()?.let { user ->
            ImageLoaderHelp.getImageLoader().downloadImage(this, user.avatar, WelcomeTargetListener(user))
            // The download tip appears only when autoDownloadMode is 0 and NetworkUtils.isWifiConnected() is
            // true, 2000 ms after the avatar request.
            if (AppPreferences.autoDownloadMode == 0 && NetworkUtils.isWifiConnected()) {
                uiHandler.postDelayed({ showWifiDownloadTip() }, 2000L)
            }
        }
    }

    /**
     * Each call builds a new AgentWeb inside webContainer, filling it in both directions, and
     * loads the root of buildSlyUrl.
     */
    fun initAgentWeb() {
        AgentWeb.with(this)
            .setAgentWebParent(binding?.webContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            .closeIndicator().createAgentWeb().ready().go(ApiRequests.buildSlyUrl("/"))
    }

    /**
     * 通知公告
     */
    fun updateNotices(it: ResponseItem<List<MessageNoticesBean>>?) {
        // Returns early only for a non-null, empty list. A response with null data still makes the
        // announcement area visible, with an empty string.
        if (it?.data?.isEmpty() == true) return
        binding?.announcementFl?.visibility = View.VISIBLE
        // Items are joined with ten spaces after each content. For example, "A" and "B" become "A
        // B          ", which keeps the entries apart as the text scrolls.
        var str = ""
        it?.data?.forEach { item ->
            str += item.content + "          "
        }
        binding?.ivAnnouncementText?.text = str
        // Marks the text view as selected, which a TextView needs before marquee ellipsizing will
        // scroll.
        binding?.ivAnnouncementText?.setSelected(true)
    }

    /**
     * Exceptions thrown while getting AuthService or starting the login are only printed. The
     * outcome of the login itself goes to NimLoginCallback.
     */
    private fun doNimLogin(nimAccount: LoginInfo) {
        LogUtils.d("MainActivity doNimLogin: enter account=${nimAccount.account}")
        try {
            val callback = NimLoginCallback(nimAccount, this)
            NIMClient.getService(AuthService::class.java).login(nimAccount).setCallback(callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateHookInfo(responseItem: ResponseItem<JsonObject>) {
        hookInfo = responseItem.data
        // Only hook == 1 starts the timer. A missing field or any other value stops it, resets the
        // start image and hides the elapsed time.
        if (hookInfo?.get("hook")?.asInt == 1) {
            // 云托管, 启动定时器
            hookDuration = hookInfo?.get("onHookDuration")?.asInt ?: 0

            // The seeded value is shown at once. For example, an onHookDuration of 30 shows 30 now
            // and 31 after the first tick.
            setHookDuration(hookDuration)
            // Pending ticks are cleared before a new one is posted. Without this, each repeated
            // hook-status response would start another chain and the counter would speed up.
            mainHandler.removeMessages(MSG_HOOK_TICK)
            mainHandler.sendEmptyMessageDelayed(MSG_HOOK_TICK, 60000)
        } else {
            mainHandler.removeMessages(MSG_HOOK_TICK)
            binding?.startGameImg?.setImageResource(R.mipmap.mxqc_text)
            binding?.hookTimeTv?.visibility = View.GONE
        }
    }

    /**
     * Besides the text, this switches the start image to the hooking artwork. The non-hook branch
     * of updateHookInfo is the only place that switches it back.
     */
    private fun setHookDuration(duration: Int) {
        hookDuration = duration
        binding?.startGameImg?.setImageResource(R.mipmap.hooking_text)
        binding?.hookTimeTv?.visibility = View.VISIBLE
        binding?.hookTimeTv?.text = AppHelper.formatDurationCn(hookDuration)
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(inflater)
    }

    override fun onMessageEvent(event: MessageEvent) {
        when (event) {
            is LoginSuccessEvent -> {
                // Re-runs the full main setup for the new token, then calls closeHook with
                // REQUEST_SCAN_LOGIN. handleGameLogin ignores that id, so no game launch follows
                // from this path.
                initMainData()
                ApiRequests.closeHook(this, REQUEST_SCAN_LOGIN)
                if (CacheMemoryStaticUtils.get<JsonObject>("login_result") != null) {
                    val loginResult = CacheMemoryStaticUtils.get<JsonObject>("login_result")
                    LogUtils.dTag(TAG, "loginResult=$loginResult")
                    // The cached login result is removed once it has been read, so the new-user
                    // report fires at most once per cached result.
                    CacheMemoryStaticUtils.remove("login_result")
                    val isNewUser = loginResult.get("is_new_user").asBoolean
                    if (isNewUser) {
                        ReportHelper.reportNewUser()
                    }
                }
            }

            is UserInfoRefreshEvent -> {
                // Verified users get the profile views refreshed, and only welcome refreshes load
                // the avatar. Unverified users get the real-name popup, but only on welcome
                // refreshes, so background refreshes never open it.
                if (AppPreferences.isRealNameAuth) {
                    refreshUserInfoView()
                    if (event.isWelcome) loadUserAvatar()
                } else {
                    if (event.isWelcome) RealNameAuthPopup(this).showPopup()
                }
            }

            is RealNameAuthSuccessEvent -> {
                loadUserAvatar()
                refreshUserInfoView()
            }

            is JYQSTScanLoginEvent -> {
                // The QR code is bound only when the confirm button is pressed. The event's code
                // and info are sent together with the time the popup hands back, and any other
                // button does nothing.
                JYQSTScanLoginPopup(this) { v, time ->
                    if (v?.id == R.id.sure_login_tv) {
                        ApiRequests.bindQrCode(
                            this,
                            event.code,
                            event.qrCodeInfo,
                            time,
                            300
                        )
                    }
                }.showPopup()
            }

            is PlayCardInfoRefreshEvent -> {
                refreshPlayCard()
            }

            is UserInfoRequestEvent -> {
                showWelcomeToast()
            }

            is DownloadApkRequestEvent -> {
                requestDownloadApk()
            }

            is RefreshHookStatusEvent -> {
                requestGameToken()
            }
        }
    }

    /**
     * Does nothing without an access token. The retry flag is passed through to ApiRequests
     * unchanged.
     */
    fun requestNimAuth(retry: Boolean = false) {
        if (!TextUtils.isEmpty(AppPreferences.accessToken)) {
            LogUtils.d("MainActivity -> requestNimAuth")
            ApiRequests.requestNimAuth(this, retry, 200)
        }
    }

    private fun refreshUserInfoView() {
        val user = AppHelper.getUser()
        if (user == null) {
            binding?.contentCL?.visibility = View.GONE
        } else {
            binding?.idTv?.text = user.cellphone.toString()
            binding?.contentCL?.visibility = View.VISIBLE
            // The paid play time is shown multiplied by ten. For example, a value of 12 shows
            // "120".
            binding?.qsbTv?.text = (user.play_time_paid * 10).toString()
            binding?.freeTimeTv?.text = AppHelper.formatDurationCn(user.play_time_free.toInt())
        }
    }

    fun updateBanners(bannerInfo: ResponseItem<List<JYQSTBannerBean>>?) {
        bannerAdapter.submitList(bannerInfo?.data)
    }

    fun updateNews(newsInfo: ResponseItem<JYQSTNewsBean>?) {
        newsAdapter.submitList(newsInfo?.data?.data)
    }

    /**
     * The bean is stored even when null and handed to the download view as is.
     */
    fun updateDownloadApk(downloadApkInfo: ResponseItem<DownloadApkBean>?) {
        downloadApkBean = downloadApkInfo?.data
        binding?.downloadApkFl?.setApkBean(downloadApkBean);
    }

    /**
     * The play-card and goods responses may arrive in either order. This method uses
     * userNightPlayBean only if it has already arrived; otherwise an active card is not seen yet,
     * and updateNightPlayCard redraws the panel once its data comes in.
     */
    fun updateSectionGoods(resGoodsItem: ResponseItem<SectionGoodBean>?) {
        sectionGoodBean = resGoodsItem?.data
        sectionGoodBean?.let {
            binding?.cwkLl?.visibility = View.VISIBLE
            if (sectionGoodBean?.goods != null && sectionGoodBean?.goods?.isNotEmpty() == true) {
                binding?.ktCwkTv?.isEnabled = true
                if (userNightPlayBean != null && userNightPlayBean?.status == 1) {
                    binding?.ktCwkTv?.setText("续费")
                    binding?.cwkDesTv?.setText("畅玩卡 " + userNightPlayBean?.expiredAt + " 到期")
                } else {
                    binding?.ktCwkTv?.setText("开通")
                    binding?.cwkDesTv?.setText("开通畅玩卡即享无限时长")
                }
            } else {
                // When there are no goods, "card" is recorded under pay_card_hide in the memory
                // cache. An active card then shows the renewal-limit state with the button
                // disabled, and without one the panel is made invisible.
                CacheMemoryStaticUtils.put("pay_card_hide", "card")
                if (userNightPlayBean != null && userNightPlayBean?.status == 1) {
                    binding?.ktCwkTv?.setText("续费达上限")
                    binding?.ktCwkTv?.isEnabled = false
                    binding?.cwkDesTv?.setText("畅玩卡 " + userNightPlayBean?.expiredAt + " 到期")
                } else {
                    binding?.cwkLl?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Acts only when the response has an "img" string. The image is downloaded into
     * BackgroundTargetListener.
     */
    fun updateCloudBg(responseItem: ResponseItem<JsonObject>?) {
        responseItem?.data?.get("img")?.asString?.let { imgUrl ->
            LogUtils.dTag(TAG, "updateCloudBg", imgUrl)
            GlideImageLoader.getInstance().downloadImage(this, imgUrl, BackgroundTargetListener())
        }
    }

    /**
     * The LoginInfo is built from imUsername and impassword, the literal 2 and a device-info JSON,
     * and cached under nim_login_account before logging in. Later MSG_NIM_LOGIN checks reuse that
     * cached entry.
     */
    fun handleImLoginResponse(imBean: ResponseItem<JsonObject>?) {
        val username = imBean?.data?.get("imUsername")?.asString
        val password = imBean?.data?.get("impassword")?.asString
        val loginExt = AppHelper.buildDeviceInfoJson()
        val loginInfo = LoginInfo.LoginInfoBuilder(username, password, 2, loginExt).build()
        CacheMemoryStaticUtils.put("nim_login_account", loginInfo)
        doNimLogin(loginInfo)
    }

    /**
     * Nothing happens when the response has no token. The request type is narrowed: 199 stays
     * REQUEST_SCAN_LOGIN, and any other value, such as 99 or 200, becomes REQUEST_TOKEN.
     */
    fun handleLoginResponse(loginResponseItem: ResponseItem<JsonObject>?, requestType: Int) {
        val token = loginResponseItem?.data?.get("token")?.asString
        token?.let {
            ApiRequests.loginWithToken(this, it, if (requestType != REQUEST_SCAN_LOGIN) REQUEST_TOKEN else REQUEST_SCAN_LOGIN)
        }
    }

    fun handleGameLogin(loginResponseItem: ResponseItem<JYQSTLoginBean>?, requestType: Int) {
        // Scan-login results stop here, so confirming a scan login never launches the game on this
        // device.
        if (requestType == REQUEST_SCAN_LOGIN) return
        end(300)
        loginResponseItem?.data?.let { data ->
            data.serverListId = AppHelper.getConfigValue("server_list_id", "10075")
            loginExtension = GsonUtils.toJson(data)
            GameManager.getInstance().launchGame()
        }
    }

    /**
     * A null response shows nothing. Codes 200, 4010 and 4011 get fixed texts, and any other code
     * shows the server's msg.
     */
    fun handleScanLoginResult(response: ResponseItem<Any>?) {
        response?.let {
            when (it.code) {
                200 -> ToastHelper.showToast("登录成功")
                4010 -> ToastHelper.showFailToast("参数错误")
                4011 -> ToastHelper.showFailToast("确认登录已超时")
                else -> ToastHelper.showFailToast(it.msg)
            }
        }
    }

    private fun processRemindMessage(msg: IMMessage) {
        // Missing or non-string extension values become empty strings, and an empty value accepts
        // every client or token.
        val accessToken = (msg.remoteExtension["accessToken"] as? String) ?: ""
        val clientType = (msg.remoteExtension["clientType"] as? String) ?: ""
        LogUtils.d("${this} -> processWebSocketMessage,remindMode3,accessToken:$accessToken,clientType:$clientType")
        // A message is handled only if it targets Android, or no client, and the current access
        // token, or no token. For example, clientType "ios" is dropped, while "" or "android,ios"
        // pass.
        if (clientType.isEmpty() || clientType.contains("android")) {
            if (accessToken.isEmpty() || accessToken.contains(AppPreferences.accessToken)) {
                LogUtils.d("${this} -> processWebSocketMessage,remindMode3,attachStr:" + msg.attachStr)
                val protocolMessage = AppHelper.jsonToMessage(msg.attachStr)
                if (protocolMessage == null) {
                    LogUtils.d("${this} -> processWebSocketMessage,remindMode3, protocal message is null")
                } else {
                    // Only a decoded MessageOuterClass.Message is forwarded to onWebSocketMessage.
                    // Any other decoded type is silently ignored.
                    if (protocolMessage is MessageOuterClass.Message) {
                        LogUtils.d("${this} -> processWebSocketMessage,remindMode3, protocal message is MessageOuterClass.Message")
                        onWebSocketMessage(protocolMessage)
                    }
                }
            } else {
                LogUtils.d("${this} -> processWebSocketMessage,remindMode3, not my token message, return")
            }
        } else {
            LogUtils.d("${this} -> processWebSocketMessage,remindMode3, not my client message, return")
        }
    }

    private val networkStatusChangedListener: NetworkUtils.OnNetworkStatusChangedListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onDisconnected() {
            LogUtils.d("MainActivity -> onDisconnected()")
        }

        // Runs on the main handler. With a token present it resyncs game status and triggers an
        // immediate IM login check. The socket reconnect runs whether or not a token exists.
        override fun onConnected(networkType: NetworkUtils.NetworkType) {
            LogUtils.d("MainActivity -> onConnected()")
            mainHandler.post {
                if (!TextUtils.isEmpty(AppPreferences.accessToken)) {
                    GameManager.getInstance().syncGameStatus()
                    mainHandler.sendEmptyMessage(MSG_NIM_LOGIN)
                }
                GameManager.getInstance().connectSocket()
            }
        }
    }

    /**
     * Registered and unregistered through registerMessageObservers. Any exception inside is caught
     * and logged, so one bad message batch cannot escape into the SDK callback.
     */
    private var incomingMessageObserver = Observer { messages: List<IMMessage>? ->
        try {
            if (messages.isNullOrEmpty()) return@Observer
            val validMessages = messages.toMutableList()

            // 将处理完的消息从列表中删除
            for (i in validMessages.indices.reversed()) {
                val msg = validMessages[i]
                val remindMode = msg.remoteExtension?.get("remindMode") as? Int
                if (remindMode != null && remindMode == 3) {
                    processRemindMessage(validMessages[i])
                    validMessages.removeAt(i)
                }
            }
            if (validMessages.isEmpty()) {
                LogUtils.d("${this} -> incomingMessageObserver, return 7")
                return@Observer
            }

            var imMessage: IMMessage? = null
            //如果有至少enablePush为true, 或者是系统账号, 则取第一个做处理
            for (message in validMessages) {
                // Only the first remaining message that has push enabled or comes from a system
                // account is considered. All the others in the batch are ignored.
                if (message.config.enablePush || AppHelper.isSystemAccount(message.sessionId)) {
                    imMessage = message
                    break
                }
            }

            if (null == imMessage) {
                LogUtils.d("${this} -> incomingMessageObserver, return 3")
                return@Observer
            }

            LogUtils.dTag(TAG, "remoteExtension=${imMessage.remoteExtension}, ${imMessage.time}")
            val remindMode = imMessage.remoteExtension["remindMode"] as? Int
            // 只需要remindMode1,剔除其余类型的消息
            if (remindMode == null || remindMode == 1) {
                val tepCode = imMessage.remoteExtension["tepCode"] as? String
                val tepParam = imMessage.remoteExtension["tepParam"] as? String
                LogUtils.dTag(TAG, "tepCode=$tepCode, tepParam=$tepParam")
                if (tepCode == "first_login_playtime_got") {
                    // Gson parses JSON numbers in an untyped Map as Double, hence the cast. The
                    // minutes are turned into whole hours by integer division: 300 gives "5" and
                    // 90 gives "1".
                    val json = GsonUtils.fromJson(tepParam, Map::class.java) ?: return@Observer
                    val playTimeMin = (json["playtime"] as? Double)?.toInt() ?: 0
                    val playtimeHour = (playTimeMin / 60).toString()
                    LoginRewardPopup(this, "首次登录奖励", playtimeHour, "小时").showPopup()
                    EventBus.getDefault().post(UserInfoRequestEvent())
                    NIMClient.getService(MsgService::class.java).clearAllUnreadCount()
                } else if (tepCode == "daily_login_playtime_got") {
                    val json = GsonUtils.fromJson(tepParam, Map::class.java) ?: return@Observer
                    // The daily reward is shown in minutes as sent. For example, 15.0 shows "15",
                    // and a missing playtime shows "0".
                    val playTimeMin = ((json["playtime"] as? Double)?.toInt() ?: 0).toString()
                    LoginRewardPopup(this, "每日登录奖励", playTimeMin, "分钟").showPopup()
                    EventBus.getDefault().post(UserInfoRequestEvent())
                    NIMClient.getService(MsgService::class.java).clearAllUnreadCount()
                }
            }
        } catch (e: Exception) {
            LogUtils.d("incomingMessageObserver exception:${e.message}")
        }
    }

    fun registerMessageObservers(register: Boolean) {
        LogUtils.dTag(TAG, "registerObservers enter")
        // Registering is skipped unless NIM reports LOGINED. Unregistering, as from onDestroy,
        // always runs, so an observer registered before a disconnect or logout is removed too.
        if (register && NIMClient.getStatus() != StatusCode.LOGINED) {
            LogUtils.dTag(TAG, "registerObservers nim not login,return")
            return
        }
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(incomingMessageObserver, register)
    }

    /**
     * Tears down everything initConnection and the handlers set up. The listener, the
     * version-check tasks, the IM observer, the download tasks and both handler messages are each
     * released, so no callback reaches the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (NetworkUtils.isRegisteredNetworkStatusChangedListener(networkStatusChangedListener)) {
            NetworkUtils.unregisterNetworkStatusChangedListener(networkStatusChangedListener)
        }
        // 清除版本更新残留任务
        AllenVersionChecker.getInstance().cancelAllMission()
        registerMessageObservers(false)
        binding?.downloadApkFl?.removeAllTasks();
        mainHandler.removeMessages(MSG_NIM_LOGIN)
        mainHandler.removeMessages(MSG_HOOK_TICK)
    }

    /**
     * Super is not called, so the back key never finishes the activity directly. A second press
     * within 2000 ms calls finish(). For example, presses at 10000 and 11500 ms exit, while
     * presses at 10000 and 12500 ms show the toast again.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000L) {
            lastBackPressTime = currentTime
            ToastHelper.showToast("再次滑动可退出应用")
        } else {
            finish()
        }
    }

    /**
     * Everything except PONG is logged. The dispatch runs on the UI thread because the handlers
     * show popups and post UI events. Types that are not listed, including PONG, are ignored.
     */
    fun onWebSocketMessage(message: MessageOuterClass.Message?) {
        if (message?.type != MessageOuterClass.Message.Type.PONG) {
            LogUtils.d("MainActivity -> onWebSocketMessage:$message")
        }
        runOnUiThread {
            when (message?.type) {
                MessageOuterClass.Message.Type.NOTIFICATION -> {
                    try {
                        val notification = NotificationOuterClass.Notification.parseFrom(message.content)
                        handleNotification(notification)
                    } catch (e: Exception) {
                        e.message?.let { it ->
                            LogUtils.d("MainActivity -> onWebSocketMessage,exception:" + it)
                        }
                    }
                }

                MessageOuterClass.Message.Type.AUTHORIZATION_NOTIFICATION -> {
                    val authorization = Authorization.AuthorizationNotification.parseFrom(message.content)
                    handleAuthorization(authorization)
                }

                MessageOuterClass.Message.Type.BALANCE_NOTIFICATION -> {
                    // The balance, user-info and growth messages all just post
                    // UserInfoRequestEvent. onMessageEvent turns that into a non-welcome profile
                    // reload.
                    EventBus.getDefault().post(UserInfoRequestEvent())
                }

                MessageOuterClass.Message.Type.USER_INFO_RESPONSE -> {
                    LogUtils.d("MainActivity -> onWebSocketMessage:USER_INFO_RESPONSE")
                    EventBus.getDefault().post(UserInfoRequestEvent())
                }

                MessageOuterClass.Message.Type.USER_INFO_NOTIFICATION -> {
                    EventBus.getDefault().post(UserInfoRequestEvent())
                }

                MessageOuterClass.Message.Type.GROWTH_INFO_NOTIFICATION -> {
                    LogUtils.d("MainActivity -> onWebSocketMessage:GROWTH_INFO_NOTIFICATION")
                    EventBus.getDefault().post(UserInfoRequestEvent())
                }

                else -> {
                }
            }
        }
    }

    /**
     * EXPIRED, INVALID and DESTROYED all end in logoutAll, and DESTROYED also shows a toast first.
     * SUCCESS only logs, and other statuses are ignored.
     */
    fun handleAuthorization(authorization: Authorization.AuthorizationNotification) {
        when (authorization.status) {
            Authorization.AuthorizationNotification.Status.SUCCESS -> {
                LogUtils.d("$TAG -> Authorization -> 认证成功")
            }

            Authorization.AuthorizationNotification.Status.EXPIRED -> {
                LogUtils.d("$TAG -> Authorization -> 认证过期")
                logoutAll()
            }

            Authorization.AuthorizationNotification.Status.KICK_OUT -> {
                LogUtils.d("$TAG -> Authorization -> 被踢出")
                // The kick popup is shown on whatever activity is on top. When that is this
                // activity, its queue popup is dismissed first so the two don't overlap.
                val activity = ActivityUtils.getTopActivity()
                if (activity is MainActivity) {
                    lineUpPopup?.dismiss()
                    activity.showSecurityKickPopup()
                } else if (activity is BaseActivity<*>) {
                    activity.showSecurityKickPopup()
                }
            }

            Authorization.AuthorizationNotification.Status.INVALID -> {
                LogUtils.d("$TAG -> Authorization -> Token无效")
                logoutAll()
            }

            Authorization.AuthorizationNotification.Status.DESTROYED -> {
                LogUtils.d("$TAG -> Authorization -> 账号注销")
                ToastHelper.showToast("注销成功")
                logoutAll()
            }

            Authorization.AuthorizationNotification.Status.BAN -> {
                LogUtils.d("$TAG -> Authorization -> 账号封禁")
                // The ban details come packed in the authorization's data value and are parsed
                // into AuthorizationBanData before the popup is built.
                Authorization.AuthorizationBanData.parseFrom(authorization.data.value).let { banData ->
                    showBanPopup(banData)
                }
            }

            else -> {
            }
        }
    }

    fun showBanPopup(ban: Authorization.AuthorizationBanData) {
        LogUtils.d("$TAG -> Authorization -> ${ban.template}")
        val reason = "<font color='#F56F28'>" + ban.valuesMap["reason"] + "</font>"
        val punish = "<font color='#F56F28'>" + ban.valuesMap["punish"] + "</font>"
        val endTime = "<font color='#F56F28'>" + ban.valuesMap["endTime"] + "</font>"
        LogUtils.d("$TAG -> Authorization -> ${reason}, ${punish}, ${endTime}")
        val content = ActivityUtils.getTopActivity()
        // The escaped strings match the literal placeholders ${reason}, ${punish} and ${endTime}.
        // For example, "因${reason}封禁" with reason X becomes "因<font color='#F56F28'>X</font>封禁".
        val message = ban.template.replace("\${reason}", reason).replace("\${punish}", punish).replace("\${endTime}", endTime)
        CommonCenterPopup(
            content,
            "温馨提示",
            message,
            "",
            "好的",
            justShowOneActionBtn = true,
        ).showPopup()
        // The popup is shown for every ban, but only status 0 also logs the user out.
        if (ban.status == 0) {
            logoutAll()
        }
    }

    /**
     * Each code either posts ExitGameEvent and shows a popup on the top BaseActivity, or, when a
     * GameActivity is on top, shows in-game toasts or acts on the game directly. Unknown codes
     * fall through to a generic popup.
     */
    fun handleNotification(notification: NotificationOuterClass.Notification) {
        LogUtils.d("${TAG} -> parseNotification,notification.code:" + notification.code)
        when (notification.code) {
            // 账号掉线
            130125 -> {
                LogUtils.d("${TAG} -> parseNotification,130125,notification.data:" + notification.data)
                EventBus.getDefault().post(ExitGameEvent())
                // Before the warning is shown, true is stored in memory under tick_offline.
                CacheMemoryStaticUtils.put("tick_offline", true)
                val activity = ActivityUtils.getTopActivity()
                if (activity is BaseActivity<*>) {
                    activity.showPlayTimeWarning(notification.content)
                }
            }

            130441, 130124 -> {
                lineUpPopup?.dismiss()
                EventBus.getDefault().post(ExitGameEvent())
                val activity = ActivityUtils.getTopActivity()
                if (activity is BaseActivity<*>) {
                    activity.showOfflinePopup(notification.content)
                }
            }

            130134 -> {
                EventBus.getDefault().post(com.valnoria.gransaga.sttx.event.ExitGameEvent())
                val activity = ActivityUtils.getTopActivity()
                if (activity is BaseActivity<*>) {
                    activity.showMinorPopup(notification.content)
                }
            }

            // Inside a game the content becomes an in-game toast, so play is not interrupted.
            // Elsewhere it becomes a minor popup on the top BaseActivity. 130133 follows the same
            // pattern.
            130132 -> {
                val activity = ActivityUtils.getTopActivity()
                if (activity is GameActivity) {
                    ToastHelper.showInGame(listOf(notification.content.toString()))
                } else {
                    val activity = ActivityUtils.getTopActivity()
                    if (activity is BaseActivity<*>) {
                        activity.showMinorPopup(notification.content)
                    }
                }
            }

            130133 -> {
                val activity = ActivityUtils.getTopActivity()
                if (activity is GameActivity) {
                    ToastHelper.showInGame(listOf(notification.content.toString()))
                } else {
                    val activity = ActivityUtils.getTopActivity()
                    if (activity is BaseActivity<*>) {
                        activity.showMinorPopup(notification.content)
                    }
                }
            }

            // 停止挂机
            130140 -> {
                val activity = ActivityUtils.getTopActivity()
                if (activity is GameActivity) {
                    activity.stopHook(notification.content)
                }
            }

            130122 -> {
                GameManager.getInstance().syncGameStatus()
            }

            130123 -> {
                LogUtils.d("${TAG} -> parseNotification,130123,notification.data:" + notification.data)
                // The data JSON is parsed as a Map, so duration arrives as a Double. For example,
                // 300.0 starts a countdown of 300 in the game. Outside a game the content is shown
                // as a play-time warning instead.
                val data = GsonUtils.fromJson(notification.data, Map::class.java) ?: return
                val activity = ActivityUtils.getTopActivity()
                if (activity is GameActivity) {
                    val duration = data["duration"] as Double
                    activity.startCountdown(duration.toInt())
                } else {
                    (activity as? BaseActivity<*>)?.showPlayTimeWarning(notification.content)
                }
            }

            130131 -> {
                EventBus.getDefault().post(com.valnoria.gransaga.sttx.event.ExitGameEvent())
                val activity = ActivityUtils.getTopActivity()
                if (activity is BaseActivity<*>) {
                    activity.showMinorPopup(notification.content)
                }
            }

            130135 -> {
                LogUtils.d("${TAG} -> parseNotification,130135,notification.data:" + notification.data)
                // The popup's two lines come from the msg and remark keys of the data JSON, not
                // from the notification content.
                val data = GsonUtils.fromJson(notification.data, Map::class.java) ?: return
                ActivityUtils.getTopActivity()?.let { activity ->
                    MinorPopup(activity, data["msg"] as String, data["remark"] as String).showPopup()
                }
            }

            // 畅玩卡到期
            130467 -> {
                val activity = ActivityUtils.getTopActivity()
                if (activity is GameActivity) {
                    ToastHelper.showInGame(listOf("离畅玩卡到期", notification.content.toString(), "，结束后将开始计费体验啦~请注意及时关注账户余额变动哦~"))
                }
            }

            else -> {
                // Any unhandled code gets a generic popup whose title has the code appended, on
                // the top activity if there is one.
                ActivityUtils.getTopActivity()?.let { activity ->
                    CommonCenterPopup(
                        activity, "温馨提示" + notification.code, notification.content, "", "好的",
                    ).showPopup()
                }
            }
        }
    }

    override fun createGameLoading(context: Context): GameLoading? {
        return DefaultGameLoading(context)
    }

    /**
     * Only failures of the token or enter-game requests stop the game and call end(300). Other
     * request ids get just the base handling.
     */
    override fun error(exception: Throwable?, requestId: Int) {
        super.error(exception, requestId)
        if (requestId == REQUEST_TOKEN || requestId == REQUEST_ENTER_GAME) {
            GameManager.getInstance().stopGame(null, GameManager.GameOverModel.DEFAULT)
            end(300)
        }
    }

    override fun onError(message: String?, errorCode: Int, exceptionJson: String?) {
        end(300)
        when (errorCode) {
            ApiPaths.code20150 -> RealNameAuthPopup(this).showPopup()
            ApiPaths.code20151, ApiPaths.code20152, ApiPaths.code20153 -> MinorPopup(
                this,
                "亲爱的玩家，当前时段为未成年人\n禁用时段，无法启动游戏",
                "可在周五、六、日和法定节假日每天\n20:00-21:00进行游戏"
            ).showPopup()
            ApiPaths.code20119 -> {
                // The login-expired code logs out only while a token is still stored, so once
                // logged out, repeated errors with this code neither toast nor log out again.
                if (!TextUtils.isEmpty(AppPreferences.accessToken)) {
                    ToastHelper.showFailToast("登录已失效，请重新登录")
                    logout()
                }
            }
            ApiPaths.code130102 -> reLogin()
            else -> {
                ToastHelper.showFailToast(message)
            }
        }
    }

    override fun onGameConflict(newGameId: Long?, runGameId: Long?, gameName: String?) {}

    override fun onGameStatus(gameStatusBean: GameStatusBean?) {}

    /**
     * The extension is whatever handleGameLogin stored. If that has not run, null is set before
     * enterGame is called.
     */
    override fun onConnectDetail(connectDetail: ConnectDetail) {
        this.connectDetail = connectDetail
        connectDetail.connectInfo?.setExtension(loginExtension)
        GameManager.getInstance().enterGame(this, this.connectDetail)
    }

    override fun onLineUp(gameId: Long?, isFast: Int?, sortNum: Int?, expectWaitDuration: Int?, fastPreSortNum: Int?) {
        end(300)

        queued = true
        // The first call builds the popup with its exit-queue handler. Later calls only update the
        // fast flag and position and redraw. For example, positions 12 and then 8 reuse one popup
        // that moves from 12 to 8.
        if (null == lineUpPopup) {
            lineUpPopup = LineUpPopup(this) { v ->
                when (v?.id) {
                    R.id.exit_sort_tv -> {
                        CommonCenterPopup(
                            this, "退出排队", "退出排队后，下次进入需重新排队\n确认退出吗？", "再等一会", "立即退出"
                        ) { v ->
                            if (v?.id == R.id.okTv) {
                                // Leaving the queue stops the game first, and its callback then
                                // clears queued and closes the popup.
                                GameManager.getInstance().stopGame({ _ -> queued = false; lineUpPopup?.dismiss() })
                            }
                        }.showPopup()
                    }
                }
            }
            lineUpPopup!!.fast = isFast
            lineUpPopup?.sort = sortNum
        } else {
            lineUpPopup!!.fast = isFast
            lineUpPopup?.sort = sortNum
            lineUpPopup!!.updateView()
        }
        // The popup is shown only when it is not already showing, so position updates don't reopen
        // it.
        if (lineUpPopup?.isShow == false || lineUpPopup?.isShow == null) {
            lineUpPopup?.showPopup()
        }
    }

    override fun onWaitConnect(gameId: Long?, unlockSeconds: Int?, gameName: String?) {
        LogUtils.dTag(TAG, "onWaitConnect", queued)
        lineUpPopup?.dismiss()
        if (queued) {
            popup?.dismiss()
            val content = gameName + "准备就绪，进入游戏？"
            popup = CommonCenterPopup(this, "排队成功", content, "放弃", "立即进入",
                customizeContent = { tv ->
                    val seconds = (unlockSeconds ?: 0).toLong()
                    PopupCountdownTimer(this, tv, gameName ?: "", seconds * 1000).start()
                },
                onClick = { v ->
                    when (v?.id) {
                        // Declining cancels entry through GameManager. Accepting calls start(300)
                        // and closeHook with REQUEST_ENTER_GAME, the same call made directly when
                        // no queue popup was shown.
                        R.id.cancelTv -> GameManager.getInstance().cancelEnter()
                        R.id.okTv -> {
                            start(300)
                            ApiRequests.closeHook(this, REQUEST_ENTER_GAME)
                        }
                    }
                }
            )
            (popup as CommonCenterPopup).showPopup()
        } else {
            ApiRequests.closeHook(this, REQUEST_ENTER_GAME)
        }
        queued = false
    }

    override fun onCloudGameEvent(view: CloudGameView?, json: JSONObject) {}

    override fun onGameActivityCreated(activity: Activity?) {}

    // region 版本更新下载 handler
    @com.arialyy.annotations.Download.onTaskStart
    fun onTaskStart(task: DownloadTask) {
        // These annotated methods are the download library's task-event entry points. Each one
        // only hands the task to the download view.
        binding?.downloadApkFl?.onTaskStart(task)
    }

    @com.arialyy.annotations.Download.onTaskStop
    fun onTaskStop(task: DownloadTask) {
        binding?.downloadApkFl?.onTaskStop(task)
    }

    @com.arialyy.annotations.Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
        binding?.downloadApkFl?.onTaskRunning(task)
    }

    @com.arialyy.annotations.Download.onTaskResume
    fun onTaskResume(task: DownloadTask) {
        binding?.downloadApkFl?.onTaskResume(task)
    }

    @com.arialyy.annotations.Download.onTaskFail
    fun onTaskFail(task: DownloadTask) {
        binding?.downloadApkFl?.onTaskFail(task)
    }

    @com.arialyy.annotations.Download.onTaskComplete
    fun onTaskComplete(task: DownloadTask) {
        binding?.downloadApkFl?.onTaskComplete(task)
    }

    // endregion

    override fun onStop() {
        super.onStop()
        // Clearing is_new_version whenever the activity stops means the next onResume runs the
        // update check again.
        CacheMemoryStaticUtils.remove("is_new_version")
        end(300)
    }

    override fun onResume() {
        super.onResume()
        // The update check runs only for logged-in, verified users, and is skipped while the
        // in-memory is_new_version flag equals 1.
        if (!TextUtils.isEmpty(AppPreferences.accessToken) && AppPreferences.isRealNameAuth) {
            val isNewVersion = CacheMemoryStaticUtils.get("is_new_version", 0)
            if (isNewVersion != null && isNewVersion == 1) {
                return
            }
            checkForUpdate(true)
        }
    }

    override fun initListener() {
        binding?.userImg?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                WebViewActivity.start(this@MainActivity, ApiRequests.buildSlyUrl("/user"))
            }
        })

        binding?.exitImg?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                CommonCenterPopup(
                    this@MainActivity, "退出登录", "确定要退出登录吗？", "取消", "确定"
                ) { v ->
                    if (v?.id == R.id.okTv) {
                        logout()
                    }
                }.showPopup()
            }
        })

        binding?.scanImg?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                // The QR scanner opens only when the camera permission is granted. A denial shows
                // the permission text instead.
                PermissionX
                    .init(this@MainActivity)
                    .permissions("android.permission.CAMERA")
                    .request { allGranted, _, _ ->
                        if (allGranted) {
                            QrcodeScanActivity.start(this@MainActivity)
                        } else {
                            ToastHelper.showFailToast(getString(R.string.permission_camera))
                        }
                    }
            }
        })
        binding?.newsGgFl?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                newsCode = NEWS_GG_CODE
                showNewsTab(newsCode)
            }
        })
        binding?.newsHdFl?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                newsCode = NEWS_XW_CODE
                showNewsTab(newsCode)
            }
        })
        binding?.freeInfoTv?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                val desc = AppHelper.getConfigValue("free_duration_info",
                    "首次登录云•剑与骑士团可获得5小时免费时长，此外每日登录可获得15分钟免费时长；免费时长累积上限为10小时")
                CommonCenterPopup(
                    this@MainActivity, "免费时长说明", desc, "", "知道了",
                    style = CommonCenterPopup.Style.POPUP_343_214,
                ).showPopup()
            }
        })
        binding?.ktCwkTv?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                WebViewActivity.start(this@MainActivity, ApiRequests.buildPayCardUrl("/pay/card?type=card"))
            }
        })
        // 下载奖励区: 点击弹窗展示后台配置的 description
        binding?.downloadRewardLl?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                val desc = AppHelper.getConfigValue("download_reward_info")
                if (!TextUtils.isEmpty(desc)) {
                    CommonCenterPopup(this@MainActivity, "下载奖励说明", desc, "", "知道了").showPopup()
                }
            }
        })
        binding?.moreNewsTv?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                when (newsCode) {
                    NEWS_GG_CODE -> {
                        AppUtils.openDefaultBrowser(this@MainActivity, ApiRequests.buildJyqstUrl("/news"))
                    }

                    NEWS_XW_CODE -> {
                        AppUtils.openDefaultBrowser(this@MainActivity, ApiRequests.buildJyqstUrl("/news"))
                    }
                }

            }
        })
        binding?.startGameImg?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                start(300)
                queued = false
                // The game id comes from config with "0" as the default, so a missing value stops
                // at the failure toast instead of applying for a game.
                val gameId = AppHelper.getConfigValue("game_id", "0").toLong()
                if (gameId > 0L) {
                    GameManager.getInstance().applyGame(gameId, this@MainActivity)
                } else {
                    ToastHelper.showFailToast("获取游戏ID失败，请稍后重试")
                }
            }
        })
        binding?.rechargeQsbImg?.setOnClickListener(object : ClickCallback() {
            override fun onSingleClick(view: View) {
                WebViewActivity.start(this@MainActivity, ApiRequests.buildPayCardUrl("/pay/card?type=yoodo"))
            }
        })
        // Tapping the balance text behaves exactly like tapping the recharge image.
        binding?.qsbTv?.setOnClickListener { v ->
            binding?.rechargeQsbImg?.callOnClick()
        }
    }

    /**
     * Both cached beans are cleared before the two requests, so the render methods never mix old
     * and new data; each response has to arrive again before the panel is redrawn.
     */
    fun refreshPlayCard() {
        userNightPlayBean = null
        sectionGoodBean = null
        // 主页畅玩卡信息和商品信息
        ApiRequests.loadPlayCard(this, requestId = 200)
        ApiRequests.loadSectionGoods(this, "JYQST_shop_card", 200)
    }

    fun updateNightPlayCard(resNightPlayInfo: ResponseItem<UserNightPlayBean>?) {
        userNightPlayBean = resNightPlayInfo?.data
        // Renders only when the goods response has already arrived; otherwise updateSectionGoods
        // draws the panel later. A card counts as active only when its status is 1; null or any
        // other status shows the open-card state.
        sectionGoodBean?.let {
            binding?.cwkLl?.visibility = View.VISIBLE

            if (sectionGoodBean?.goods != null && sectionGoodBean?.goods?.isNotEmpty() == true) {
                binding?.ktCwkTv?.isEnabled = true
                if (userNightPlayBean != null) {
                    if (userNightPlayBean?.status == 1) {
                        binding?.ktCwkTv?.setText("续费")
                        binding?.cwkDesTv?.setText("畅玩卡 " + userNightPlayBean?.expiredAt + " 到期")
                    } else {
                        binding?.ktCwkTv?.setText("开通")
                        binding?.cwkDesTv?.setText("开通畅玩卡即享无限时长")
                    }
                } else {
                    binding?.ktCwkTv?.setText("开通")
                    binding?.cwkDesTv?.setText("开通畅玩卡即享无限时长")
                }
            } else {
                CacheMemoryStaticUtils.put("pay_card_hide", "card")
                if (userNightPlayBean != null) {
                    if (userNightPlayBean?.status == 1) {
                        binding?.ktCwkTv?.setText("续费达上限")
                        binding?.ktCwkTv?.isEnabled = false
                        binding?.cwkDesTv?.setText("畅玩卡 " + userNightPlayBean?.expiredAt + " 到期")
                    } else {
                        binding?.cwkLl?.visibility = View.INVISIBLE
                    }
                } else {
                    binding?.cwkLl?.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Items with a null id are ignored. The id is put into the news URL, so id 42 opens
     * "/newsInfo?id=42" in the default browser.
     */
    private fun onNewsItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.getItem(position) as JYQSTNewsBean.Data?)?.id?.let { id ->
            val url = ApiRequests.buildJyqstUrl("/newsInfo?id=$id")
            AppUtils.openDefaultBrowser(this@MainActivity, url)
        }
    }

    /**
     * Opens the banner's content URL in the external browser and does nothing when the item, its
     * content or its URL is null.
     */
    private fun onBannerClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        (adapter.getItem(position) as JYQSTBannerBean?)?.content?.url?.let { url ->
            AppUtils.openDefaultBrowser(this@MainActivity, url)
        }

    }

    /**
     * Despite its name, this only requests the user profile, passing the welcome flag and request
     * id 200.
     */
    fun showWelcomeToast(welcome: Boolean = false) {
        ApiRequests.loadUserProfile(this, welcome, 200)
    }

    /**
     * Triggers the download view's own click handler to start the package download, then tells the
     * user that it can be turned off in the user center.
     */
    private fun showWifiDownloadTip() {
        binding?.downloadApkFl?.callOnClick()
        ToastHelper.showTopToast(null, "当前为WIFI环境，正在为您下载完整版，可在用户中心取消自动下载")
    }
}
