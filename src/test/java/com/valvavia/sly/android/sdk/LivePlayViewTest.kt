/*
 * Starts a game for a logged-in user on ApiServer, passes the resulting ConnectInfo to the SDK's
 * play views (LivePlayView over WebRTC, VideoPlayView and VideoPlayViewNew) and checks their
 * EventObserver callbacks, muting and retry behaviour. Every field is built per test instance, so
 * each test gets its own server, whose URL goes into app.base.url while the fields initialize,
 * before the activity is built. The observer is a dynamic Proxy that records every callback by
 * method name, so any EventObserver method ends up in events.
 */
package com.valvavia.sly.android.sdk

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import apiserver.ApiServer
import com.google.gson.JsonParser
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.view.LivePlayView
import com.valvavia.sly.android.sdk.view.VideoPlayView
import com.valvavia.sly.android.sdk.view.VideoPlayViewNew
import com.valvavia.sly.android.sdk.view.WebrtcPlay
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.webrtc.AudioTrack
import start.TestUser

/** An SDK caller watches a running game through LivePlayView over WebRTC (API stand-in, its game host). */
@RunWith(RobolectricTestRunner::class)
class LivePlayViewTest {
    /**
     * Initializers run top to bottom, so the property is already set when the activity below is
     * built.
     */
    private val server = ApiServer.start(0).also { System.setProperty("app.base.url", it.baseUrl()) }
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Only onFrameResolutionChanged gets its size appended, for example "onFrameResolutionChanged
     * 1280x720".
     */
    private val observer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventObserver::class.java)) { _, m, args ->
        events.add(m.name + (if (m.name == "onFrameResolutionChanged") " ${args[0]}x${args[1]}" else ""))
    } as EventObserver
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        System.clearProperty("app.base.url")
        server.stop()
    }

    /** A user's running game: the ConnectInfo an SDK caller has for it. */
    private fun gameInfo(rts: Int): ConnectInfo {
        TestUser.login(server, "13800006666")
        // Starts game 1001 for the logged-in user. The reply's data object supplies the id, token
        // and serial.
        val game = JsonParser.parseString(TestUser.post(server, "/japi/yoo/game/start", "gameId" to "1001")).asJsonObject["data"].asJsonObject
        TestUser.post(server, "/japi/yoo/game/confirmConnect", "id" to game["id"].asString)
        // The WebRTC test passes rts 1 and the GSY test passes rts 0.
        return ConnectInfo().apply { token = game["token"].asString; serial = game["serial"].asString; this.rts = rts }
    }

    /**
     * Muting disables the remote audio track it received (unified plan: onAddTrack), and a caller
     * retrying with the same ConnectInfo object is still authorized (one "Bearer " prefix).
     */
    @Test
    fun rtcViewReportsStartAndTheHostsFrameSize() {
        val info = gameInfo(1)
        val view = LivePlayView(activity)
        activity.setContentView(view)
        view.startPlay(info, observer)
        // Allows up to ten settle rounds of 1000 ms while waiting for at least two events.
        repeat(10) { TestUser.settle(1000) { events.size >= 2 } }
        assertTrue("events: $events", events.containsAll(listOf("onStartPlayerVideo", "onFrameResolutionChanged 1280x720")))
        assertTrue(view.isInPlayingState())
        view.setNeedMute(true)
        val layout = view.getChildAt(0) as ViewGroup
        val play = (0 until layout.childCount).map { layout.getChildAt(it) }.single { it is WebrtcPlay }
        // Reads the private mAudioTrack by reflection. If no track was received, the check treats
        // audio as still on, so the assertion fails.
        val track = WebrtcPlay::class.java.getDeclaredField("mAudioTrack").apply { isAccessible = true }.get(play) as AudioTrack?
        assertFalse("remote audio still on", track?.isOn ?: true)
        view.destroy()
        events.clear()
        // Starts again with the same info object after destroy, and the same authorization must
        // still work.
        view.startPlay(info, observer)
        repeat(10) { TestUser.settle(1000) { events.size >= 2 } }
        assertTrue("events: $events", events.contains("onStartPlayerVideo"))
        view.destroy()
    }

    /** The GSY view: a retry with the same ConnectInfo object is still authorized. */
    @Test
    fun gsyRetryWithTheSameConnectInfoPlaysAgain() {
        val info = gameInfo(0)
        val view = VideoPlayView(activity)
        activity.setContentView(view)
        view.startPlay(info, observer)
        repeat(5) { TestUser.settle(1000) { events.size >= 1 } }
        events.clear()
        view.startPlay(info, observer)
        repeat(5) { TestUser.settle(1000) { events.size >= 1 } }
        // After the retry, exactly one callback is expected.
        assertEquals(listOf("onStartPlayerVideo"), events)
    }

    /** The player's retry after an error does not restart a player that destroy stopped. */
    @Test
    fun destroyCancelsThePlayersPendingRetry() {
        val view = VideoPlayViewNew(activity)
        activity.setContentView(view)
        view.startPlay("", observer) // an error: a retry in 5 s
        shadowOf(Looper.getMainLooper()).idle()
        view.startPlay(server.baseUrl() + "/live/s.flv", observer)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view.isInPlayingState())
        view.destroy()
        // Six seconds of looper time pass the 5 s retry that the empty URL scheduled, and the
        // destroyed player must stay stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(view.isInPlayingState())
    }
}
