/*
 * Robolectric tests of SplashActivity and MainActivity against an ApiServer started on a free port
 * for each test. The base URL is passed through the app.base.url property and preferences are
 * cleared. Activities are built directly with Robolectric. When the app starts one itself,
 * started() takes the next started intent from the application shadow and builds that class. Views
 * are looked up with Screen.visible over the decor view, taking the last visible match, and
 * TestUser.settle advances time until an optional condition holds.
 */
package com.valnoria.gransaga.sttx.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import app.support.AppPreferences
import com.google.gson.JsonParser
import com.valnoria.gransaga.sttx.event.RefreshHookStatusEvent
import com.valnoria.yungransaga.jyqst.R
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.Device
import start.Screen
import start.TestUser

/** The start and the home screen against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private lateinit var server: ApiServer
    private val phone = "13900002222"

    @Before
    fun setUp() {
        server = ApiServer.start(0)
        System.setProperty("app.base.url", server.baseUrl())
        AppPreferences.getPrefs().clear()
        Device.install()
    }

    @After
    fun tearDown() {
        System.clearProperty("app.base.url")
        server.stop()
    }

    private fun started(): Activity {
        // nextStartedActivity consumes the intent. If nothing was started it is null and the call
        // below throws.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()
    }

    /**
     * Throws NoSuchElementException when no visible view has that id.
     */
    private fun click(activity: Activity, id: Int) = Screen.visible(activity.window.decorView).last { it.id == id }.performClick()

    /**
     * Returns null when the view is absent, hidden or not a TextView. The hook tests rely on null
     * to mean the timer is gone.
     */
    private fun text(activity: Activity, id: Int) =
        (Screen.visible(activity.window.decorView).lastOrNull { it.id == id } as? TextView)?.text?.toString()

    @Test
    fun splashThenPrivacyAgreedStartsTheSdksAndAsksForLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Within 2.5 s the splash finishes and starts MainActivity.
        TestUser.settle(2500)
        assertTrue(splash.isFinishing)
        val main = started()
        assertTrue(main is MainActivity)
        // On first launch home opens with the privacy dialog.
        assertEquals("用户协议及隐私政策", text(main, R.id.titleTv))

        click(main, R.id.okTv)
        // Agreeing clears needShowAgreement, opens the phone login and reports an app_start
        // analytics event.
        TestUser.settle(500) { Screen.popups(main).contains("LoginPhoneVerifyPopup") }
        assertFalse(AppPreferences.needShowAgreement)
        assertEquals(listOf("LoginPhoneVerifyPopup"), Screen.popups(main))
        TestUser.settle { server.collected("/analytics/collect").any { it.contains("app_start") } }
        assertTrue(server.collected("/analytics/collect").any { it.contains("app_start") })
    }

    @Test
    fun refusingThePrivacyTermsExits() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var exited: Int? = null
        // System.exit is caught by a SecurityManager that records the status and throws. This
        // keeps the test JVM alive, and runCatching swallows the throw. The finally block always
        // restores the default manager.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) {
                exited = status
                throw SecurityException("exit")
            }
        })
        try {
            runCatching { click(main, R.id.cancelTv); TestUser.settle() }
        } finally {
            System.setSecurityManager(null)
        }
        // Refusing exits with status 0, finishes the activity and leaves consent still pending.
        assertEquals(0, exited)
        assertTrue(main.isFinishing)
        assertTrue(AppPreferences.needShowAgreement)
    }

    @Test
    fun homeShowsTheServersContentAndThePlayCard() {
        // The login is stored before MainActivity is built, so home loads as signed in.
        TestUser.login(server, phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get() as MainActivity
        // Waits for banners, the play card label and the welcome toast, which arrive from separate
        // requests.
        TestUser.settle(500) { main.bannerAdapter.items.isNotEmpty() && text(main, R.id.kt_cwk_tv) != null && Screen.latestToast() != null }
        assertEquals(phone, text(main, R.id.id_tv))
        assertEquals(3, main.bannerAdapter.items.size)
        assertTrue(main.newsAdapter.items.isNotEmpty())
        assertTrue(text(main, R.id.iv_announcement_text)!!.isNotBlank())
        assertEquals("5小时", text(main, R.id.free_time_tv))
        assertEquals("开通", text(main, R.id.kt_cwk_tv))
        assertEquals("$phone，欢迎进入游戏~", Screen.latestToast())
        // The first child of the web container is a WebView loaded with the base URL plus a slash.
        assertEquals(server.baseUrl() + "/", shadowOf(main.binding!!.webContainer.getChildAt(0) as android.webkit.WebView).lastLoadedUrl)

        // The announcements tab reloads the news list with titles that start with 公告.
        click(main, R.id.news_gg_fl)
        TestUser.settle { main.newsAdapter.items.firstOrNull()?.title?.startsWith("公告") == true }
        assertTrue(main.newsAdapter.items.first().title!!.startsWith("公告"))

        click(main, R.id.kt_cwk_tv)
        // The open button starts WebViewActivity on the card purchase URL instead of showing it in
        // place.
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(server.baseUrl() + "/pay/card?type=card", page.getStringExtra(WebViewActivity.URL_KEY))
    }

    /** Home over a game session that is hooked on the server. */
    private fun hookedHome(): Activity {
        TestUser.login(server, phone)
        // Starts a game session, confirms it and opens a 120-duration hook on the server, so home
        // finds a hooked state.
        val session = JsonParser.parseString(TestUser.post(server, "/japi/yoo/game/start", "gameId" to "1001")).asJsonObject["data"].asJsonObject
        TestUser.post(server, "/japi/yoo/game/confirmConnect", "id" to session["id"].asString)
        TestUser.post(server, "/japi/yoo/game/openHook", "id" to session["id"].asString, "duration" to "120")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestUser.settle(500) { !text(main, R.id.hook_time_tv).isNullOrEmpty() }
        return main
    }

    @Test
    fun aHookedSessionShowsOnTheStartButtonAndCountsMinutes() {
        val main = hookedHome()
        assertEquals(R.mipmap.hooking_text, Screen.image(main.findViewById(R.id.start_game_img)))
        assertEquals("0分钟", text(main, R.id.hook_time_tv))
        // Sixty seconds of settled time moves the counter from 0 to 1 minute.
        TestUser.settle(60_000) { text(main, R.id.hook_time_tv) == "1分钟" }
        assertEquals("1分钟", text(main, R.id.hook_time_tv))
    }

    @Test
    fun aHookEndedOnRefreshStopsTheMinuteCount() {
        val main = hookedHome()
        // Closing the hook on the server only reaches home once RefreshHookStatusEvent makes it
        // reload.
        TestUser.post(server, "/japi/yoo/game/closeHook")
        EventBus.getDefault().post(RefreshHookStatusEvent())
        TestUser.settle(500) { text(main, R.id.hook_time_tv) == null }
        // After 61 s the timer stays hidden and the normal start image is back, so the minute
        // count has stopped.
        TestUser.settle(61_000)
        assertEquals(R.mipmap.mxqc_text, Screen.image(main.findViewById(R.id.start_game_img)))
        assertNull(text(main, R.id.hook_time_tv))
    }

    @Test
    fun logoutReturnsToLoginAndBackTwiceLeaves() {
        TestUser.login(server, phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestUser.settle(500) { text(main, R.id.id_tv) == phone }

        // The first back press only shows a toast, and the second one finishes the activity.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("再次滑动可退出应用", Screen.latestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)

        // A new MainActivity picks up the stored login again.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestUser.settle(500) { text(again, R.id.id_tv) == phone }
        click(again, R.id.exitImg)
        // The exit button opens a confirmation popup, whose ok clears the token and starts a new
        // home with the login popup and contentCL hidden.
        TestUser.settle(1000) { Screen.popups(again).contains("CommonCenterPopup") }
        click(again, R.id.okTv)
        TestUser.settle()
        assertEquals("", AppPreferences.accessToken)
        val home = started()
        TestUser.settle(500) { Screen.popups(home).contains("LoginPhoneVerifyPopup") }
        assertEquals(listOf("LoginPhoneVerifyPopup"), Screen.popups(home))
        assertTrue(home.findViewById<View>(R.id.contentCL).visibility != View.VISIBLE)
    }
}
