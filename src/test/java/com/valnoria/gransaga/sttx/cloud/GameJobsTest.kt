/*
 * Plays a cloud game end to end from the home screen. After login MainActivity is launched through
 * Screens, and the start button either queues or enters a game. GameActivity then streams from the
 * game host the ApiServer runs. Tests steer the server (seats, game type, paid time, IM pushes)
 * and the host through server.host commands. They check screens, toasts and popups against what
 * the server saw: the session string from games(), host packets by type, and collected samples.
 * until() gives slow flows more device time than Screens.until, and every test starts from cleared
 * preferences and memory cache.
 */
package com.valnoria.gransaga.sttx.cloud

import android.view.MotionEvent
import android.view.View
import apiserver.ApiServer
import app.net.ApiPaths
import app.support.AppHelper
import app.support.AppPreferences
import com.blankj.utilcode.util.CacheMemoryUtils
import com.google.gson.JsonParser
import com.valnoria.gransaga.sttx.MainApplication
import com.valnoria.gransaga.sttx.activity.MainActivity
import com.valnoria.gransaga.sttx.activity.WebViewActivity
import com.valnoria.gransaga.sttx.cloud.activity.GameActivity
import com.valnoria.gransaga.sttx.cloud.bean.ConnectDetail
import com.valnoria.gransaga.sttx.cloud.view.CloudGameView
import com.valvavia.sly.android.sdk.view.KeyPressViewNew
import com.valvavia.sly.android.sdk.view.PgVideoView
import com.valvavia.sly.android.sdk.view.SlyVideoView
import com.valvavia.sly.android.sdk.view.WebrtcVideoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.webrtc.AudioTrack
import start.Device
import start.Pushes
import start.Screen
import start.Screens
import start.TestUser
import java.util.Locale

/** A cloud game from home against the API stand-in and the game-host stand-in it starts. */
@RunWith(RobolectricTestRunner::class)
class GameJobsTest {
    private lateinit var server: ApiServer
    private val screens = Screens()
    private val phone = "13800005555"

    @Before
    fun setUp() {
        server = ApiServer.start(0)
        System.setProperty("app.base.url", server.baseUrl())
        // Preferences and the memory cache are cleared so that login and config from an earlier
        // test cannot leak in.
        AppPreferences.getPrefs().clear()
        CacheMemoryUtils.getInstance().clear()
        Device.install()
    }

    @After
    fun tearDown() {
        screens.close()
        System.clearProperty("app.base.url")
        server.stop()
    }

    private fun home() {
        TestUser.login(server, phone)
        screens.launch(MainActivity::class.java)
        // Home counts as ready once the logged-in phone is shown and a game_id other than "0" has
        // been loaded into the config.
        until("home") { text("id_tv") == phone && AppHelper.getConfigValue("game_id", "0") != "0" }
    }

    private fun text(name: String) = (screens.view(name) as? android.widget.TextView)?.text?.toString()

    /** Waits with more device time a round than Screens.until (the queue polls every 3 s, loading ticks). */
    private fun until(what: String, done: () -> Boolean) {
        // 300 rounds, each with 100 ms of device time and 30 ms of real sleep for background
        // threads, add up to 30 s of device clock. If the condition still fails, Screens.until
        // gets a last wait.
        repeat(300) {
            if (done()) return
            screens.settle(100)
            Thread.sleep(30)
        }
        screens.until(what, done)
    }

    /** Taps start (a debounced button: one click a second) and waits for [what]. */
    private fun start(what: String, done: () -> Boolean) {
        // A real second passes before the tap, so an earlier tap's debounce cannot swallow this
        // one.
        Thread.sleep(1000)
        screens.tap("start_game_img")
        until(what, done)
    }

    private fun game() = screens.top() as GameActivity

    /** From home into a running game: the guide shows over the game, then goes. */
    private fun play(): GameActivity {
        home()
        return enter()
    }

    private fun enter(): GameActivity {
        start("game shown") { screens.top() is GameActivity && screens.view("悬浮球")?.isShown == true }
        // The guide popup lies over the float ball on first entry. Tapping its text removes it so
        // later taps reach the game.
        if ("NewGuidePopup" in screens.popups()) screens.tap("点击悬浮球可打开游戏菜单，点击任意处继续")
        return game()
    }

    @Suppress("UNCHECKED_CAST")
    private fun packets(type: Int) = (server.host("packets") as List<Map<String, Any>>).filter { it["type"] == type }

    /**
     * The single running session as the server describes it. It is "none" when there is no session
     * or more than one, so contains() checks fail instead of throwing.
     */
    private fun session() = server.games().singleOrNull() ?: "none"

    private fun menu(item: String) {
        screens.tap("悬浮球")
        screens.until("menu") { "FloatBallPopup" in screens.popups() }
        screens.tap(item)
    }

    private inline fun <reified T : View> views(): List<T> = Screen.visible(screens.top().window.decorView).filterIsInstance<T>()

    @Test
    fun startQueuesLeavesQueuesAgainCountsDownAndEntersTheGame() {
        home()
        // With no free seats, pressing start puts the user in the queue at position 1.
        server.setSeats(0)
        start("queue") { "LineUpPopup" in screens.popups() }
        assertEquals("1", text("queue_number"))
        screens.tap("exit_sort_tv")
        screens.tap("okTv")
        // Leaving counts only when the server has dropped the session and the queue popup is gone.
        until("left the queue") { server.games().isEmpty() && "LineUpPopup" !in screens.popups() }

        start("queue again") { "LineUpPopup" in screens.popups() }
        // Freeing a seat while queued turns the queue into a ready countdown that must be
        // accepted.
        server.setSeats(1)
        until("ready countdown") { text("titleTv") == "排队成功" }
        assertTrue(text("contentTv")!!.contains("秒后自动放弃"))
        screens.tap("okTv")
        until("game") { screens.top() is GameActivity }
        val detail = game().intent.getSerializableExtra(GameActivity.EXTRA_CONNECT_DETAIL) as ConnectDetail
        assertEquals(1, detail.gameType)
        assertTrue(JsonParser.parseString(detail.connectInfo!!.extension).asJsonObject.has("qr_code_info"))
        assertTrue(session().contains("status 5"))
    }

    @Test
    fun aSessionEndedWhileTheReadyCountdownShowsLogsInAgain() {
        home()
        server.setSeats(0)
        start("queue") { "LineUpPopup" in screens.popups() }
        server.setSeats(1)
        until("ready countdown") { text("titleTv") == "排队成功" }
        // The session id is the word after "game " in the session string.
        val id = session().substringAfter("game ").substringBefore(" ")
        TestUser.post(server, "/japi/yoo/game/over", "id" to id) // ended on another client meanwhile
        screens.tap("okTv")
        // Accepting after the session ended on the server logs the user out, shows the expiry
        // toast and opens phone login.
        until("logged out") { AppPreferences.accessToken.isEmpty() && "LoginPhoneVerifyPopup" in screens.popups() }
        assertEquals("登录已失效，请重新登录", screens.toast())
    }

    @Test
    fun theStreamConnectsToTheHostThenTheGameShowsWithItsFloatBallAndFreeGameToast() {
        val game = play()
        // Exactly one connect packet of this type reaches the host, carrying the game's id.
        val connect = packets(0x200001).single()
        assertEquals(1001, connect["gameId"])
        assertEquals(1, views<SlyVideoView>().size)
        assertEquals(View.GONE, game.findViewById<View>(com.valnoria.yungransaga.jyqst.R.id.game_loading_view).visibility)
        assertEquals("当前为限免游戏，游玩不消耗时长", screens.toast())
        assertTrue(screens.view("悬浮球")!!.isShown)
        // The first-show flag for the float ball is cleared once the ball has been shown.
        assertFalse(AppPreferences.isFirstShowGameFloatBall)
    }

    @Test
    fun aPhoneGameStreamsThroughPgVideoView() {
        // Game type 2 makes the game stream through PgVideoView, where the default type used
        // SlyVideoView.
        server.setGameType(2)
        play()
        assertEquals(1, views<PgVideoView>().size)
        assertEquals(1001, packets(0x200001).single()["gameId"])
    }

    @Test
    fun aLostStreamOfAGameOverOnTheServerGoesHomeWithItsMessage() {
        server.setGameType(2)
        play()
        // Ending the game on the server and then dropping the host connection sends the app home
        // with the game-over message.
        TestUser.post(server, "/japi/yoo/game/over", "id" to session().substringAfter("game ").substringBefore(" "))
        server.host("drop")
        until("home") { screens.top() is MainActivity }
        assertEquals("游戏已结束", screens.toast())
    }

    @Test
    fun floatBallMenuSwitchesQualityAndTheNetworkViewAndOpensTheUserCentre() {
        val game = play()
        menu("pl_quality_03")
        // The quality change must first show at the server, and only then is the menu item checked
        // as selected.
        until("quality at the server") { session().contains("quality 2") }
        screens.until("selected") { screens.view("pl_quality_03")!!.isSelected }
        val info = game.findViewById<View>(com.valnoria.yungransaga.jyqst.R.id.video_info_view)
        // Two taps turn the network view on and then off. Each time, its visibility follows the
        // switch's selected state.
        repeat(2) {
            screens.tap("network_status_switch")
            assertEquals(screens.view("network_status_switch")!!.isSelected, info.visibility == View.VISIBLE)
        }
        screens.tap("user_center_tv")
        screens.until("user centre") { screens.top() is WebViewActivity }
        assertEquals(server.baseUrl() + "/user", screens.top().intent.getStringExtra(WebViewActivity.URL_KEY))
    }

    @Test
    fun hookStartsTicksEachMinuteAndStopsAndThe130123PushShowsTheRemainingTime() {
        (RuntimeEnvironment.getApplication() as MainApplication).initNimSdk()
        play()
        // 120 minutes of paid time shows in the menu as 2.0 hours.
        server.givePaidTime(phone, 120)
        screens.tap("悬浮球")
        until("hook time") { text("canHookDuration") == "可挂机时长：2.0小时" }
        screens.tap("open_hook_iv")
        screens.tap("okTv")
        until("hooked") { session().contains("hook 30 min") && text("total_hook_time") == "0分钟" }
        // One minute of device time moves the hooked total from 0 to 1 minute.
        screens.settle(60_000)
        assertEquals("1分钟", text("total_hook_time"))
        menu("end_hook_tv")
        screens.tap("okTv")
        // After the hook ends the total-time view is gone, not just emptied.
        until("hook off") { session().contains("hook off") && screens.view("total_hook_time") == null }

        server.pushImMessage(phone, Pushes.notification(130123, "剩余时长不足", "{\"duration\":300}"))
        until("remaining time") { text("remainingTimeTv") != null }
    }

    @Test
    fun theHookTimePickerStepsByHalfHoursInACommaDecimalLocale() {
        play()
        server.givePaidTime(phone, 120)
        screens.tap("悬浮球")
        until("hook time") { text("canHookDuration") == "可挂机时长：2.0小时" }
        val locale = Locale.getDefault()
        // A German default locale writes decimals with a comma. The expected "1.0" keeps a dot, so
        // the picker's text must not follow the default locale. The finally block restores the old
        // locale for later tests.
        Locale.setDefault(Locale.GERMANY)
        try {
            repeat(2) { screens.tap("plus_img") }
            screens.tap("minus_img")
        } finally {
            Locale.setDefault(locale)
        }
        // Half-hour steps make two pluses and one minus a net +0.5, so 1.0 means the picker
        // started at 0.5.
        assertEquals("1.0", text("set_hook_time"))
    }

    @Test
    fun backTwiceQuitsButAHookedGameGoesHomeAndKeepsRunning() {
        play()
        // The first back only warns with a toast. The second quits, and the session disappears
        // from the server.
        screens.top().onBackPressed()
        assertEquals("再次滑动可退出游戏", screens.toast())
        screens.top().onBackPressed()
        until("quit") { server.games().isEmpty() && screens.top() is MainActivity }

        enter()
        // The hook is opened on the server directly, so the app knows nothing of it until the menu
        // is opened.
        TestUser.post(server, ApiPaths.openHookPath, "duration" to "60")
        screens.tap("悬浮球") // the menu asks the server for the game's info
        until("hook known") { text("total_hook_time") != null }
        screens.tap("back_home_tv")
        // With a hook running, going home offers to suspend the game rather than quit. The session
        // then stays at status 5 with its 60-minute hook.
        until("hooked choice") { text("okTv") == "挂起游戏" }
        screens.tap("okTv")
        until("home") { screens.top() is MainActivity }
        assertTrue(session(), session().contains("status 5") && session().contains("hook 60 min"))
    }

    @Test
    fun standbyContinuesErrorRetriesAndAnExitedGameGoesOfflineAfter30Seconds() {
        val game = play()
        server.host("idle")
        // The host's idle command brings up the no-activity prompt. Continuing sends a packet of
        // this type with subType 2.
        until("standby") { text("contentTv")?.startsWith("检测到您长时间没有操作") == true }
        screens.tap("okTv")
        until("continue packet") { packets(0x20010B).any { it["subType"] == 2 } }

        server.host("reject")
        // After the host rejects the connection, cancelling the error popup brings the loading
        // view back until the stream reconnects.
        until("error popup") { text("contentTv") == "网络连接异常，请稍后重试或提交反馈" }
        screens.tap("cancelTv")
        val loading = game.findViewById<View>(com.valnoria.yungransaga.jyqst.R.id.game_loading_view)
        assertTrue(loading.isShown)
        until("reconnected") { !loading.isShown }

        server.host("exit")
        until("exited popup") { text("contentTv")?.startsWith("检测到您的游戏已退出") == true }
        // 31 s of device time goes past the 30 s the exited-game popup waits. After that the
        // session is gone and the app is home.
        screens.settle(31_000)
        until("offline") { server.games().isEmpty() && screens.top() is MainActivity }
    }

    @Test
    fun theStreamIsMutedInTheBackgroundAndUnmutedInTheForeground() {
        play()
        val video = views<WebrtcVideoView>().single()
        // The audio track is private, so it is read by reflection to see whether it is on.
        val audio = WebrtcVideoView::class.java.getDeclaredField("mAudioTrack").apply { isAccessible = true }.get(video) as AudioTrack
        // only this game is started (activities that earlier test classes left started are not counted)
        Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl").let { c ->
            c.getDeclaredField("mForegroundCount").apply { isAccessible = true }.setInt(c.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null), 1)
        }
        // Each switch of the app between background and foreground turns the stream's audio track
        // off and on again.
        screens.background()
        assertFalse(audio.isOn)
        screens.foreground()
        assertTrue(audio.isOn)
        screens.background()
        assertFalse(audio.isOn)
    }

    @Test
    fun aGameMessageThatVouchersAreShortOffersTheVoucherPage() {
        play()
        // The host's voucher message raises a popup. Its OK opens the voucher pay page with
        // voucher_not_enough in the json query.
        server.host("voucher")
        until("voucher popup") { text("contentTv")?.contains("可用代金券数量不足") == true }
        screens.tap("okTv")
        screens.until("voucher page") { screens.top() is WebViewActivity }
        val url = screens.top().intent.getStringExtra(WebViewActivity.URL_KEY)!!
        assertTrue(url, url.startsWith(server.baseUrl() + "/pay/voucher?json=") && url.contains("voucher_not_enough"))
    }

    @Test
    fun aVirtualKeyPlacedInTheKeyEditorReachesTheHostAsItsPacket() {
        play()
        val view = views<CloudGameView>().single()
        // The first showKeyboard opens the key editor, where gp_item_08 places the X key. After
        // the second call, exactly one KeyPressViewNew is on screen.
        view.showKeyboard()
        screens.tap("gp_item_08") // X
        view.showKeyboard()
        val key = views<KeyPressViewNew>().single()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and then an up at (5, 5), inside the key, make two pad packets. Each
            // MotionEvent is recycled after dispatch.
            MotionEvent.obtain(0, 0, action, 5f, 5f, 0).also { key.dispatchTouchEvent(it) }.recycle()
        }
        until("pad packets") { packets(0x200010).size == 2 }
        // The press packet carries the key's button value and the release packet carries 0, in
        // that order.
        assertEquals(listOf(16384, 0), packets(0x200010).map { it["buttons"] })
    }

    @Test
    fun qualitySamplesOfTheRunningGameArePostedToTheCollector() {
        play()
        // Quality samples are posted while the game runs. The first one must name the quality
        // event and the running game's id.
        until("samples") { server.collected("/dssp/collect").isNotEmpty() }
        val event = JsonParser.parseString(server.collected("/dssp/collect")[0]).asJsonObject
        assertEquals("cloudgame_sdk_quality", event["event"].asString)
        assertEquals(1001, event["game_id"].asInt)
    }
}
