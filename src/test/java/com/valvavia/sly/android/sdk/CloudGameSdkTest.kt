/*
 * Runs the cloud-game SDK's views end to end: PgVideoView for phone games and SlyVideoView for PC
 * games. A GameHost serves the session and records every packet it receives, and an HttpServer
 * created in setUp answers the SDK's form-encoded API calls with a Gson code/msg/data envelope.
 * The server's URL reaches the SDK through app.base.url before SlySdk.initialize runs. Each test
 * starts a game with connectInfo and the observer, which turns every callback into a string in
 * events, then waits with await for events or packets(type) before checking packet fields,
 * collected quality reports or the saved key layout. The handler reads sign, qualityStart and
 * layouts, so a test changes them before starting a game.
 */
package com.valvavia.sly.android.sdk

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.popup.ConfigVirtualKeyPopup
import com.valvavia.sly.android.sdk.util.AppUtils
import com.valvavia.sly.android.sdk.util.EncodeUtils
import com.valvavia.sly.android.sdk.view.KeyPressViewNew
import com.valvavia.sly.android.sdk.view.MouseViewNew
import com.valvavia.sly.android.sdk.view.PgVideoView
import com.valvavia.sly.android.sdk.view.SlyVideoView
import com.valvavia.sly.android.sdk.view.VirtualToolbarView
import gamehost.GameHost
import java.net.InetSocketAddress
import java.math.BigInteger
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.webrtc.RTCStats
import java.time.Duration

/**
 * The cloud-game SDK from its own entry points against the game-host stand-in and a small
 * in-test API server (connect info, sdk_quality config, key layouts, DSSP collector).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudGameSdkTest {
    private lateinit var host: GameHost
    private lateinit var session: GameHost.Session
    private lateinit var api: HttpServer
    /**
     * Holds the raw request bodies posted to /dssp/collect. It is a CopyOnWriteArrayList because
     * the server thread adds to it while the test thread reads.
     */
    private val collected = CopyOnWriteArrayList<String>()
    /**
     * The layout saved through /sdk/vb/save, always under configId "9", and returned by
     * /sdk/vb/detail.
     */
    private val layouts = HashMap<String, String>()
    /**
     * The sign returned in the connect info. setUp copies the session's own sign into it, and a
     * test replaces it to make the host reject the connect.
     */
    private var sign = ""
    /**
     * The value returned for the "start" config code. The phone-session test keeps "1" and expects
     * quality reports, while other tests set "0".
     */
    private var qualityStart = "1"
    private lateinit var activity: Activity
    private val events = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        host = GameHost.start(0)
        // 7L and 42L equal the acid and gameId that the connect packet is later checked for.
        session = host.openSession(7L, 42L, 3)
        sign = session.sign
        api = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        api.createContext("/") { ex ->
            val form = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // Parts without "=" are dropped, values are URL-decoded and a repeated key keeps its
            // last value. For example, "acid=7&token=Bearer%20t1" becomes {acid=7, token=Bearer
            // t1}.
            val p = form.split("&").filter { it.contains("=") }.associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }
            // Unknown paths get null data. connectInfo echoes the requested acid, vb/detail
            // returns whatever layouts holds for the requested configId, and collect only records
            // the body.
            val data: Any? = when (ex.requestURI.path) {
                "/sdk/game/connectInfo" -> mapOf("signalAddr" to host.signalAddr(), "acid" to p["acid"]!!.toLong(),
                    "hostId" to session.hostId, "sessionId" to session.sessionId, "platformId" to 3, "gameId" to 42, "sign" to sign)
                "/sdk/config/list" -> listOf(mapOf("code" to "start", "value" to qualityStart), mapOf("code" to "interval", "value" to "2"))
                "/sdk/vb/save" -> { layouts["9"] = p["config"]!!; mapOf("configId" to 9) }
                "/sdk/vb/detail" -> mapOf("config" to layouts[p["configId"]], "configId" to 9, "version" to "1", "mode" to 1)
                "/dssp/collect" -> { collected.add(form); null }
                else -> null
            }
            // Any token other than "Bearer t1" on connectInfo gets an error envelope. So a "bad"
            // token fails, and so would a token prefixed twice, "Bearer Bearer t1".
            val body = if (ex.requestURI.path == "/sdk/game/connectInfo" && p["token"] != "Bearer t1") {
                """{"errcode":20119,"errmsg":"token invalid"}"""
            } else {
                com.google.gson.Gson().toJson(mapOf("code" to 0, "msg" to "ok", "data" to data))
            }.toByteArray()
            // The Content-Length is set to the exact body size, and closing the stream completes
            // the exchange.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        api.start()
        // The property is set after start() so the bound port is known, and before initialize.
        System.setProperty("app.base.url", "http://localhost:${api.address.port}")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SlySdk.initialize(activity.application, "app1", "key1", "ch1", env = "pro").debug(true)
    }

    @After
    fun tearDown() {
        host.stop()
        api.stop(0)
        System.clearProperty("app.base.url")
    }

    /**
     * Returns at once if cond already holds. Otherwise each round idles 250 ms of looper time and
     * sleeps 40 ms, and after timeoutMs of wall clock it fails with the events seen so far.
     */
    private fun await(what: String, timeoutMs: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            assertTrue("timed out waiting for $what; events=$events", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(40)
        }
    }

    private val observer = object : EventObserver {
        // Records the name alone, or "name:code" using optInt, which gives 0 when there is no
        // code. For example, onOtherException with code 8208 records "otherException:8208".
        private fun on(name: String, json: JSONObject? = null) { events.add(if (json == null) name else "$name:${json.optInt("code")}") }
        override fun onReconnectGameStart(json: JSONObject) = on("reconnectStart")
        override fun onRestartGameStart(json: JSONObject) = on("restartStart")
        override fun onNetworkDelay(json: JSONObject) = on("delay")
        override fun onWebrtcConnected(json: JSONObject) = on("webrtcConnected")
        override fun onStartUpSuccess(json: JSONObject) = on("startUp")
        override fun onSuccess(json: JSONObject) = on("success", json)
        override fun onFailed(json: JSONObject) = on("failed", json)
        override fun onConnectFailed(json: JSONObject) = on("connectFailed", json)
        override fun onOtherException(json: JSONObject) = on("otherException", json)
        override fun onLongTimeNoOperation(json: JSONObject) = on("idle")
        override fun onLoadPersonalData(json: JSONObject) = on("personal")
        override fun onClickNumAssistant(json: JSONObject) = on("numAssistant")
        override fun onDeleteMyVb(json: JSONObject) = on("deleteVb")
        // Records the configId from the reply, so a save answered with configId 9 gives
        // "saveVb:9".
        override fun onSaveMyVb(json: JSONObject) = on("saveVb:" + json.optLong("configId"))
        override fun onShowHideFloatBall(isShow: Boolean) = on("floatBall:$isShow")
        override fun onFirstFrameRendered(json: JSONObject) = on("firstFrame")
        override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) = on("size:${videoWidth}x$videoHeight")
        override fun onGameLoadFileSuccess(gameLoadData: List<com.valvavia.sly.android.sdk.bean.GameFileBean>?, shareNo: String?) = on("files")
        override fun onConfigInfoSuccess(json: JSONObject) = on("configInfo")
    }

    /**
     * The default token "t1" is authorized only when it reaches the server as "Bearer t1". acid 7
     * matches the opened session.
     */
    private fun connectInfo(token: String = "t1") = ConnectInfo().apply {
        this.token = token; acid = 7L; serial = "s-1"; viewType = 1; channelId = "ch1"; userId = 5L; gameName = "游戏"
    }

    /**
     * Builds a single-pointer event, by default at (10, 10), with down and event time both set to
     * the current uptime, and recycles it after dispatch.
     */
    private fun touch(view: View, action: Int, x: Float = 10f, y: Float = 10f) {
        val now = SystemClock.uptimeMillis()
        val ev = MotionEvent.obtain(now, now, action, x, y, 0)
        view.dispatchTouchEvent(ev)
        ev.recycle()
    }

    /**
     * Selects the packets the host recorded whose type field equals the given type.
     */
    private fun packets(type: Int) = session.packets.filter { it["type"] == type }

    /**
     * A depth-first search in child order that includes root and does not look inside a match. So
     * first() is the earliest match in the tree.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(root: View, cls: Class<T>): List<T> =
        if (cls.isInstance(root)) listOf(root as T)
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), cls) } } ?: emptyList()

    /** Phone game session: host reply parsed, a touch reaches the host, quality samples reach the collector. */
    @Test
    fun phoneGameSessionSendsTouchAndReportsQuality() {
        val view = PgVideoView(activity)
        activity.setContentView(view)
        view.startFullScreen()
        assertTrue(view.startGame(connectInfo(), observer))
        await("startup (state 100)") { events.contains("startUp") }
        // Exactly one connect packet is expected, carrying the acid, gameId and sign from the
        // connect info.
        val connect = packets(0x200001).single()
        assertEquals(7L, connect["acid"]); assertEquals(42, connect["gameId"]); assertEquals(sign, connect["sign"])
        await("heartbeat after ret 0") { packets(0x200006).isNotEmpty() }

        // Down and up on the inner video view must arrive as two touch packets whose action values
        // are 1 and then 2.
        touch(view.mVideoView, MotionEvent.ACTION_DOWN)
        touch(view.mVideoView, MotionEvent.ACTION_UP)
        await("touch packets") { packets(0x20010F).size == 2 }
        assertEquals(listOf(1, 2), packets(0x20010F).map { it["action"] })

        await("quality event at the collector") { collected.isNotEmpty() }
        // The collector body is parsed as JSON. Its quality_value is URL-encoded JSON text holding
        // the array of samples.
        val event = JsonParser.parseString(collected[0]).asJsonObject
        assertEquals("cloudgame_sdk_quality", event["event"].asString)
        assertEquals(42L, event["game_id"].asLong)
        val samples = JsonParser.parseString(URLDecoder.decode(event["quality_value"].asString, "UTF-8")).asJsonArray
        assertEquals(2, samples.size())
        // The frame field is written as width*height.
        assertEquals("1280*720", (samples[0] as JsonObject)["frame"].asString)
        view.destroy()
    }

    /** A stalled video (no frame emitted between two samples) still gives a sample: the average delay. */
    @Test
    fun stalledVideoStillGivesAQualitySample() {
        // The counters in the stats total 0.9 s of jitter-buffer delay over 30 emitted frames.
        val track = RTCStats(0L, "track", "T01", mapOf("kind" to "video", "frameWidth" to 1280L, "frameHeight" to 720L,
            "jitterBufferDelay" to 0.9, "jitterBufferEmittedCount" to BigInteger.valueOf(30)))
        val last = HashMap<String, Any>()
        // The first call fills last with these counters. The second call sees the same counters,
        // meaning no frame was emitted in between, and still reports the average delay: 0.9 s / 30
        // = 30 ms.
        AppUtils.parseRTCStatsReport(last, mapOf("T01" to track))
        assertEquals(30, AppUtils.parseRTCStatsReport(last, mapOf("T01" to track))["delay"].asInt)
    }

    /** Fault path: a connect packet whose sign the host rejects (ret 1000) is reported as check failure 8208. */
    @Test
    fun rejectedSignIsReportedAsCheckFailure() {
        // A sign the host does not accept makes it reject the connect. qualityStart "0" is set as
        // well.
        sign = "forged"
        qualityStart = "0"
        val view = PgVideoView(activity)
        activity.setContentView(view)
        view.startGame(connectInfo(), observer)
        await("check failure") { events.contains("otherException:8208") }
        assertTrue(!events.contains("startUp"))
        view.destroy()
    }

    /** Fault path: an error envelope for the connect info fails the start with 8194. */
    @Test
    fun connectInfoErrorFailsTheStart() {
        val view = PgVideoView(activity)
        activity.setContentView(view)
        // "bad" reaches the server as "Bearer bad", gets the error envelope and fails with 8194
        // before any packet reaches the host.
        view.startGame(connectInfo("bad"), observer)
        await("connect failure") { events.contains("connectFailed:8194") }
        assertTrue(session.packets.isEmpty())
    }

    /** PC game: key and mouse press reach the host; an edited layout is saved and read back as protobuf Base64. */
    @Test
    fun pcGameKeysAndEditedLayout() {
        val sly = SlyVideoView(activity)
        activity.setContentView(sly)
        assertTrue(sly.startGame(connectInfo(), observer))
        await("startup") { events.contains("startUp") }
        // This key appears later in the saved layout as type 100 with primaryCode 4.
        sly.addKeyboard(100, 4)
        sly.addVirtualKey(listOf(VirtualKey(type = 200)), 0, true, true, false)
        // MouseViewNew is itself a KeyPressViewNew, so it is excluded to get the keyboard key.
        val key = find(sly, KeyPressViewNew::class.java).first { it !is MouseViewNew }
        touch(key, MotionEvent.ACTION_DOWN); touch(key, MotionEvent.ACTION_UP)
        val mouse = find(sly, MouseViewNew::class.java).single()
        touch(mouse, MotionEvent.ACTION_DOWN); touch(mouse, MotionEvent.ACTION_UP)
        await("key and mouse packets") { packets(0x200002).size == 2 && packets(0x20010B).size == 2 }
        assertEquals(listOf(0x41, 0x41), packets(0x200002).map { it["vk"] })
        assertEquals(listOf(0x1E, 0x1E), packets(0x200002).map { it["scanCode"] })
        // State is 1 on press and 0 on release, for both the key packets and the mouse packets.
        assertEquals(listOf(1, 0), packets(0x200002).map { it["state"] })
        assertEquals(listOf(1, 0), packets(0x20010B).map { it["state"] })
        assertEquals(listOf(1, 1), packets(0x20010B).map { it["button"] })

        // a finger held on the video past the drag time presses the left button until it lifts
        touch(sly.mVideoView, MotionEvent.ACTION_DOWN)
        Thread.sleep(800)
        touch(sly.mVideoView, MotionEvent.ACTION_UP)
        await("drag press and release") { packets(0x20010B).size == 4 }
        assertEquals(listOf(1, 0), packets(0x20010B).drop(2).map { it["state"] })

        // showKeyboard is called before and after editing. In between, tapping the key opens
        // ConfigVirtualKeyPopup instead of sending key packets.
        sly.showKeyboard()
        touch(key, MotionEvent.ACTION_DOWN); touch(key, MotionEvent.ACTION_UP)
        val popup = find(activity.window.decorView, ConfigVirtualKeyPopup::class.java).single()
        popup.findViewById<View>(R.id.cvk_key_model_03).performClick()
        // Choosing model 03 and size step 2 is what gives mode 3 and sizeGear 2 in the layout read
        // below.
        popup.findViewById<SeekBar>(R.id.cvk_key_size_seekbar).progress = 2
        popup.dismiss()
        sly.showKeyboard()

        // The layout is Base64 text under "vk". toVkList reads the decoded bytes back into
        // VirtualKey entries.
        val saved = sly.gameConfigInfo!!.configMap!!["vk"]!!
        val keys = AppUtils.toVkList(EncodeUtils.base64Decode(saved))
        val edited = keys.single { it.type == 100 }
        assertEquals(4, edited.primaryCode); assertEquals(3, edited.mode); assertEquals(2, edited.sizeGear)
        assertEquals(1, keys.count { it.type == 200 })

        // The save is stored under "9" and the reply's configId of 9 produces the saveVb:9 event.
        sly.requestMyVbSave(null, 1, "mine", null)
        await("layout saved on the server") { events.contains("saveVb:9") }
        // Clears the on-screen keys, so the later count of two views (key and mouse) can only come
        // from the detail reply.
        sly.addVirtualKey(emptyList(), 0, true, true, true)
        sly.requestMyVbDetail(9L, null, null)
        await("layout read back") { find(sly, KeyPressViewNew::class.java).size == 2 }
        val restored = find(sly, KeyPressViewNew::class.java).first { it !is MouseViewNew }
        assertEquals(3, restored.keyModel); assertEquals(2, restored.sizeGear); assertEquals(4, restored.primaryCode)
        sly.destroy()
    }

    /** A toolbar key whose touch its pages list takes over as a swipe (cancel, not up) is released at the host. */
    @Test
    fun toolbarKeySwipedAwayIsReleased() {
        val sly = SlyVideoView(activity)
        activity.setContentView(sly)
        assertTrue(sly.startGame(connectInfo(), observer))
        await("startup") { events.contains("startUp") }
        // A type-600 toolbar whose single wheel entry, a type-100 key with primaryCode 4, shows
        // the label "A".
        sly.addVirtualKey(listOf(VirtualKey(type = 600, combinationWheel = listOf(VirtualKey(type = 100, primaryCode = 4)))), 0, true, true, false)
        shadowOf(Looper.getMainLooper()).idle()
        val bar = find(sly, VirtualToolbarView::class.java).single()
        val key = find(bar, TextView::class.java).first { it.text == "A" }.parent as View
        // Converts the key's bounds into the bar's coordinates, so the touch dispatched to the bar
        // lands on the key's center.
        val at = Rect().also { key.getDrawingRect(it); bar.offsetDescendantRectToMyCoords(key, it) }
        touch(bar, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY())
        // Moving 100 px sideways makes the pages list take the gesture over, so the key receives
        // cancel instead of up and must still be released.
        touch(bar, MotionEvent.ACTION_MOVE, at.exactCenterX() + 100, at.exactCenterY())
        await("key press and release") { packets(0x200002).size == 2 }
        assertEquals(listOf(1, 0), packets(0x200002).map { it["state"] })
        sly.destroy()
    }

    /** A combination key (keys together) whose wheel entry comes first still presses the keys after it. */
    @Test
    fun combinationKeyWithAWheelEntryFirstPressesTheOtherKeys() {
        val sly = SlyVideoView(activity)
        activity.setContentView(sly)
        assertTrue(sly.startGame(connectInfo(), observer))
        await("startup") { events.contains("startUp") }
        // The wheel's first entry, type 203, comes before the type-100 key that must still be
        // pressed.
        sly.addVirtualKey(listOf(VirtualKey(type = 105, combinationWheel = listOf(VirtualKey(type = 203), VirtualKey(type = 100, primaryCode = 4)))),
            0, true, true, false)
        val key = find(sly, KeyPressViewNew::class.java).single()
        touch(key, MotionEvent.ACTION_DOWN); touch(key, MotionEvent.ACTION_UP)
        await("key press and release") { packets(0x200002).size == 2 }
        assertEquals(listOf(1, 0), packets(0x200002).map { it["state"] })
        sly.destroy()
    }

    /** startGame retried with the same ConnectInfo object after 5 s still sends one "Bearer " prefix. */
    @Test
    fun phoneGameRetryWithTheSameConnectInfoIsAuthorized() {
        qualityStart = "0"
        val view = PgVideoView(activity)
        activity.setContentView(view)
        val info = connectInfo()
        assertTrue(view.startGame(info, observer))
        // The configInfo event shows that the connect info was authorized and received.
        await("connect info") { events.contains("configInfo") }
        view.destroy()
        events.clear()
        Thread.sleep(5000) // startGame takes no second start within 5 s (wall clock)
        // This reuses the same ConnectInfo object. If the first start had stored the "Bearer "
        // prefix in its token, the server would now reject it, so configInfo arriving first proves
        // it was accepted.
        assertTrue(view.startGame(info, observer))
        await("connect info again") { events.isNotEmpty() }
        assertEquals("configInfo", events[0])
        view.destroy()
    }
}
