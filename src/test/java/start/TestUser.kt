/*
 * Brings the app into a logged-in state against an ApiServer for Robolectric tests. login wipes
 * stored preferences, the memory cache and stale activity subscriptions, then drives the app's own
 * SMS-code and phone-login requests, waiting with settle between them; post sends further requests
 * under the stored token.
 */
package start

import android.app.Activity
import android.os.Looper
import apiserver.ApiServer
import app.net.ApiRequests
import app.net.ViewCallback
import app.support.AppPreferences
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** A user who logged in earlier through the app's own requests (and passed the real-name check). */
object TestUser {
    /**
     * Runs up to 100 rounds, each idling the main looper for millis/100+1 ms and then sleeping 15
     * ms of real time so other threads can answer; it returns once until holds, or silently after
     * all rounds, e.g. millis 0 gives 100 rounds of 1 ms and about 1.5 s of wall time.
     */
    fun settle(millis: Long = 0, until: () -> Boolean = { false }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 100 + 1))
            if (until()) return
            Thread.sleep(15)
        }
    }

    fun login(server: ApiServer, phone: String, realName: Boolean = true) {
        AppPreferences.getPrefs().clear()
        CacheMemoryStaticUtils.clear() // a new process: nothing in memory (e.g. is_new_version)
        // nor screens that earlier tests (other application instances) left open, which would take this login's events
        ReflectionHelpers.getField<Map<Any, *>>(EventBus.getDefault(), "typesBySubscriber").keys.filterIsInstance<Activity>()
            .filter { it.application !== RuntimeEnvironment.getApplication() }.forEach { EventBus.getDefault().unregister(it) }
        AppPreferences.needShowAgreement = false
        val view = object : ViewCallback {
            var ended = 0
            override fun end(requestId: Int) {
                ended++
            }
        }
        ApiRequests.sendSmsCode(view, phone, requestId = 302)
        // Login may only start once the first end has arrived, since server.smsCode reads the code
        // that request made.
        settle { view.ended == 1 }
        ApiRequests.loginByPhone(view, phone, server.smsCode(phone), 303)
        settle { view.ended == 2 }
        if (realName) {
            post(server, "/api/user/v1/info/idauth", "real_name" to "张三", "id_card" to "11010119900307777X")
            AppPreferences.setRealNameAuthStatus(true)
        }
    }

    /** A request as another client of the same account makes it (unsigned). */
    fun post(server: ApiServer, path: String, vararg params: Pair<String, String>): String {
        // The token is the one the app stored at login, so the server takes the request as that
        // user's.
        val form = FormBody.Builder().add("access_token", AppPreferences.accessToken)
        params.forEach { form.add(it.first, it.second) }
        return OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).post(form.build()).build())
            .execute().use { it.body!!.string() }
    }
}
