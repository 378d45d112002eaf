/*
 * Drives MainActivity under Robolectric against a local ApiServer to check the upgrade offer
 * dialog, forced and skipped versions, and the full-client DownloadView through download, pause,
 * resume, failure, install and launch. setUp must run in this order: the server starts first so
 * its URL can go into the app.base.url property before Device.install and TestUser.login run, and
 * tearDown undoes both. Work happens on real threads, so await and TestUser.settle alternate
 * between idling the main looper and sleeping on the wall clock until a condition holds. The
 * dialog() and image() helpers read the visible state that the assertions compare.
 */
package com.valnoria.gransaga.sttx.view

import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.valnoria.gransaga.sttx.bean.DownloadApkBean
import org.robolectric.shadows.ShadowNetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import apiserver.ApiServer
import app.support.AppPreferences
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valnoria.gransaga.sttx.activity.MainActivity
import com.valnoria.gransaga.sttx.popup.CommonCenterPopup
import app.net.ApiPaths
import org.junit.Assert.assertTrue
import start.Screen
import com.valnoria.yungransaga.jyqst.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.Device
import start.TestUser
import java.time.Duration

/** The upgrade check and the full-client download against the API stand-in's APK. */
@RunWith(RobolectricTestRunner::class)
class UpgradeDownloadTest {
    private lateinit var server: ApiServer
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Port 0 makes the OS pick a free port, and baseUrl() reads the real one back.
        server = ApiServer.start(0)
        // This is set before any activity is built. It is cleared in tearDown so that later tests
        // in the same JVM never see the URL of a stopped server.
        System.setProperty("app.base.url", server.baseUrl())
        Device.install()
        TestUser.login(server, "13900003333")
    }

    @After
    fun tearDown() {
        System.clearProperty("app.base.url")
        server.stop()
    }

    /**
     * Allows up to 400 rounds, each advancing looper time by 20 ms and then sleeping 25 ms, so
     * about 8 s of looper time and at least 10 s of wall clock pass before the AssertionError
     * naming what. The check runs after idling, so callbacks already posted have run.
     */
    private fun await(what: String, done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out: $what")
    }

    /**
     * getLatestDialog can still return a dialog that has been dismissed. takeIf(isShowing) turns
     * that into null, and the null checks later in these tests depend on it.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    @Test
    fun homeOffersTheUpgradeWhichDownloadsWithProgressAndInstalls() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // The wait is on the commit button, not on any dialog, so it ends only once the offer
        // layout itself is showing.
        await("offer") { dialog()?.findViewById<View>(R.id.versionchecklib_version_dialog_commit) != null }
        val offer = dialog()!!
        assertEquals("版本号：1.1.0", offer.findViewById<TextView>(R.id.VersionNameDesc).text.toString())
        // The offered name is also cached in CacheMemoryStaticUtils under new_version_name_show.
        assertEquals("1.1.0", CacheMemoryStaticUtils.get<String>("new_version_name_show"))
        offer.findViewById<View>(R.id.versionchecklib_version_dialog_commit).performClick()
        // The wait ends once the progress label no longer reads its 0% text, which shows that
        // progress updates reach the dialog.
        await("progress") { dialog()?.findViewById<TextView>(R.id.tv_progress)?.text?.let { it != "正在下载 0%" } == true }
        // peekNextStartedActivity leaves the intent queued, so the next line can still consume it
        // with nextStartedActivity.
        await("installer") { shadowOf(app).peekNextStartedActivity() != null }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals(null, dialog())
    }

    @Test
    fun aForcedUpgradeIsOfferedEvenWhenSkippedAndCannotBeDismissed() {
        server.setUpgradeForced(true)
        // Version code 2 is already stored as ignored for key "0", yet the forced flag still makes
        // the offer appear.
        AppPreferences.setUpgradeIgnoreVersionCode("0", 2)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        await("offer") { dialog() != null }
        assertEquals(View.GONE, dialog()!!.findViewById<View>(R.id.versionchecklib_version_dialog_cancel).visibility)
        // A back press must leave a forced offer showing.
        dialog()!!.onBackPressed()
        assertTrue(dialog()!!.isShowing)
    }

    private fun image(view: DownloadView) = Screen.image(view.viewBinding!!.apkImage)

    /** A tap a second after the last (the view ignores quicker ones), off Wi-Fi confirmed in the popup it brings. */
    private fun tap(main: MainActivity, view: View) {
        TestUser.settle(1000) { false } // the click debounce runs on the wall clock
        view.performClick()
        // tap waits for the confirm popup and takes the last visible CommonCenterPopup, which is
        // the newest one. It then waits for all popups to close.
        TestUser.settle { Screen.popups(main).contains("CommonCenterPopup") }
        val confirm = Screen.visible(main.window.decorView).filterIsInstance<CommonCenterPopup>().last()
        assertTrue(Screen.visible(confirm).any { it is TextView && it.text == "当前非WIFI网络，是否继续下载？" })
        confirm.findViewById<View>(R.id.okTv).performClick()
        TestUser.settle(500) { Screen.popups(main).isEmpty() }
    }

    @Test
    fun fullClientDownloadPausesResumesCompletesInstallsThenLaunches() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = main.binding!!.downloadApkFl
        // Gives the home screen's startup work half a second before the first tap.
        TestUser.settle(500)
        tap(main, view)
        // The download counts as running only when the image shows downloading and the size text
        // no longer starts with "0", meaning bytes have arrived.
        await("running") { image(view) == R.mipmap.downloading_text && view.viewBinding!!.sizeText.text.startsWith("0") == false }
        // The taps cycle the view through its states: the second pauses, the third resumes to
        // completion, the fourth installs and the fifth launches.
        tap(main, view)
        await("paused") { image(view) == R.mipmap.pause_text }
        val paused = view.viewBinding!!.sizeText.text.toString()
        tap(main, view)
        await("complete") { image(view) == R.mipmap.install_game_text }
        // The paused text is read before resuming. For example, "512.0KB/2.00MB" or
        // "1.25MB/2.00MB" both match, with 2.00MB as the total.
        assertTrue(paused, paused.matches(Regex("[0-9.]+[KM]B/2\\.00MB")))
        tap(main, view)
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // Device.installApk takes the installer intent's data, and its result must be the expected
        // package name.
        assertEquals(ApiPaths.packageName, Device.installApk(install.data))
        tap(main, view)
        assertEquals(R.mipmap.start_game_text, image(view))
        assertEquals(ApiPaths.packageName, shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun aSkippedVersionIsOfferedAgainOnlyOnRequestAndAnUpToDateAppIsTold() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        await("offer") { dialog() != null }
        dialog()!!.findViewById<View>(R.id.versionchecklib_version_dialog_cancel).performClick()
        TestUser.settle()
        // Cancelling records code 2 as ignored for key "0". That is the same code the package is
        // raised to further down, which makes the app current.
        assertEquals(2, AppPreferences.getUpgradeIgnoreVersionCode("0"))
        home.pause().stop()
        // Restarting reruns the automatic check. It marks is_new_version as 1 but shows no dialog
        // for the ignored version.
        home.restart().resume()
        TestUser.settle(500) { CacheMemoryStaticUtils.get<Int>("is_new_version") == 1 }
        assertEquals(1, CacheMemoryStaticUtils.get<Int>("is_new_version"))
        assertEquals(null, dialog())
        // An explicit request offers the version even though it was skipped.
        home.get().checkVersionUpdate(false)
        await("offer on request") { dialog() != null }
        dialog()!!.cancel()
        // Once the installed versionCode equals the offered 2, the check reports no new version: a
        // toast appears and is_new_version becomes 0.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        home.get().checkVersionUpdate(false)
        await("up to date") { Screen.latestToast() == "已是最新版本" }
        assertEquals(0, CacheMemoryStaticUtils.get<Int>("is_new_version"))
    }

    @Test
    fun onWifiTheTipStartsTheDownloadWithoutAsking() {
        // This enables Wi-Fi auto-download and makes the active network Wi-Fi, so the download
        // starts without any tap and pausing it needs no confirm popup, unlike the tap helper.
        AppPreferences.setWifiAutoDownloadApk(0)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = home.binding!!.downloadApkFl
        await("running") { image(view) == R.mipmap.downloading_text }
        assertTrue(shadowOf(app).shownToasts.any { t -> Screen.visible(t.view).any { it is TextView && it.text.startsWith("当前为WIFI环境，正在为您下载完整版") } })
        // This wait clears the click debounce described in tap.
        TestUser.settle(1000)
        view.performClick()
        await("paused without asking") { image(view) == R.mipmap.pause_text }
        assertFalse(Screen.popups(home).contains("CommonCenterPopup"))
    }

    @Test
    fun aFailedDownloadOffersARetry() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = main.binding!!.downloadApkFl
        TestUser.settle(500)
        // Points the view at an APK URL whose download this test expects to fail.
        view.setApkBean(DownloadApkBean(listOf(ApiPaths.packageName), server.baseUrl() + "/static/gone.apk"))
        tap(main, view)
        await("failed") { image(view) == R.mipmap.retry_download }
        assertEquals("下载失败，请重新下载", Screen.latestToast())
        // After a failure taskId is back to -1 and the size text is hidden.
        assertEquals(-1L, view.taskId)
        assertEquals(View.GONE, view.viewBinding!!.sizeText.visibility)
    }
}
