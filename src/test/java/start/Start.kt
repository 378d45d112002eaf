/*
 * Runs the app interactively. main() starts the server, passes its URL and object to the device
 * through system properties, and runs StartSession under Robolectric. StartSession prepares the
 * device, builds SplashActivity, and then reads commands from standard input until quit, end of
 * input or the app's last activity finishing. After each command it advances the main looper and
 * follows activity starts and finishes. Pages acts out the page script, and then the screen is
 * printed. State shared between commands is the activity stack, the count of toasts already
 * printed, and the APK the installer was last shown, which followActivities records and "install"
 * consumes.
 */
package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.support.AppPreferences
import com.valvavia.cloud.suileyoo.echo.protos.Authorization
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass.Message
import androidx.camera.lifecycle.ProcessCameraProvider
import com.king.zxing.util.CodeUtils
import com.valnoria.gransaga.sttx.activity.SplashActivity
import com.valnoria.gransaga.sttx.cloud.activity.GameActivity
import com.valnoria.gransaga.sttx.cloud.bean.ConnectDetail
import com.valnoria.gransaga.sttx.cloud.view.CloudGameView
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.listener.EventObserver
import com.valvavia.sly.android.sdk.view.BaseFloatView
import com.valvavia.sly.android.sdk.view.LivePlayView
import com.valvavia.sly.android.sdk.view.VideoPlayView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.json.JSONObject
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's start: the stand-in servers on this machine, then MainApplication and the launcher
 * activity under Robolectric. Commands come from standard input, one per line; after each one the
 * current screen is printed (activity, visible texts, open popups, toasts).
 *
 *   tap <id|text>      click the view with that id name or that visible text or description (or an H5 page's button)
 *   type <id> <text>   put text into an input field
 *   back               the back key
 *   wait <ms>          let that much time pass on the device
 *   press <id|text>    a finger down and up on that view (a virtual key of the game)
 *   keys               the game view's key editor on/off (SlyVideoView.showKeyboard; leaving it saves the layout)
 *   scan <text>        hold a QR code with that text in front of the camera
 *   pick <text>        choose a photo of a QR code with that text in the album picker
 *   screen             print the screen again
 *   sim <number>       the device's SIM card has this number (one-click login takes it)
 *   server <accessor> [args]  a test accessor of the API stand-in, e.g. server smsCode <phone> (the
 *                      SMS code sent to that phone), server punish <phone> <reason>
 *   push <message>     the server sends the signed-in user an IM message: reward first|daily [minutes],
 *                      notify <code> [{data}] <content>, auth <status> [ban status], balance
 *   install            the user confirms the system installer: the APK it was last shown gets installed
 *   live rtc|player|gsy [token]  an SDK caller's live view of the latest game session over the screen
 *                      (LivePlayView over WebRTC or the Aliyun player, or VideoPlayView); prints its observer, then ends it
 *   quit
 *
 * Robolectric's WebView runs no JavaScript, so for a page in the app's WebView the driver does what
 * the page's script would: it lists the page's buttons, calls the "android" bridge for a tapped
 * button (and for the page's onload) on a bridge thread, shows what the app ran in the page, and
 * answers a call of a function the page does not define with null, as a WebView does.
 */
fun main() {
    // The server starts before the test, so its URL can be placed in a system property before any
    // code under Robolectric reads it.
    val servers = StandIns.start()
    // the app may end the process itself (e.g. refusing the privacy terms exits)
    Runtime.getRuntime().addShutdownHook(Thread { println("(the app has exited)") })
    System.setProperty("app.base.url", servers.baseUrl)
    // This prints the URL of a QR login code the server issued, for a login from another device.
    println("[other device] its login page shows the QR code: " + servers.api.baseUrl() + "/login?code=" + servers.api.issueQrCode())
    System.out.flush()
    System.setProperty("robolectric.usePreinstrumentedJars", "false")
    // System properties are shared across class loaders, so the server object can reach code
    // running under Robolectric through them. The API server is called by reflection, because its
    // class belongs to another loader.
    System.getProperties()["start.api"] = servers.api
    // runClasses blocks until run() returns. The exit code is 0 on success and 1 otherwise.
    // exitProcess also runs the shutdown hook, so the exit line prints at a normal end too.
    val result = JUnitCore.runClasses(StartSession::class.java)
    result.failures.forEach { println(it.trace) }
    servers.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class StartSession {
    /**
     * Controllers from bottom to top. Unlike in Screens, the last entry can be removed, and an
     * empty stack means the app has exited.
     */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * How many toasts have already been printed, so each toast is printed once.
     */
    private var toastsSeen = 0
    /**
     * Set when an activity start carries an APK's MIME type; used by the install command.
     */
    private var installerApk: Uri? = null

    @Test
    fun run() {
        // The device's permissions, signature and storage, and the wallet apps, are set up before
        // the first activity is built, so SplashActivity sees them when it starts.
        Device.install()
        Device.wallets()
        stack += Robolectric.buildActivity(SplashActivity::class.java).setup()
        printScreen()
        // The screen is printed once right after setup, and again after the first settle has run
        // posted work and followed any activity the splash started.
        settle(0)
        printScreen()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            // End of input ends the session, just like quit.
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            println(line)
            // Appending "" guarantees a second element: "back" gives ("back", ""), and "tap Sign
            // in" gives ("tap", "Sign in").
            val (command, rest) = (line.split(" ", limit = 2) + "").let { it[0] to it[1] }
            // tap clicks the nearest clickable view at or above the match. With no such view it
            // tries a page button, and only then reports no view. press prefers a match placed on
            // a BaseFloatView. Numbers that fail to parse make wait settle for 0 ms.
            when (command) {
                "quit" -> break
                "tap" -> find(rest)?.let { clickable(it).performClick() } ?: pages.tap(top(), rest) ?: println("no view: $rest")
                "type" -> {
                    // The first word is the id, and the rest of the line, spaces included, is the
                    // text.
                    val (id, text) = (rest.split(" ", limit = 2) + "").let { it[0] to it[1] }
                    (find(id) as? EditText)?.setText(text) ?: println("no input: $id")
                }
                "press" -> find(rest, placedFirst = true)?.let { press(it) } ?: println("no view: $rest")
                "keys" -> top()?.let { a -> Screen.visible(a.window.decorView).firstOrNull { it is CloudGameView } as CloudGameView? }
                    ?.showKeyboard() ?: println("no game view")
                "back" -> top()?.onBackPressed()
                "scan" -> println("frames taken: " + ProcessCameraProvider.feedFrame(cameraFrame(rest)))
                "pick" -> pickPhoto(rest)
                "wait" -> settle(rest.toLongOrNull() ?: 0)
                "screen" -> {}
                "sim" -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)).setLine1Number(rest)
                "server" -> rest.split(" ").let { println("  = " + api(it[0], *it.drop(1).toTypedArray())) }
                "push" -> push(rest)
                "install" -> installerApk?.let { println("  installed: " + Device.installApk(it)) } ?: println("no installer is open")
                "live" -> live(rest)
                else -> println("commands: tap, type, press, keys, back, wait, scan, pick, screen, sim, server, push, install, live, quit")
            }
            // Every command, even an unknown one, is followed by a settle. An empty stack means
            // the last activity finished.
            settle(0)
            if (stack.isEmpty()) {
                println("(the app has exited)")
                break
            }
            printScreen()
        }
    }

    private fun top(): Activity? = stack.lastOrNull()?.get()

    /** A test accessor of the API stand-in (started in main, outside the device's class loader). */
    private fun api(method: String, vararg args: Any): Any? {
        // The first public method with that name and that number of arguments is called. Arguments
        // stay Strings unless the parameter is a primitive int, e.g. "server smsCode <phone>"
        // calls smsCode with one String.
        val api = System.getProperties()["start.api"]!!
        val m = api.javaClass.methods.first { it.name == method && it.parameterCount == args.size }
        return m.invoke(api, *args.mapIndexed { i, a -> if (m.parameterTypes[i] == Int::class.java) a.toString().toInt() else a }.toTypedArray())
    }

    private fun push(what: String) {
        val words = what.split(" ", limit = 2)
        val rest = words.getOrElse(1) { "" }
        // "reward daily 30" gives the daily code with {"playtime":30}, and "reward first" gives
        // {}. "notify 5 {"a":1} Hi there" gives code 5, data {"a":1} and content "Hi there"; the
        // data must contain no spaces. "auth <STATUS> [n]" always attaches a ban, whose status is
        // n or 0.
        val message = when (words[0]) {
            "reward" -> Pushes.reward(if (rest.startsWith("daily")) "daily_login_playtime_got" else "first_login_playtime_got",
                rest.split(" ").getOrNull(1)?.let { "{\"playtime\":$it}" } ?: "{}")
            "notify" -> rest.split(" ", limit = 2).let { w ->
                val text = w.getOrElse(1) { "" }
                // Data is only the text's first word, and only when the text starts with "{".
                // Otherwise it is "", and the whole text becomes the content.
                val data = text.takeIf { it.startsWith("{") }?.substringBefore(" ") ?: ""
                Pushes.notification(w[0].toInt(), text.removePrefix(data).trim(), data)
            }
            "auth" -> rest.split(" ").let { w ->
                Pushes.authorization(Authorization.AuthorizationNotification.Status.valueOf(w[0]),
                    Pushes.ban("您的账号因\${reason}被\${punish}，解封时间\${endTime}", "违规", w.getOrNull(1)?.toIntOrNull() ?: 0))
            }
            "balance" -> Pushes.remind(Message.Type.BALANCE_NOTIFICATION)
            else -> return println("push reward|notify|auth|balance")
        }
        val api = System.getProperties()["start.api"]!!
        // The message was built with this loader's Gson classes. Re-parsing its text with the
        // server loader's JsonParser gives an object of the type pushImMessage takes.
        val parsed = api.javaClass.classLoader.loadClass("com.google.gson.JsonParser").getMethod("parseString", String::class.java).invoke(null, message.toString())
        // The recipient is the cellphone field of the signed-in user's JSON held in
        // AppPreferences.user.
        api("pushImMessage", JSONObject(AppPreferences.user).getString("cellphone"), parsed.javaClass.getMethod("getAsJsonObject").invoke(parsed))
        // 1200 ms of real time covers more than one poll interval.
        Thread.sleep(1200) // the IM client polls once a second
    }

    /** An SDK caller's view of the game's stream ("rtc|player|gsy [token]"): the latest game's ConnectInfo (a token given replaces its token). */
    private fun live(how: String) {
        val activity = top() ?: return
        val (kind, token) = (how.split(" ") + "").let { it[0] to it[1] }
        // The latest game session is the last activity on the stack whose intent carries a
        // ConnectDetail.
        val game = stack.mapNotNull { (it.get().intent.getSerializableExtra(GameActivity.EXTRA_CONNECT_DETAIL) as? ConnectDetail)?.connectInfo }
            .lastOrNull() ?: return println("no game session")
        // the game's view prefixed the game's own ConnectInfo with "Bearer " in place
        val info = ConnectInfo().apply { serial = game.serial; rts = if (kind == "rtc") 1 else 0
            this.token = token.ifEmpty { game.token?.removePrefix("Bearer ") } }
        // A dynamic proxy that prints every observer callback with its arguments.
        val observer = Proxy.newProxyInstance(EventObserver::class.java.classLoader, arrayOf(EventObserver::class.java)) { _, m, args ->
            println("  observer: ${m.name}(${args?.joinToString() ?: ""})")
        } as EventObserver
        // gsy gets a VideoPlayView; rtc, player and any other word get a LivePlayView.
        val view = if (kind == "gsy") VideoPlayView(activity) else LivePlayView(activity)
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (view is LivePlayView) view.startPlay(info, observer) else (view as VideoPlayView).startPlay(info, observer)
        // Playback runs for 3 s of device time, then the LivePlayView is destroyed and the view is
        // taken off the screen.
        settle(3000)
        (view as? LivePlayView)?.destroy()
        (view.parent as ViewGroup).removeView(view)
    }

    /**
     * A white 640×480 frame with a centred 260-pixel QR code: (640 − 260) / 2 = 190 and (480 −
     * 260) / 2 = 110.
     */
    private fun cameraFrame(text: String): Bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).also {
        Canvas(it).apply { drawColor(Color.WHITE); drawBitmap(CodeUtils.createQRCode(text, 260), 190f, 110f, null) }
    }

    private fun pickPhoto(text: String) {
        val activity = top() ?: return
        // Needs an activity the top activity started for a result, e.g. the album picker.
        // Otherwise nothing is delivered.
        val pick = shadowOf(activity).nextStartedActivityForResult ?: return println("no picker is open")
        // The uri comes from the text's hashCode, so the same text always gives the same photo
        // uri.
        val photo = Uri.parse("content://media/external/images/media/" + text.hashCode())
        val png = ByteArrayOutputStream().also { CodeUtils.createQRCode(text, 400).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Each open gets a fresh stream over the PNG bytes, so getBitmap (see ShadowMediaImages)
        // decodes the real QR image.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(photo) { png.toByteArray().inputStream() }
        // The photo's uri goes back to the picker's caller as a RESULT_OK result.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
    }

    /** Runs the device for [millis], lets network answers arrive, and follows activity starts and finishes. */
    private fun settle(millis: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = millis
        // There are always 40 rounds, each with 25 ms of real sleep so network threads can answer,
        // even for 0 ms. Each round advances the looper by up to 250 ms, or just runs due tasks
        // once no time is left. For example, 12000 ms gives 40 × 250 = 10000 ms here, then two
        // 1000 ms steps below.
        repeat(40) {
            val step = minOf(left, 250)
            if (step > 0) looper.idleFor(Duration.ofMillis(step)) else looper.idle()
            left -= step
            followActivities()
            Thread.sleep(25)
        }
        // Time beyond 10 s passes in 1 s steps with no real sleep.
        while (left > 0) {
            val step = minOf(left, 1000)
            looper.idleFor(Duration.ofMillis(step))
            left -= step
            followActivities()
        }
        // A last idle runs what the final follow posted.
        looper.idle()
        followActivities()
    }

    private fun followActivities() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent: Intent = app.nextStartedActivity ?: break
            val component = intent.component
            // Intents with no component or another package's component are printed and not run.
            // The APK's MIME type records the uri for install, and a VIEW intent cycles the top
            // activity through stop and resume as if the user came back.
            if (component == null || component.packageName != RuntimeEnvironment.getApplication().packageName) {
                // another app (browser, album picker, installer, a launched app): shown, not run
                println("(opens another app: ${intent.action} ${intent.dataString ?: component?.packageName ?: ""})")
                if (intent.type == "application/vnd.android.package-archive") installerApk = intent.data
                // from a page or link viewed there the user comes back at once
                if (intent.action == Intent.ACTION_VIEW) stack.lastOrNull()?.pause()?.stop()?.restart()?.resume()
                continue
            }
            val cls = Class.forName(component.className).asSubclass(Activity::class.java)
            // The current top is stopped before the started activity is put on it. CLEAR_TASK
            // destroys the whole stack, newest first.
            top()?.let { stack.last().pause().stop() }
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                stack.reversed().forEach { it.destroy() }
                stack.clear()
            }
            stack += Robolectric.buildActivity(cls, intent).setup()
        }
        // The page script acts only after the stack has changed, so it answers whatever activity
        // is now on top.
        pages.run(top())
        // Every finishing activity is popped, including the bottom one, and the one below it
        // resumes. An empty stack is what run() treats as the app's exit.
        while (stack.isNotEmpty() && stack.last().get().isFinishing) {
            stack.removeAt(stack.lastIndex).pause().stop().destroy()
            stack.lastOrNull()?.restart()?.resume()
        }
    }

    private fun find(target: String, placedFirst: Boolean = false): View? {
        val activity = top() ?: return null
        // getIdentifier gives 0 for an unknown name, and the id stage then matches nothing.
        val id = activity.resources.getIdentifier(target, "id", activity.packageName)
        val views = Screen.all(activity)
        // The search covers the activity's views and its dialogs' views. It tries the id, then the
        // trimmed text, then the description, and moves on only when a stage finds nothing.
        val found = views.filter { id != 0 && it.id == id }.ifEmpty { views.filter { it is TextView && it.text.toString().trim() == target } }
            .ifEmpty { views.filter { it.contentDescription?.toString() == target } }
        // a control placed on the game view before other views with the same text (the key editor's pad panel)
        return found.lastOrNull { placedFirst && placed(it) != null } ?: found.lastOrNull()
    }

    /**
     * Walks up the parents to the first BaseFloatView. Reaching the root without one gives null.
     */
    private fun placed(view: View): BaseFloatView? {
        var v: View = view
        while (v !is BaseFloatView && v.parent is View) v = v.parent as View
        return v as? BaseFloatView
    }

    private fun press(view: View) {
        // The touch goes to the enclosing BaseFloatView when there is one, at its centre, as a
        // DOWN event followed by an UP.
        val target = placed(view) ?: view
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val now = SystemClock.uptimeMillis()
            MotionEvent.obtain(now, now, action, target.width / 2f, target.height / 2f, 0).also { target.dispatchTouchEvent(it) }.recycle()
        }
    }

    /**
     * The nearest clickable view at or above the given one. With none, it falls back to the view
     * itself.
     */
    private fun clickable(view: View): View {
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        return v ?: view
    }

    /**
     * One Pages object per session, so its HTML cache, onload set and last evaluation carry over
     * between commands.
     */
    private val pages = Pages()

    private fun printScreen() {
        val activity = top() ?: return
        print(Screen.describe(activity))
        pages.show(activity)
        val toasts = ShadowToast.shownToastCount()
        // A toast is printed only when shownToastCount has grown since the last print.
        if (toasts > toastsSeen) {
            Screen.latestToast()?.let { println("  toast: $it") }
            toastsSeen = toasts
        }
    }
}
