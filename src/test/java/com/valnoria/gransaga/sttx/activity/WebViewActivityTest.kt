/*
 * Exercises WebViewActivity's JavaScript bridge the way a loaded page would. Each test opens a
 * page URL built by ApiRequests.buildSlyUrl and finds the interface registered as "android" on the
 * WebView shadow. It invokes that interface's @JavascriptInterface methods on a dedicated thread
 * named JavaBridge, then idles the main looper. Results are read from return values, toasts,
 * started intents, visible popups, EventBus events caught by onEvent, and requests the ApiServer
 * collected. Payment tests chain order creation, a WXPayEntryActivity answer or an h5 order link,
 * and the pay popups. setUp points the app at the local server and registers on EventBus; tearDown
 * undoes both and shuts the bridge thread.
 */
package com.valnoria.gransaga.sttx.activity

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import apiserver.ApiServer
import app.net.ApiRequests
import app.net.ApiPaths
import app.support.AppPreferences
import app.webbridge.PayManager
import com.blankj.utilcode.util.Utils
import com.lxj.xpopup.core.BasePopupView
import com.valnoria.gransaga.sttx.event.MessageEvent
import com.valnoria.gransaga.sttx.event.PlayCardInfoRefreshEvent
import com.valnoria.gransaga.sttx.event.RealNameAuthSuccessEvent
import com.valnoria.gransaga.sttx.event.UserInfoRequestEvent
import com.valnoria.gransaga.sttx.popup.CommonCenterPopup
import com.valnoria.gransaga.sttx.popup.LoadingPopup
import com.valnoria.gransaga.sttx.popup.RealNameAuthPopup
import com.valnoria.gransaga.sttx.popup.ShopVoucherSuccessPopup
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.wxapi.WXPayEntryActivity
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.Device
import start.TestUser
import java.io.File
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** H5 pages in WebViewActivity call the "android" bridge as a page does (on the bridge thread). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebViewActivityTest {
    private lateinit var server: ApiServer
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Filled by onEvent and only ever appended to, so assertions use any{} over everything posted
     * during the test.
     */
    private val events = mutableListOf<MessageEvent>()
    private val controllers = mutableListOf<ActivityController<*>>()
    private val phone = "13812345678"
    /**
     * A single named thread, so bridge calls run off the main looper, one at a time, in submission
     * order.
     */
    private val bridgeThread = Executors.newSingleThreadExecutor { Thread(it, "JavaBridge") }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }

    @Before
    fun setUp() {
        server = ApiServer.start(0)
        System.setProperty("app.base.url", server.baseUrl())
        PayManager.getInstance().unregisterApp()
        // Utils and the analytics SDK are initialised by hand because @Config swaps in a plain
        // Application, which does none of the app's own start-up.
        Utils.init(app)
        ValvaviaDataAPI.init(app)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // runCatching keeps one failing teardown from skipping the rest. This includes the
        // WXPayEntryActivity controllers added by wechatAnswers.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        EventBus.getDefault().unregister(this)
        bridgeThread.shutdown()
        System.clearProperty("app.base.url")
        server.stop()
    }

    /**
     * Gives up after 250 rounds. Each round advances the main looper's clock 20 ms and sleeps 20
     * ms of real time for background threads. That is about 5 s of each before the AssertionError
     * naming what timed out.
     */
    private fun await(what: String, done: () -> Boolean) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out: $what")
    }

    private fun open(path: String): ActivityController<WebViewActivity> =
        Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.URL_KEY, ApiRequests.buildSlyUrl(path)))
            .setup().also { controllers += it }

    /**
     * The WebView is the first child of webContainer. binding!! throws if the activity's binding
     * is null.
     */
    private fun WebViewActivity.web(): WebView = binding!!.webContainer.getChildAt(0) as WebView

    /** Calls a bridge method by name, as page JavaScript does: only @JavascriptInterface methods, on the bridge thread. */
    private fun WebViewActivity.page(method: String, vararg args: Any): Any? {
        // The bridge object is the one the activity registered under the name "android".
        val bridge = shadowOf(web()).getJavascriptInterface("android")
        // Matches by name among annotated methods only. single() throws if the name is missing,
        // unannotated or overloaded, so a test cannot reach a method a page could not call.
        val m = bridge.javaClass.methods.single { it.name == method && it.isAnnotationPresent(JavascriptInterface::class.java) }
        // get() blocks for the return value. The main looper is then idled so that work the method
        // posted there has run before the caller asserts.
        return bridgeThread.submit(Callable { m.invoke(bridge, *args) }).get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Reads the text of the app's own toast layout. Returns null when no toast was shown or the
     * toast has no toast_text view.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    /**
     * Depth-first list of a view and all its descendants, each parent before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * A popup counts only while attached and visible, so dismissed ones are skipped.
     */
    private fun WebViewActivity.popups(): List<BasePopupView> =
        views(window.decorView).filterIsInstance<BasePopupView>().filter { it.parent != null && it.visibility == View.VISIBLE }

    /**
     * Joins the text of every TextView under the popup with "|", so a check can use contains on
     * one string.
     */
    private fun BasePopupView.texts() = views(this).filterIsInstance<TextView>().joinToString("|") { it.text }

    /**
     * Builds the JSON an order page passes to onPay, with pay_method sent as a string.
     * callbackFunctionName and type are what the page is later called back with.
     */
    private fun payJson(method: Int, callback: String = "onPayDone", type: String = "card") =
        "{\"goods_code\":\"card_month\",\"goods_num\":\"1\",\"pay_method\":\"$method\",\"coupon_id\":\"\",\"st_games_param\":\"\"," +
            "\"callbackFunctionName\":\"$callback\",\"type\":\"$type\"}"

    /**
     * Like payJson but with no goods fields and with external set. It is passed to onPaySdk.
     */
    private fun voucherJson(method: Int, callback: String, type: String) =
        "{\"pay_method\":\"$method\",\"coupon_id\":\"\",\"external\":\"voucher\",\"callbackFunctionName\":\"$callback\",\"type\":\"$type\"}"

    /** WeChat answers through the app's WXPayEntryActivity, which it starts. */
    private fun wechatAnswers() {
        // nextStartedActivity consumes the recorded intent, so later peeks in the same test see
        // only newer starts.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, intent.component!!.className)
        // Building the entry activity from the recorded intent is what delivers the payment answer
        // back to the app.
        controllers += Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup()
    }

    @Test
    fun pageLoadsFromTheServerAndReadsAppAndDeviceState() {
        TestUser.login(server, phone, realName = false)
        // get() on the set-up controller means the page URL is already loaded before the bridge is
        // used.
        val activity = open("/user").get()
        // buildSlyUrl puts the base URL set in setUp in front of the path, so /user loads from the
        // local server.
        assertEquals(server.baseUrl() + "/user", shadowOf(activity.web()).lastLoadedUrl)
        assertEquals(AppPreferences.user, activity.page("getUserInfo"))
        assertEquals(AppPreferences.accessToken, JSONObject(activity.page("getHttpHeader") as String).getString("access_token"))
        // isToken and isChannel act as instructions, not parameters: both are dropped from the
        // signed result. isToken "true" adds access_token, while "false" (next line) leaves it
        // out.
        val signed = JSONObject(activity.page("getSignParams", "{\"goods_code\":\"card_month\",\"isToken\":\"true\",\"isChannel\":\"1\"}") as String)
        assertTrue(signed.has("sign") && signed.has("access_token") && !signed.has("isToken") && !signed.has("isChannel"))
        assertFalse(JSONObject(activity.page("getSignParams", "{\"isToken\":\"false\"}") as String).has("access_token"))
        assertTrue(JSONObject(activity.page("getDeviceInfo") as String).has("network_type"))
        assertTrue(JSONObject(activity.page("getClientInfo") as String).has("Yoo_DevUuid"))
        assertEquals(com.blankj.utilcode.util.AppUtils.getAppVersionName(), activity.page("getVersionName"))
        assertEquals("0", activity.page("getVersionType"))
        assertEquals(android.os.Build.MODEL, activity.page("getDeviceModel"))
        assertEquals("", activity.page("getNewVersionName"))
        assertEquals(0, activity.page("isNewVersion"))
        assertEquals(0, activity.page("getOverlaysPermission"))
        activity.page("setWifiAutoDownloadApkStatus", 1)
        assertEquals(1, activity.page("getWifiAutoDownloadApkStatus"))
        // isAliPayInstall answers "0" until Device.wallets() has been called, and "1" after.
        assertEquals("0", activity.page("isAliPayInstall"))
        Device.wallets()
        assertEquals("1", activity.page("isAliPayInstall"))
        // 4096 bytes in the cache dir are enough for getCacheSize to report a size ending in KB.
        File(app.cacheDir, "page.cache").writeBytes(ByteArray(4096))
        assertTrue((activity.page("getCacheSize") as String).endsWith("KB"))
    }

    @Test
    fun pageActionsReachTheApp() {
        TestUser.login(server, phone, realName = false)
        val activity = open("/user").get()
        // The loading popup is up right after setup, and the page takes it down through
        // cancelLoading.
        assertTrue(activity.popups().any { it is LoadingPopup })
        activity.page("cancelLoading")
        assertFalse(activity.popups().any { it is LoadingPopup })

        activity.page("showToast", "{\"type\":1,\"info\":\"已收到\"}")
        assertEquals("已收到", toast())
        activity.page("showAppToast", "{\"status\":\"fail\",\"content\":\"保存失败\"}")
        assertEquals("保存失败", toast())

        // openLink and startActivityLucency both start another WebViewActivity. The first takes a
        // full URL; the second takes a path that gets the base URL in front. openDefaultBrowser
        // instead hands the URL to an ACTION_VIEW intent.
        activity.page("openLink", "{\"url\":\"${server.baseUrl()}/news\"}")
        assertEquals(server.baseUrl() + "/news", shadowOf(app).nextStartedActivity.getStringExtra(WebViewActivity.URL_KEY))
        activity.page("startActivityLucency", "/helpCenter")
        assertEquals(server.baseUrl() + "/helpCenter", shadowOf(app).nextStartedActivity.getStringExtra(WebViewActivity.URL_KEY))
        activity.page("openDefaultBrowser", server.baseUrl() + "/news")
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)

        activity.page("refreshPlayCardInfo")
        activity.page("refreshUserInfo")
        assertTrue(events.any { it is PlayCardInfoRefreshEvent } && events.any { it is UserInfoRequestEvent })

        // The report leaves asynchronously, so await polls the bodies the server collected on its
        // analytics path.
        activity.page("clickReport", "{\"event\":\"user_center_click\"}")
        await("click reported") { server.collected("/analytics/collect").any { it.contains("user_center_click") } }

        // cleanCache must delete files under cacheDir and confirm with a toast.
        val cached = File(app.cacheDir, "page.tmp").apply { writeText("x") }
        activity.page("cleanCache")
        assertFalse(cached.exists())
        assertEquals("缓存已清除", toast())

        activity.page("exitAppLogin")
        // An extra idle lets any work the logout posted to the main looper run. Only then are the
        // cleared token and the MainActivity restart with FLAG_ACTIVITY_CLEAR_TASK checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", AppPreferences.accessToken)
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        activity.page("finish")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backAsksThePageFirst() {
        val activity = open("/user").get()
        // Back does not finish at once: it evaluates goBackPage() in the page and waits for the
        // answer. A string "1" means the page handled it and the activity stays. A JSON null means
        // it did not, and the activity finishes.
        activity.onBackPressed()
        val web = shadowOf(activity.web())
        assertEquals("javascript:goBackPage()", web.lastEvaluatedJavascript)
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"1\"")
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        web.lastEvaluatedJavascriptCallback.onReceiveValue("null")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun payWithoutRealNameOpensTheRealNamePopupFirst() {
        // With realName = false, the first onPay stops at the real-name popup before any payment
        // result.
        TestUser.login(server, phone, realName = false)
        Device.wallets()
        val activity = open("/pay/card").get()
        activity.page("onPay", payJson(3))
        await("pre-check") { activity.popups().any { it is RealNameAuthPopup } }
        val popup = activity.popups().filterIsInstance<RealNameAuthPopup>().last()
        popup.findViewById<TextView>(R.id.real_name_et).text = "张三"
        popup.findViewById<TextView>(R.id.card_id_et).text = "110101199001011234"
        popup.findViewById<View>(R.id.ok_tv).performClick()
        // Submitting the popup posts RealNameAuthSuccessEvent. The second onPay then goes through
        // to a payment that ends unpaid.
        await("real name") { events.any { it is RealNameAuthSuccessEvent } }
        activity.page("onPay", payJson(3))
        await("unpaid") { toast() == "支付失败" }
    }

    @Test
    fun everyPayMethodEndsUnpaid() {
        TestUser.login(server, phone)
        Device.wallets()
        val controller = open("/pay/card")
        val activity = controller.get()

        // Method 2 is answered through WXPayEntryActivity, whose start is awaited before it is
        // built. Method 3 reaches its unpaid toast without starting any activity.
        activity.page("onPay", payJson(2))
        await("wechat order") { shadowOf(app).peekNextStartedActivity() != null }
        wechatAnswers()
        await("wechat unpaid") { toast() == "支付失败" }

        // The toast is reset between methods so each await sees only its own toast.
        ShadowToast.reset()
        activity.page("onPay", payJson(3))
        await("alipay unpaid") { toast() == "支付失败" }

        ShadowToast.reset()
        activity.page("onPaySdk", voucherJson(2, "onVoucherPaid", "coupon"))
        await("wechat external order") { shadowOf(app).peekNextStartedActivity() != null }
        wechatAnswers()
        await("wechat external unpaid") { toast() == "支付失败" }

        // Method 3 through onPaySdk opens an h5 order link in another activity. Pausing and
        // resuming then acts as the user coming back, which shows the dialog asking how the
        // payment went.
        activity.page("onPaySdk", voucherJson(3, "onVoucherPaid", "coupon"))
        await("h5 order link") { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith(server.baseUrl() + "/pay/h5?order_no="))
        controller.pause().resume()
        await("pay dialog") { activity.popups().any { it is CommonCenterPopup && it.texts().contains("支付完成后，请根据你支付的情况点击下方按钮") } }
        activity.popups().last().findViewById<View>(R.id.okTv).performClick()
        // Confirming while the order is still unpaid gives the not-yet-paid toast and posts no
        // NoticeH5PayEvent.
        await("still unpaid") { toast() == "订单尚未支付" }
        assertFalse(events.any { it is com.valnoria.gransaga.sttx.event.NoticeH5PayEvent })
    }

    @Test
    fun paidH5OrderCallsThePageBackWithItsOwnCallbackAndType() {
        TestUser.login(server, phone)
        Device.wallets()
        val controller = open("/pay/voucher")
        val activity = controller.get()
        // The earlier card order uses its own callback and type. The voucher order later must be
        // called back with onVoucherPaid, not with values left from this order.
        activity.page("onPay", payJson(3, "onCardPaid", "card"))
        await("card unpaid") { toast() == "支付失败" }

        activity.page("onPaySdk", voucherJson(3, "onVoucherPaid", "coupon"))
        await("h5 order link") { shadowOf(app).peekNextStartedActivity() != null }
        // The order number is read from the link's order_no query and marked paid on the server
        // before the activity resumes.
        server.markPaid(Uri.parse(shadowOf(app).nextStartedActivity.dataString).getQueryParameter("order_no"))
        controller.pause().resume()
        await("voucher popup") { activity.popups().any { it is ShopVoucherSuccessPopup } }
        // After the paid order, the page is called back with the voucher order's own callback
        // name.
        assertEquals("javascript:onVoucherPaid()", shadowOf(activity.web()).lastEvaluatedJavascript)
    }

    @Test
    fun payErrorsOpenTheirPopups() {
        Device.wallets()
        TestUser.login(server, "13800000001", realName = false)
        // The user is unverified on the server while the local real-name flag is set. The app
        // therefore goes ahead, and it is the server's answer that raises the real-name popup.
        AppPreferences.setRealNameAuthStatus(true)
        val activity = open("/pay/card").get()
        activity.page("onPay", payJson(3))
        await("20150") { activity.popups().any { it is RealNameAuthPopup } }

        TestUser.login(server, "13800000002")
        // The identity posted for this second user makes the server treat them as under age, and
        // the popup shows the matching refusal text.
        TestUser.post(server, ApiPaths.idAuthPath, "real_name" to "张小", "id_card" to "110101201501011234")
        activity.page("onPay", payJson(3))
        await("20151") { activity.popups().any { it is CommonCenterPopup && it.texts().contains("亲爱的玩家，你当前年龄未满16岁，暂不支持充值") } }

        TestUser.login(server, "13800000003")
        // Five unpaid orders in a row each end with the failure toast. The sixth onPay gets the
        // popup offering customer service instead.
        repeat(5) { ShadowToast.reset(); activity.page("onPay", payJson(3)); await("unpaid") { toast() == "支付失败" } }
        activity.page("onPay", payJson(3))
        await("20121") { activity.popups().any { it is CommonCenterPopup && it.texts().contains("联系客服") } }
    }
}
