package com.valvavia.sly.android.sdk

import android.app.Activity
import apiserver.ApiServer
import com.google.gson.JsonParser
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.view.LivePlayView
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.TestUser

/** J28: an SDK caller watches a running game through LivePlayView over WebRTC (API stand-in, its game host). */
@RunWith(RobolectricTestRunner::class)
class LivePlayViewTest {
    @Test
    fun rtcViewReportsStartAndTheHostsFrameSize() {
        val server = ApiServer.start(0)
        System.setProperty("app.base.url", server.baseUrl())
        try {
            TestUser.login(server, "13800006666")
            val game = JsonParser.parseString(TestUser.post(server, "/japi/yoo/game/start", "gameId" to "1001")).asJsonObject["data"].asJsonObject
            TestUser.post(server, "/japi/yoo/game/confirmConnect", "id" to game["id"].asString)
            val events = CopyOnWriteArrayList<String>()
            val observer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EventObserver::class.java)) { _, m, args ->
                events.add(m.name + (if (m.name == "onFrameResolutionChanged") " ${args[0]}x${args[1]}" else ""))
            } as EventObserver
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val view = LivePlayView(activity)
            activity.setContentView(view)
            view.startPlay(ConnectInfo().apply { token = game["token"].asString; serial = game["serial"].asString; rts = 1 }, observer)
            repeat(10) { TestUser.settle(1000) { events.size >= 2 } }
            assertTrue("events: $events", events.containsAll(listOf("onStartPlayerVideo", "onFrameResolutionChanged 1280x720")))
            assertTrue(view.isInPlayingState())
            view.destroy()
        } finally {
            System.clearProperty("app.base.url")
            server.stop()
        }
    }
}
