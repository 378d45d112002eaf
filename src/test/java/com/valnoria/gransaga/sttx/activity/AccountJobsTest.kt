/*
 * End-to-end Robolectric tests of the account flows around MainActivity: phone and one-click
 * login, real-name checks, minor and play-time popups, IM pushes, bans, kick-outs and token
 * expiry. Each test starts an ApiServer on a free port, points the app at it through the
 * app.base.url property, clears preferences and the memory cache, starts the IM SDK and calls
 * Device.install(). The UI is then driven through Screens by view-id names. The helpers build on
 * each other: home() opens the login popup, signIn() completes it, authRealName() clears the
 * real-name popup, and push() waits for IM login before the server delivers a message.
 */
package com.valnoria.gransaga.sttx.activity

import android.telephony.TelephonyManager
import android.widget.TextView
import apiserver.ApiServer
import app.net.ApiPaths
import app.net.ApiRequests
import app.net.ViewCallback
import app.support.AppHelper
import app.support.AppPreferences
import com.blankj.utilcode.util.CacheMemoryUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.valnoria.gransaga.sttx.MainApplication
import com.valnoria.gransaga.sttx.event.UserInfoRefreshEvent
import com.valnoria.gransaga.sttx.popup.LoginRewardPopup
import com.valvavia.cloud.suileyoo.echo.protos.Authorization.AuthorizationNotification.Status
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass.Message
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Device
import start.Pushes
import start.Screens

/** Login, real-name, minor popups, IM and server pushes, logouts from home against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * A fresh server is created in setUp and stopped in tearDown, so no state carries over between
     * tests.
     */
    private lateinit var server: ApiServer
    private val screens = Screens()
    private val phone = "13812345678"
    /**
     * onRefresh fills this list with every UserInfoRefreshEvent posted while the test is
     * registered. Tests clear it before waiting for one particular refresh.
     */
    private val refreshes = mutableListOf<UserInfoRefreshEvent>()

    @Subscribe
    fun onRefresh(event: UserInfoRefreshEvent) {
        refreshes += event
    }

    @Before
    fun setUp() {
        server = ApiServer.start(0)
        // The URL must be set before any screen or request is created, because the test relies on
        // the app reading it from this property. tearDown clears it.
        System.setProperty("app.base.url", server.baseUrl())
        AppPreferences.getPrefs().clear()
        CacheMemoryUtils.getInstance().clear()
        (RuntimeEnvironment.getApplication() as MainApplication).initNimSdk() // the IM stand-in at this server
        Device.install()
        // Registering at the end of setUp means onRefresh sees every refresh that the test's own
        // steps cause.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // The screens are closed first, then the IM session is logged out, and the server stops
        // last. This way no open activity is still talking to a stopped server.
        screens.close()
        NIMClient.getService(AuthService::class.java).logout()
        EventBus.getDefault().unregister(this)
        System.clearProperty("app.base.url")
        server.stop()
    }

    /** A second tap on a debounced button (one click per second of wall time). */
    private fun tapAgain(name: String) {
        // Thread.sleep advances wall time, not the looper's scheduler, because the debounce counts
        // real time. With a shorter sleep the second tap would be ignored.
        Thread.sleep(1000)
        screens.tap(name)
    }

    /**
     * Throws ClassCastException if the named view is not a TextView.
     */
    private fun label(name: String) = (screens.view(name) as TextView).text.toString()

    /** Home after the privacy consent, with the phone login open. */
    private fun home() {
        screens.launch(MainActivity::class.java)
        screens.tap("okTv")
        // After the privacy consent, the phone login is the only popup on home.
        assertEquals(listOf("LoginPhoneVerifyPopup"), screens.popups())
    }

    /** Phone login in the popup (a repeated code within a minute passes the captcha on its own). */
    private fun signIn() {
        // The code held before the request is kept so that the wait below ends only on a newly
        // issued one. On a first sign-in it is null.
        val before = server.smsCode(phone)
        screens.type("phone_et", phone)
        screens.tap("iv_agreement_level")
        screens.tap("get_vcode_tv")
        screens.until("SMS code") { server.smsCode(phone) != null && server.smsCode(phone) != before }
        screens.type("vcode_et", server.smsCode(phone))
        screens.tap("login_tv")
        // Sign-in counts as finished only when a token is stored and the login popup has closed. A
        // token alone may arrive before the popup is dismissed.
        screens.until("signed in") { AppPreferences.accessToken.isNotEmpty() && "LoginPhoneVerifyPopup" !in screens.popups() }
    }

    private fun authRealName(idCard: String) {
        screens.until("real-name popup") { "RealNameAuthPopup" in screens.popups() }
        screens.type("real_name_et", "张三")
        screens.type("card_id_et", idCard)
        screens.tap("ok_tv")
        // Done means the flag is saved and the popup is gone.
        screens.until("real name") { AppPreferences.isRealNameAuth && "RealNameAuthPopup" !in screens.popups() }
    }

    private fun push(message: JsonObject) {
        // Pushes reach only a logged-in IM client, so a message sent before LOGINED would never
        // show.
        screens.until("IM login") { NIMClient.getStatus() == StatusCode.LOGINED }
        server.pushImMessage(phone, message)
    }

    @Test
    fun phoneLoginChecksTheFieldsRefusesAWrongCodeThenSignsInAndReloadsHome() {
        home()
        screens.tap("login_tv")
        // With an empty phone field, login stops at a toast and never reaches the server.
        assertEquals("请输入手机号码", screens.toast())
        screens.type("phone_et", phone)
        screens.tap("get_vcode_tv")
        // The agreement is not ticked, so get-code opens the consent alert instead of sending a
        // code.
        assertTrue(screens.texts().contains("请先阅读并同意《用户协议》、《隐私政策》才可以继续体验哦~"))
        screens.tap("okTv") // the alert's "agree" ticks the agreement and sends the code
        // The countdown label appears at once, before the server has answered.
        assertEquals("60s", label("get_vcode_tv"))
        screens.until("SMS code") { server.smsCode(phone) != null }

        // A code guaranteed to differ from the issued one, so that this first attempt is refused.
        screens.type("vcode_et", if (server.smsCode(phone) == "000000") "111111" else "000000")
        tapAgain("login_tv")
        screens.until("wrong code refused") { screens.toast() == "验证码错误" }
        // A refused attempt clears the code field.
        assertEquals("", label("vcode_et"))
        screens.type("vcode_et", server.smsCode(phone))
        tapAgain("login_tv")

        // home reloads: the user has no real name yet, so the welcome profile opens the real-name popup
        screens.until("home reloaded") { screens.popups() == listOf("RealNameAuthPopup") }
        assertEquals(phone, AppHelper.getUser()!!.cellphone)
        // The first login of a new user is reported to the analytics endpoint as a new_user event.
        screens.until("new user reported") { server.collected("/analytics/collect").any { it.contains("\"new_user\"") } }
    }

    @Test
    fun aSecondCodeWithinAMinuteGoesThroughTheCaptchaWithOneCountdownAndAPunishedPhoneGetsItsPopup() {
        home()
        screens.type("phone_et", phone)
        screens.tap("iv_agreement_level")
        screens.tap("get_vcode_tv")
        screens.until("SMS code") { server.smsCode(phone) != null }
        val first = server.smsCode(phone)
        // 61 seconds passes the 60 s countdown, so the button shows its idle label again.
        screens.settle(61_000)
        assertEquals("获取验证码", label("get_vcode_tv"))

        tapAgain("get_vcode_tv") // the server (its own clock) asks for the captcha: 20125
        // The captcha is passed on its own here, as the comment on signIn notes. The wait ends on
        // a code different from the first one.
        screens.until("code after the captcha") { server.smsCode(phone) != first }
        screens.settle(10_000)
        // Ten seconds into a new 60 s countdown the label should read at least 49s, allowing one
        // second of slack. A second countdown running at the same time would tick faster and fail
        // this. The label is passed as the failure message.
        assertTrue(label("get_vcode_tv"), label("get_vcode_tv").removeSuffix("s").toInt() >= 49)

        // The phone is punished before the login, so the valid code leads to the punish popup and
        // no token is stored.
        server.punish(phone, "违规")
        screens.type("vcode_et", server.smsCode(phone))
        screens.tap("login_tv")
        screens.until("punish popup") { "账号因违规被处罚，暂不能登录" in screens.texts() }
        assertEquals("", AppPreferences.accessToken)
    }

    @Test
    fun oneClickLoginSignsInWithTheSimNumber() {
        // The SIM number is set on the TelephonyManager shadow. After consent, one-click login
        // signs in with it without the phone popup.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setLine1Number("13900001111")
        screens.launch(MainActivity::class.java)
        screens.tap("okTv")
        screens.until("signed in") { screens.popups() == listOf("RealNameAuthPopup") }
        assertEquals("13900001111", AppHelper.getUser()!!.cellphone)
    }

    @Test
    fun realNameIsCheckedAndSavedFromHomeAndThePayPreCheckAndCancellingLogsOut() {
        home()
        signIn()
        screens.until("welcome") { screens.popups() == listOf("RealNameAuthPopup") }

        // the pay pre-check of an H5 page opens it too
        WebViewActivity.start(screens.top(), ApiRequests.buildPayCardUrl("/pay/card?type=card"))
        screens.settle()
        (screens.top() as WebViewActivity).JsBridge().onPay("{\"goods_code\":\"card_month\",\"goods_num\":\"1\",\"pay_method\":\"3\"}")
        screens.until("pre-check") { screens.popups() == listOf("RealNameAuthPopup") }
        // Finishing the web page returns to home, where the real-name popup is filled in.
        screens.top().finish()
        screens.settle()

        // Fields are checked in order, name first and then ID number, each with its own toast.
        screens.tap("ok_tv")
        assertEquals("请输入真实姓名", screens.toast())
        screens.type("real_name_et", "张三")
        screens.tap("ok_tv")
        assertEquals("请输入身份证号码", screens.toast())
        screens.type("card_id_et", "1101011990")
        screens.tap("ok_tv")
        // The refusal of the too-short number arrives asynchronously, so the test waits for it
        // instead of reading it at once.
        screens.until("refused") { screens.toast() == "姓名或身份证号有误" }
        authRealName("110101199003071234")
        assertEquals(phone, label("id_tv"))
        screens.until("welcome toast") { screens.toast() == "$phone，欢迎进入游戏~" } // home's reload ends with it

        // a game start the server refuses for want of a real name (20150), then cancel
        (screens.top() as MainActivity).onError("根据国家规定，游戏前需完成实名认证", ApiPaths.code20150, null)
        screens.tap("cancel_tv")
        assertEquals("未实名认证无法进入游戏", screens.toast())
        // Logout is delayed: at 1.9 s the user is still stored, and by 2.1 s the token is cleared
        // and the login popup is back.
        screens.settle(1900)
        assertEquals(phone, AppHelper.getUser()?.cellphone)
        screens.settle(200)
        assertEquals("", AppPreferences.accessToken)
        assertEquals(listOf("LoginPhoneVerifyPopup"), screens.popups())
    }

    @Test
    fun minorsGetTheMinorPopupAndPlayTimeWarningsShowOnTheTopScreen() {
        home()
        signIn()
        authRealName("110101201501011234") // born 2015
        screens.tap("start_game_img")
        // This user is a minor, so the game start ends in MinorPopup carrying the blocked-hours
        // text.
        screens.until("20151") { screens.popups() == listOf("MinorPopup") }
        assertTrue(screens.texts().contains("亲爱的玩家，当前时段为未成年人\n禁用时段，无法启动游戏"))
        screens.tap("okTv")

        // 130134 reuses MinorPopup for its text.
        push(Pushes.notification(130134, "今日游戏时间已用完"))
        screens.until("130134") { screens.popups() == listOf("MinorPopup") }
        assertTrue(screens.texts().contains("今日游戏时间已用完"))
        screens.tap("okTv")

        // 130125 opens PlayTimeWarningPopup, whose recharge button opens WebViewActivity.
        push(Pushes.notification(130125, "您的免费时长已用完"))
        screens.until("130125") { screens.popups() == listOf("PlayTimeWarningPopup") }
        screens.tap("recharge_qsb_tv")
        assertTrue(screens.top() is WebViewActivity)

        // 130123 still shows its warning while the web page is on top.
        push(Pushes.notification(130123, "您今日已游戏2小时", "{\"duration\":30}"))
        screens.until("130123 over the page") { "PlayTimeWarningPopup" in screens.popups() }
        assertTrue(screens.texts().contains("您今日已游戏2小时"))
    }

    @Test
    fun imLoginAsksForNewCredentialsOnceAfter302AndRewardMessagesShowTheirPopups() {
        // A ViewCallback using every default member, so the requests below run without any screen.
        val view = object : ViewCallback {}
        ApiRequests.sendSmsCode(view, phone, requestId = 302)
        screens.until("code") { server.smsCode(phone) != null }
        ApiRequests.loginByPhone(view, phone, server.smsCode(phone), 303)
        screens.until("token") { AppPreferences.accessToken.isNotEmpty() }
        // Expiring the IM token before launch makes the first IM login fail, so MainActivity must
        // fetch new credentials. firstNimLogin is already false once push() has seen LOGINED.
        server.expireImToken(phone)
        // Skips the consent alert so MainActivity goes straight to the signed-in home.
        AppPreferences.needShowAgreement = false
        screens.launch(MainActivity::class.java)

        push(Pushes.reward("first_login_playtime_got", "{\"playtime\":300}"))
        assertFalse((screens.top() as MainActivity).firstNimLogin)
        screens.until("first login reward") { screens.popups().contains("LoginRewardPopup") }
        // playtime 300 is shown as 5 and 小时, i.e. 300 / 60 = 5 hours.
        assertTrue(screens.texts().containsAll(listOf("首次登录奖励", "5", "小时")))
        // A reward also triggers a profile refresh that is not the welcome one.
        screens.until("profile reloaded") { refreshes.any { !it.isWelcome } }
        // a tap outside the card closes it
        start.Screen.visible(screens.top().window.decorView).filterIsInstance<LoginRewardPopup>().single().binding!!.rootContainer.performClick()
        assertFalse(screens.popups().contains("LoginRewardPopup"))

        push(Pushes.reward("daily_login_playtime_got", "{}"))
        screens.until("daily reward") { screens.texts().contains("每日登录奖励") }
        // An empty payload shows the daily reward as 0 分钟.
        assertTrue(screens.texts().containsAll(listOf("0", "分钟")))
    }

    @Test
    fun notificationsAuthorizationBanAndKickOutReachTheUser() {
        home()
        signIn()
        authRealName("110101199003071234")

        // 130135 ignores the text argument and shows msg and remark from the JSON body.
        push(Pushes.notification(130135, "", "{\"msg\":\"未成年人每日限玩1小时\",\"remark\":\"明日再来\"}"))
        screens.until("130135") { screens.texts().containsAll(listOf("未成年人每日限玩1小时", "明日再来")) }
        screens.tap("okTv")
        // An unhandled code shows a generic dialog whose title has the code appended.
        push(Pushes.notification(130999, "新的系统通知"))
        screens.until("other code") { screens.texts().containsAll(listOf("温馨提示130999", "新的系统通知")) }
        screens.tap("okTv")
        // Cleared so that only the refresh caused by the balance reminder ends the wait.
        refreshes.clear()
        push(Pushes.remind(Message.Type.BALANCE_NOTIFICATION))
        screens.until("balance refresh") { refreshes.isNotEmpty() }

        // The template's placeholders are filled with the reason and the punish type. The escaped
        // dollar signs keep Kotlin from interpolating them. A ban only informs: the token survives
        // it.
        push(Pushes.authorization(Status.BAN, Pushes.ban("您的账号因\${reason}被\${punish}", "违规", 1)))
        screens.until("ban popup") { screens.texts().contains("您的账号因违规被封禁") }
        screens.tap("okTv")
        assertTrue(AppPreferences.accessToken.isNotEmpty())

        // A kick-out, unlike a ban, clears the token and reopens the login popup.
        push(Pushes.authorization(Status.KICK_OUT))
        screens.until("kick popup") { screens.texts().contains("您的账号已在其他设备登录，请重新登录") }
        screens.tap("okTv")
        assertEquals("", AppPreferences.accessToken)
        assertEquals(listOf("LoginPhoneVerifyPopup"), screens.popups())
    }

    /** Another device signs the same phone in (one-click), which ends this device's token. */
    private fun signInElsewhere() {
        // Posts a form with OkHttp and returns the data object of the JSON reply. It fails if the
        // body is missing.
        fun post(path: String, vararg params: Pair<String, String>): JsonObject {
            val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
            OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).post(form).build()).execute().use {
                return JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject("data")
            }
        }
        // The server issues a process id and token for the number, which the one-click path then
        // redeems as the other device.
        val issued = post("/onelogin/token", "number" to phone)
        post(ApiPaths.oneLoginPath, "process_id" to issued.get("process_id").asString, "token" to issued.get("token").asString)
    }

    @Test
    fun anExpiredTokenAtTheGameStartAndAnExpiredPushReturnToTheLogin() {
        home()
        signIn()
        authRealName("110101199003071234")
        signInElsewhere()
        // The superseded token makes the game start fail, so the app clears it, shows the toast
        // and reopens login.
        screens.tap("start_game_img")
        screens.until("20119") { screens.popups() == listOf("LoginPhoneVerifyPopup") }
        assertEquals("登录已失效，请重新登录", screens.toast())
        assertEquals("", AppPreferences.accessToken)

        signIn()
        // An EXPIRED authorization push clears the session in the same way.
        push(Pushes.authorization(Status.EXPIRED))
        screens.until("expired") { AppPreferences.accessToken.isEmpty() && screens.popups() == listOf("LoginPhoneVerifyPopup") }
    }
}
