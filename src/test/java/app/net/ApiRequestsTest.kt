/*
 * Robolectric integration tests that call ApiRequests, GameManager, PayManager and the scan
 * activity the way the app does, against a local ApiServer. Results are read from the app's own
 * side effects: EventBus MessageEvents gathered by onEvent, the ViewCallback and Callback
 * recorders, AppPreferences, toasts and the server's recorded state. Replies come back on other
 * threads and are posted to the main looper, so each step waits in await until its condition
 * holds. Most tests first run login(), so the requests after it run as a logged-in user.
 */
package app.net

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.TextView
import apiserver.ApiServer
import app.callback.Callback
import app.loading.GameLoading
import app.support.AppPreferences
import app.webbridge.GeetestVerifier
import app.webbridge.PayManager
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.google.gson.JsonObject
import com.valnoria.gransaga.sttx.activity.MainActivity
import com.valnoria.gransaga.sttx.cloud.bean.ConnectDetail
import com.valnoria.gransaga.sttx.cloud.bean.GameOverInfo
import com.valnoria.gransaga.sttx.cloud.bean.GameStatusBean
import com.valnoria.gransaga.sttx.cloud.common.GameManager
import com.valnoria.gransaga.sttx.cloud.view.CloudGameView
import com.valnoria.gransaga.sttx.event.LoginSuccessEvent
import com.valnoria.gransaga.sttx.event.MessageEvent
import com.valnoria.gransaga.sttx.event.UserInfoRefreshEvent
import com.valnoria.gransaga.sttx.http.ApiException
import com.valnoria.gransaga.sttx.popup.RealNameAuthPopup
import com.valnoria.yungransaga.jyqst.R
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Each request family, called as the app calls it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiRequestsTest {
    /**
     * Started in setUp on a free port and stopped in tearDown, so server state such as sent codes,
     * seats and QR codes never carries over between tests.
     */
    private lateinit var server: ApiServer
    /**
     * Filled by onEvent from the default EventBus while this test object is registered.
     */
    private val events = mutableListOf<MessageEvent>()
    private val phone = "13812345678"
    /**
     * Every activity built through mainActivity() is kept here so tearDown can destroy it.
     */
    private val activities = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivity>>()

    private fun mainActivity(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { activities += it }.get()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }

    @Before
    fun setUp() {
        server = ApiServer.start(0)
        // Points the app's requests at the local server before any request runs; tearDown clears
        // it.
        System.setProperty("app.base.url", server.baseUrl())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // Activities are torn down first, while the server is still up, and then the subscriber,
        // the property and the server are released.
        activities.forEach { it.pause().stop().destroy() }
        EventBus.getDefault().unregister(this)
        System.clearProperty("app.base.url")
        server.stop()
    }

    /**
     * Each of up to 200 rounds advances the main looper by 20 ms, running the callbacks posted
     * there. It then checks the condition and sleeps 20 ms so background threads can progress.
     * After about 4 s of sleeping, it fails and names the step.
     */
    private fun await(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out: $what")
    }

    /**
     * Counts end calls and keeps each error. The captcha test shows that end also fires for a
     * request that failed.
     */
    private class View : ViewCallback {
        val errors = mutableListOf<Throwable?>()
        var ended = 0
        override fun error(error: Throwable?, requestId: Int) {
            errors += error
        }

        override fun end(requestId: Int) {
            ended++
        }
    }

    /** Phone login as LoginPhoneVerifyPopup does it; returns the saved token. */
    private fun login(): String {
        // A fresh recorder, so ended == 1 means this send has finished.
        val view = View()
        ApiRequests.sendSmsCode(view, phone, requestId = 302)
        await("code sent") { view.ended == 1 }
        ApiRequests.loginByPhone(view, phone, server.smsCode(phone), 303)
        await("login") { events.any { it is LoginSuccessEvent } }
        return AppPreferences.accessToken
    }

    @Test
    fun phoneLoginSavesTheTokenAndAWrongCodeReachesTheErrorPath() {
        val view = View()
        ApiRequests.sendSmsCode(view, phone, requestId = 302)
        await("code sent") { view.ended == 1 }
        // Picks "000000" unless that happens to be the issued code, and then "111111", so the code
        // sent is always wrong.
        ApiRequests.loginByPhone(view, phone, "000000".takeIf { it != server.smsCode(phone) } ?: "111111", 303)
        await("error") { view.errors.isNotEmpty() }
        // single() also proves that exactly one error was reported.
        assertEquals(20102, (view.errors.single() as ApiException).errorCode)

        assertTrue(login().isNotEmpty())
        // The login reply is cached in memory under "login_result", and the user JSON is saved to
        // preferences.
        assertEquals(true, CacheMemoryStaticUtils.get<JsonObject>("login_result").get("is_new_user").asBoolean)
        assertEquals(phone, JSONObject(AppPreferences.user).getString("cellphone"))
    }

    @Test
    fun aSecondCodeNeedsTheCaptchaWhichTheVerifierPasses() {
        val view = View()
        ApiRequests.sendSmsCode(view, phone, requestId = 302)
        await("first code") { view.ended == 1 }
        val first = server.smsCode(phone)
        // A second code for the same phone, right after the first, is refused with an error
        // instead of a code.
        ApiRequests.sendSmsCode(view, phone, requestId = 302)
        await("captcha asked") { view.errors.isNotEmpty() }
        assertEquals(20125, (view.errors.single() as ApiException).errorCode)

        // The verifier's callback resends with the captcha result fields, and only then does a new
        // code come out.
        val verifier = GeetestVerifier(RuntimeEnvironment.getApplication())
        verifier.initGeetest()
        verifier.verifyWithCallback { bean ->
            ApiRequests.sendSmsCode(view, phone, bean.geetestChallenge, bean.geetestValidate, bean.geetestSeccode, bean.geetestStatus, 302)
        }
        // Three end calls come from the first send, the refused one and the verified one.
        await("code after captcha") { view.ended == 3 }
        assertEquals(1, view.errors.size)
        // The code after verification differs from the first, so a fresh one was issued.
        assertTrue(server.smsCode(phone) != first)
    }

    @Test
    fun homeRequestsReachMainActivityAndSaveWhatItReadsLater() {
        login()
        val activity = mainActivity()
        // All three loads start before the test waits on any of them.
        ApiRequests.loadHomeData(activity)
        ApiRequests.loadPlayInfo(activity)
        ApiRequests.loadNews(activity, MainActivity.NEWS_GG_CODE)
        // The counts 3 and 5 are what the local server serves. globalConfig must also be saved,
        // since the next line reads a value from config.
        await("home data") { activity.bannerAdapter.items.size == 3 && activity.newsAdapter.items.size == 5 && AppPreferences.globalConfig.isNotEmpty() }
        assertEquals("1001", app.support.AppHelper.getConfigValue("game_id"))
        ApiRequests.loadUserProfile(activity, true, 200)
        await("profile") { events.any { it is UserInfoRefreshEvent && it.isWelcome } }
        // Loading the profile alone leaves the real-name flag false; the later tests set it
        // through authRealName.
        assertEquals(false, AppPreferences.isRealNameAuth)
    }

    @Test
    fun alipayOrderIsUnpaidUnlessTheTestPaysItAndUnknownGoodsFail() {
        login()
        ValvaviaDataAPI.init(RuntimeEnvironment.getApplication())
        val activity = mainActivity()
        ApiRequests.authRealName(RealNameAuthPopup(activity).apply { showPopup() }, "张三", "110101199001011234", 300)
        await("real name: pay needs it") { AppPreferences.isRealNameAuth }
        // Registers an app for the payment URI scheme, so package queries for that URI resolve to
        // an installed app.
        val alipay = android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "com.eg.android.AlipayGphone"; name = "Pay" }
        }
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("alipays://platformapi/startApp")), alipay)
        val pay = "{\"goods_code\":\"card_month\",\"goods_num\":\"1\",\"pay_method\":\"3\"}"

        // With no result status set for PayTask, this first attempt ends unpaid and shows the
        // failure toast.
        PayManager.getInstance().startPay(activity, pay)
        await("unpaid") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text == "支付失败" }

        // This status applies to the following attempt, which must reach the analytics collector
        // as a purchase.
        PayTask.setNextResultStatus("9000")
        PayManager.getInstance().startPay(activity, pay)
        await("paid and reported") { server.collected("/analytics/collect").any { it.contains("\"purchase\"") } }
        assertTrue(server.collected("/analytics/collect").last().contains("\"payable\":3000"))

        // The same request with an unknown goods code is rejected and shown as a toast.
        PayManager.getInstance().startPay(activity, pay.replace("card_month", "nothing"))
        await("unknown goods") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text == "商品不存在" }
    }

    /**
     * Records each game callback as a short string in call order, and keeps the connect detail for
     * later steps.
     */
    private class Host : Callback {
        val calls = mutableListOf<String>()
        var detail: ConnectDetail? = null
        override fun createGameLoading(context: Context): GameLoading? = null
        override fun onError(message: String?, errorCode: Int, exceptionJson: String?) {
            calls += "error $errorCode"
        }
        override fun onGameConflict(newGameId: Long?, runGameId: Long?, gameName: String?) {
            calls += "conflict"
        }
        override fun onGameStatus(gameStatusBean: GameStatusBean?) {}
        override fun onConnectDetail(connectDetail: ConnectDetail) {
            detail = connectDetail
            calls += "connect"
        }
        override fun onLineUp(gameId: Long?, isFast: Int?, sortNum: Int?, expectWaitDuration: Int?, fastPreSortNum: Int?) {
            calls += "lineUp $sortNum"
        }
        override fun onWaitConnect(gameId: Long?, unlockSeconds: Int?, gameName: String?) {
            calls += "wait"
        }
        override fun onCloudGameEvent(view: CloudGameView?, json: JSONObject) {}
        override fun onGameActivityCreated(activity: android.app.Activity?) {}
    }

    @Test
    fun gameSessionGoesFromApplyToRunningToOverAndNeedsRealName() {
        login()
        val host = Host()
        val manager = GameManager.getInstance()
        // Without real-name status, apply produces exactly one onError and nothing else.
        manager.applyGame(1001, host)
        await("real name asked") { host.calls.isNotEmpty() }
        assertEquals(listOf("error 20150"), host.calls)

        val popup = com.valnoria.gransaga.sttx.popup.RealNameAuthPopup(mainActivity())
        popup.showPopup()
        ApiRequests.authRealName(popup, "张三", "110101199001011234", 300)
        await("real name") { AppPreferences.isRealNameAuth && events.any { it is com.valnoria.gransaga.sttx.event.RealNameAuthSuccessEvent } }

        // With no free seats, the next apply is queued, first in line.
        server.setSeats(0)
        host.calls.clear()
        manager.applyGame(1001, host)
        await("queued") { host.calls.contains("lineUp 1") }
        // Freeing a seat moves the queued request on to onWaitConnect without another apply.
        server.setSeats(1)
        await("ready") { host.calls.contains("wait") }
        // launchGame comes after the wait callback and yields the connect detail, whose token must
        // be set.
        manager.launchGame()
        await("connect") { host.detail != null }
        assertNotNull(host.detail!!.connectInfo!!.token)

        val results = mutableListOf<Any?>()
        // switchQuality reports "1" and stopGame reports after it; the list checks that order.
        manager.switchQuality(2, cloudgame.Callback { results += it })
        await("quality") { results.size == 1 }
        manager.stopGame({ results += "over" })
        await("over") { results.size == 2 }
        assertEquals(listOf<Any?>("1", "over"), results)
        var info: GameOverInfo? = null
        manager.queryGameOverInfo { info = it }
        await("over info") { info != null }
        // Once the game is stopped, the over info reports status 0.
        assertEquals(0, info!!.status)
    }

    @Test
    fun scanLoginLocksTakesATokenAndBindsAndAnUnknownCodeIsRefused() {
        login()
        // The server issues a fresh code, and scanning a URL that carries it posts a scan-login
        // event with the same code.
        val code = server.issueQrCode()
        val scan = Robolectric.buildActivity(com.valnoria.gransaga.sttx.activity.QrcodeScanActivity::class.java).setup().get()
        scan.handleScanResult("${server.baseUrl()}/qr?code=$code")
        await("scan login event") { events.any { it is com.valnoria.gransaga.sttx.event.JYQSTScanLoginEvent } }
        val event = events.filterIsInstance<com.valnoria.gransaga.sttx.event.JYQSTScanLoginEvent>().single()
        assertEquals(code, event.code)
        // Binding uses the event's code and info; the server records it and a toast confirms.
        ApiRequests.bindQrCode(mainActivity(), event.code, event.qrCodeInfo, 1, 300)
        await("bound") { server.isQrCodeBound(code) && ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text == "登录成功" }

        val again = Robolectric.buildActivity(com.valnoria.gransaga.sttx.activity.QrcodeScanActivity::class.java).setup().get()
        // An unknown code is refused and shown as a toast.
        again.handleScanResult("${server.baseUrl()}/qr?code=unknown")
        await("refused") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text == "参数错误" }
    }

    @Test
    fun imCredentialsFromTheServerLogTheImClientIn() {
        login()
        val app = RuntimeEnvironment.getApplication()
        // The IM client is configured first. requestNimAuth then fetches credentials and logs it
        // in, and the account is saved to preferences.
        com.netease.nimlib.sdk.NIMClient.config(app, null, com.valnoria.gransaga.sttx.nim.getNimSdkOptions(app))
        ApiRequests.requestNimAuth(mainActivity(), false, 200)
        await("im login") { com.netease.nimlib.sdk.NIMClient.getStatus() == com.netease.nimlib.sdk.StatusCode.LOGINED }
        assertTrue(AppPreferences.nimAccount.isNotEmpty())
    }

    @Test
    fun hookStartsOnlyForARunningGameAndShowsInGameInfo() {
        login()
        val host = Host()
        val manager = GameManager.getInstance()
        val popup = com.valnoria.gransaga.sttx.popup.RealNameAuthPopup(mainActivity())
        popup.showPopup()
        ApiRequests.authRealName(popup, "张三", "110101199001011234", 300)
        await("real name") { AppPreferences.isRealNameAuth }
        manager.applyGame(1001, host)
        await("ready") { host.calls.contains("wait") }
        manager.launchGame()
        await("connect") { host.detail != null }
        com.valvavia.sly.android.sdk.SlySdk.initialize(RuntimeEnvironment.getApplication(), "app1", "key1", "ch1", env = "pro") // as the app's start does
        // GameActivity is started with the connect detail from launchGame as an intent extra.
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), com.valnoria.gransaga.sttx.cloud.activity.GameActivity::class.java)
            .putExtra(com.valnoria.gransaga.sttx.cloud.activity.GameActivity.EXTRA_CONNECT_DETAIL, host.detail)
        val game = Robolectric.buildActivity(com.valnoria.gransaga.sttx.cloud.activity.GameActivity::class.java, intent).setup().get()

        // While the game runs, the start request fills the total hook time view.
        ApiRequests.requestStartHook(game, 60, 301)
        await("hook shown") { game.window.decorView.findViewById<TextView>(R.id.total_hook_time)?.text == "0分钟" }
        var over = false
        manager.stopGame({ over = true })
        await("over") { over }
        // The same request after stopGame is refused with a toast instead.
        ApiRequests.requestStartHook(game, 60, 301)
        await("refused") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text == "当前没有运行中的游戏" }
    }
}
