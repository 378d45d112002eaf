package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import com.king.zxing.util.CodeUtils
import com.valnoria.gransaga.sttx.activity.SplashActivity
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's start: the stand-in servers on this machine, then MainApplication and the launcher
 * activity under Robolectric. Commands come from standard input, one per line; after each one the
 * current screen is printed (activity, visible texts, open popups, toasts).
 *
 *   tap <id|text>      click the view with that id name or that visible text (or an H5 page's button)
 *   type <id> <text>   put text into an input field
 *   back               the back key
 *   wait <ms>          let that much time pass on the device
 *   scan <text>        hold a QR code with that text in front of the camera
 *   pick <text>        choose a photo of a QR code with that text in the album picker
 *   screen             print the screen again
 *   quit
 *
 * Robolectric's WebView runs no JavaScript, so for a page in the app's WebView the driver does what
 * the page's script would: it lists the page's buttons, calls the "android" bridge for a tapped
 * button (and for the page's onload) on a bridge thread, shows what the app ran in the page, and
 * answers a call of a function the page does not define with null, as a WebView does.
 */
fun main() {
    val servers = StandIns.start()
    // the app may end the process itself (e.g. refusing the privacy terms exits)
    Runtime.getRuntime().addShutdownHook(Thread { println("(the app has exited)") })
    System.setProperty("app.base.url", servers.baseUrl)
    println("[other device] its login page shows the QR code: " + servers.api.baseUrl() + "/login?code=" + servers.api.issueQrCode())
    System.out.flush()
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    val result = JUnitCore.runClasses(StartSession::class.java)
    result.failures.forEach { println(it.trace) }
    servers.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class StartSession {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var toastsSeen = 0

    @Test
    fun run() {
        Device.install()
        Device.wallets()
        stack += Robolectric.buildActivity(SplashActivity::class.java).setup()
        printScreen()
        settle(0)
        printScreen()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            println(line)
            val (command, rest) = (line.split(" ", limit = 2) + "").let { it[0] to it[1] }
            when (command) {
                "quit" -> break
                "tap" -> find(rest)?.let { clickable(it).performClick() } ?: pages.tap(top(), rest) ?: println("no view: $rest")
                "type" -> {
                    val (id, text) = (rest.split(" ", limit = 2) + "").let { it[0] to it[1] }
                    (find(id) as? EditText)?.setText(text) ?: println("no input: $id")
                }
                "back" -> top()?.onBackPressed()
                "scan" -> println("frames taken: " + ProcessCameraProvider.feedFrame(cameraFrame(rest)))
                "pick" -> pickPhoto(rest)
                "wait" -> settle(rest.toLongOrNull() ?: 0)
                "screen" -> {}
                else -> println("commands: tap, type, back, wait, scan, pick, screen, quit")
            }
            settle(0)
            if (stack.isEmpty()) {
                println("(the app has exited)")
                break
            }
            printScreen()
        }
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    private fun cameraFrame(text: String): Bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).also {
        Canvas(it).apply { drawColor(Color.WHITE); drawBitmap(CodeUtils.createQRCode(text, 260), 190f, 110f, null) }
    }

    private fun pickPhoto(text: String) {
        val activity = top() ?: return
        val pick = shadowOf(activity).nextStartedActivityForResult ?: return println("no picker is open")
        val photo = Uri.parse("content://media/external/images/media/" + text.hashCode())
        val png = ByteArrayOutputStream().also { CodeUtils.createQRCode(text, 400).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity.contentResolver).registerInputStreamSupplier(photo) { png.toByteArray().inputStream() }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
    }

    /** Runs the device for [millis], lets network answers arrive, and follows activity starts and finishes. */
    private fun settle(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        repeat(40) {
            val step = minOf(left, 250)
            if (step > 0) looper.idleFor(Duration.ofMillis(step)) else looper.idle()
            left -= step
            followActivities()
            Thread.sleep(25)
        }
        while (left > 0) {
            val step = minOf(left, 1000)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
            followActivities()
        }
        looper.idle()
        followActivities()
    }

    private fun followActivities() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent: Intent = app.nextStartedActivity ?: break
            val component = intent.component
            if (component == null) {
                // another app (browser, album picker, installer): shown, not run
                println("(opens another app: ${intent.action} ${intent.dataString ?: ""})")
                // from a page or link viewed there the user comes back at once
                if (intent.action == Intent.ACTION_VIEW) stack.lastOrNull()?.pause()?.stop()?.restart()?.resume()
                continue
            }
            val cls = Class.forName(component.className).asSubclass(Activity::class.java)
            top()?.let { stack.last().pause().stop() }
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                stack.reversed().forEach { it.destroy() }
                stack.clear()
            }
            stack += Robolectric.buildActivity(cls, intent).setup()
        }
        pages.run(top())
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            stack.removeAt(stack.lastIndex).pause().stop().destroy()
            stack.lastOrNull()?.restart()?.resume()
        }
    }

    private fun find(target: String): View? {
        val activity = top() ?: return null
        val id = activity.resources.getIdentifier(target, "id", activity.packageName)
        val views = Screen.visible(activity.window.decorView)
        views.lastOrNull { id != 0 && it.id == id }?.let { return it }
        return views.lastOrNull { it is TextView && it.text.toString().trim() == target }
    }

    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    private val pages = Pages()

    private fun printScreen() {
        val activity = top() ?: return
        print(Screen.describe(activity))
        pages.show(activity)
        val toasts = ShadowToast.shownToastCount()
        if (toasts > toastsSeen) {
            Screen.latestToast()?.let { println("  toast: $it") }
            toastsSeen = toasts
        }
    }
}
