/*
 * Drives QR login end to end under Robolectric. A logged-in MainActivity talks to a local
 * ApiServer, and its scan icon opens QrcodeScanActivity. Each test then feeds the scanner a camera
 * frame or an album photo holding a QR code. The test waits with TestUser.settle until the scanner
 * finishes and the confirm popup shows on the main screen, then checks what the server bound.
 * Every activity built is kept in screens, so tearDown can take them down newest first before the
 * server stops.
 */
package com.valnoria.gransaga.sttx.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import apiserver.ApiServer
import com.king.zxing.util.CodeUtils
import com.valnoria.yungransaga.jyqst.R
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
import start.Device
import start.Screen
import start.TestUser
import java.io.ByteArrayOutputStream

/** Scanning another device's QR code to log it in, by camera and by album photo. */
@RunWith(RobolectricTestRunner::class)
class QrLoginTest {
    private lateinit var server: ApiServer
    private lateinit var main: MainActivity
    /**
     * Holds every controller built here, so tearDown can pause, stop and destroy them in reverse.
     * That way the scanner goes before the MainActivity it was started from.
     */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()
    private val phone = "13600003333"

    @Before
    fun setUp() {
        // Port 0 lets the server pick a free port, and baseUrl() carries it. The property must be
        // set before any activity is built, so that the app's requests reach this server.
        server = ApiServer.start(0)
        System.setProperty("app.base.url", server.baseUrl())
        // Device setup and login happen before MainActivity is built, so it starts as a logged-in
        // user.
        Device.install()
        TestUser.login(server, phone)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens += it }.get()
    }

    @After
    fun tearDown() {
        screens.reversed().forEach { it.pause().stop().destroy() }
        // Clearing the property and stopping the server keep one test's base URL out of the next.
        System.clearProperty("app.base.url")
        server.stop()
    }

    private fun openScanner(): QrcodeScanActivity {
        // The click only asks to start the scanner. Robolectric records the intent instead of
        // launching it, so the test builds the activity from that recorded intent itself.
        main.findViewById<android.view.View>(R.id.scanImg).performClick()
        // Runs the click's queued work on the main looper before the started intent is read.
        TestUser.settle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val scanner = Robolectric.buildActivity(QrcodeScanActivity::class.java, intent).setup().also { screens += it }.get()
        TestUser.settle()
        return scanner
    }

    /** A QR code as the other device's login page shows it. */
    private fun qr(code: String): Bitmap = CodeUtils.createQRCode("https://pc.example.test/login?code=$code", 260)

    /** A camera frame with the QR code in the middle. */
    private fun frame(qr: Bitmap): Bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).also {
        // Placing the 260-pixel code at (190, 110) centres it in the 640×480 frame: (640−260)/2 =
        // 190 and (480−260)/2 = 110. It has white around it on every side.
        Canvas(it).apply { drawColor(Color.WHITE); drawBitmap(qr, 190f, 110f, null) }
    }

    @Test
    fun aScannedCodeLogsTheOtherDeviceIn() {
        // The server issues the code first, so it is one the server knows and can bind.
        val code = server.issueQrCode()
        val scanner = openScanner()
        // The frame is handed to the camera provider as if the camera had captured it. Decoding is
        // not checked at once: settle(500) with a condition waits for the scanner to finish.
        ProcessCameraProvider.feedFrame(frame(qr(code)))
        TestUser.settle(500) { scanner.isFinishing }
        assertTrue(scanner.isFinishing)
        // The confirm popup belongs to the main screen, not the finished scanner, so it is looked
        // for among main's popups.
        TestUser.settle { Screen.popups(main).contains("JYQSTScanLoginPopup") }
        assertEquals(listOf("JYQSTScanLoginPopup"), Screen.popups(main))

        // The confirm button is inside the popup under main's decor view, not in main's content
        // layout.
        main.window.decorView.findViewById<TextView>(R.id.sure_login_tv).performClick()
        // Both the server-side binding and the success toast must be seen before the assertions
        // run.
        TestUser.settle(500) { server.isQrCodeBound(code) && Screen.latestToast() == "登录成功" }
        assertTrue(server.isQrCodeBound(code))
        assertEquals("登录成功", Screen.latestToast())
    }

    @Test
    fun anUnknownCodeIsRefusedAndTheCameraScansAgainAfterTwoSeconds() {
        val scanner = openScanner()
        // Turning the flashlight on must leave its button in the selected state.
        scanner.findViewById<android.view.View>(R.id.flashlight_img).performClick()
        assertTrue(scanner.findViewById<android.view.View>(R.id.flashlight_img).isSelected)
        // The server never issued this code, so the scan is refused with an error toast and the
        // scanner stays open.
        ProcessCameraProvider.feedFrame(frame(qr("unknown1")))
        TestUser.settle(500) { Screen.latestToast() == "参数错误" }
        assertEquals("参数错误", Screen.latestToast())

        val code = server.issueQrCode()
        ProcessCameraProvider.feedFrame(frame(qr(code)))
        // After a refused code the scanner ignores frames for a while. A valid frame 1000 ms later
        // leaves it open, and only a frame fed after another 1500 ms (2.5 s in all) gets through.
        TestUser.settle(1000)
        assertFalse(scanner.isFinishing)
        TestUser.settle(1500)
        ProcessCameraProvider.feedFrame(frame(qr(code)))
        repeat(5) { TestUser.settle(500) { scanner.isFinishing } } // decoding and three requests, on a busy machine too
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun anAlbumPhotoOfTheCodeIsReadToo() {
        val code = server.issueQrCode()
        val scanner = openScanner()
        // Any content URI works here, because the contentResolver shadow below serves the PNG
        // bytes for it.
        val photo = Uri.parse("content://media/external/images/media/7")
        val png = ByteArrayOutputStream().also { qr(code).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Each open gets a fresh stream over the same bytes, so the photo can be read more than
        // once.
        shadowOf(scanner.contentResolver).registerInputStreamSupplier(photo) { png.inputStream() }
        scanner.findViewById<android.view.View>(R.id.photo_img).performClick()
        TestUser.settle()
        // The photo button starts a pick for result. The test answers it itself with RESULT_OK and
        // the photo URI, as a gallery would.
        val pick = shadowOf(scanner).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        TestUser.settle(500) { scanner.isFinishing }
        assertTrue(scanner.isFinishing)
        TestUser.settle { Screen.popups(main).contains("JYQSTScanLoginPopup") }
        assertTrue(Screen.popups(main).contains("JYQSTScanLoginPopup"))
    }
}
