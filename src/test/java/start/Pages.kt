/*
 * Acts out a page's script for the first WebView in an activity's view tree. The HTML of the
 * WebView's last loaded URL is fetched once and cached, and buttons are parsed from its
 * onclick="call(…)" markup. show prints them. tap and run turn a button or the body's onload into
 * a reflective call on the "android" JavaScript interface, made on a single daemon bridge thread,
 * after which the main looper is drained. run also answers scripts the app evaluated: each new
 * evaluation is printed once, and its callback gets "null" when the page defines no function of
 * that name. The state kept between calls is the HTML cache, the WebViews whose onload has run,
 * and the last evaluation seen.
 */
package start

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** The start driver's stand-in for a page's script (see Start.kt): buttons, onload, bridge calls. */
class Pages {
    /**
     * method is the bridge method's name. arg is the call's second argument: a String, an Int or
     * null.
     */
    private class Button(val label: String, val method: String, val arg: Any?)

    private val html = HashMap<String, String>()
    /**
     * The WebViews whose first run has passed, so that onload fires at most once per WebView
     * instance.
     */
    private val loaded = HashSet<WebView>()
    /**
     * The last evaluated script together with its callback, so that each evaluation is printed and
     * answered once.
     */
    private var lastJs: Pair<String, Any?>? = null
    /**
     * A daemon thread, so it never keeps the JVM alive. Bridge calls run here and not on the main
     * looper's thread.
     */
    private val bridgeThread = Executors.newSingleThreadExecutor { Thread(it, "JavaBridge").apply { isDaemon = true } }

    /**
     * A depth-first search that returns the first WebView, however deeply it is nested in groups.
     */
    private fun web(view: View?): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { web(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Keyed by URL. A failed fetch caches "", so that page shows no buttons and is not fetched
     * again. A WebView with no loaded URL gives "", which is not cached.
     */
    private fun page(web: WebView): String = shadowOf(web).lastLoadedUrl?.let { url ->
        html.getOrPut(url) { runCatching { URL(encoded(url)).readText() }.getOrDefault("") }
    } ?: ""

    /** The address as a WebView sends it: characters that a URL may not hold percent-encoded (UTF-8). */
    private fun encoded(url: String) = url.toByteArray().joinToString("") { b ->
        val c = b.toInt() and 0xff
        // Bytes 0x21–0x7e stay as they are unless they are one of the listed characters; every
        // other byte becomes %XX in upper-case hex. A space gives %20, and é (UTF-8 C3 A9) gives
        // %C3%A9.
        if (c in 0x21..0x7e && c.toChar() !in "\"<>\\^`{|}") c.toChar().toString() else "%%%02X".format(c)
    }

    /** `<button onclick="call('method'[,arg])">label</button>`; arg a JS string or number. */
    private fun buttons(page: String): List<Button> =
        Regex("""<button onclick=(["'])call\((.*?)\)\1>(.*?)</button>""").findAll(page).map { b ->
            val args = Regex("""'((?:[^'\\]|\\.)*)'|"((?:[^"\\]|\\.)*)"|(-?\d+)""").findAll(b.groupValues[2].replace("&quot;", "\"")).map { m ->
                m.groupValues[3].toIntOrNull() ?: (m.groupValues[1] + m.groupValues[2]).replace(Regex("""\\(.)"""), "$1")
            }.toList()
            // The opening quote must match the closing one through \1. &quot; becomes " before the
            // arguments are scanned, numbers become Int, and backslash escapes are undone.
            // Example: onclick="call('buy', 3)">Buy gives Button("Buy", "buy", 3), and
            // call('say','it\'s') gives the arg it's.
            Button(b.groupValues[3], args[0] as String, args.getOrNull(1))
        }.toList()

    /** Prints the page's address and buttons. */
    fun show(activity: Activity) {
        // With no WebView on screen, nothing is printed.
        val web = web(activity.window.decorView) ?: return
        println("  page ${shadowOf(web).lastLoadedUrl}: " + buttons(page(web)).joinToString(" ") { "[${it.label}]" })
    }

    /** What the page's script does by itself: its onload the first time, and answers to what the app runs in it. */
    fun run(activity: Activity?) {
        val web = web(activity?.window?.decorView) ?: return
        val page = page(web)
        val shadow = shadowOf(web)
        // Onload is called only for a WebView seen for the first time, and only if the page
        // registered the "android" bridge and has a body onload="call('name')".
        if (loaded.add(web) && shadow.getJavascriptInterface("android") != null) Regex("""<body onload="call\('(\w+)'\)">""").find(page)?.let { call(activity!!, web, it.groupValues[1], null) }
        val js = shadow.lastEvaluatedJavascript
        // An evaluation counts as new when its text differs or its callback is a different object,
        // so the same script run again with a new callback is handled again.
        if (js != null && (js != lastJs?.first || shadow.lastEvaluatedJavascriptCallback !== lastJs?.second)) {
            lastJs = js to shadow.lastEvaluatedJavascriptCallback
            println("  app ran in the page: $js")
            // "javascript:foo(1)" gives foo. The callback gets "null" only when the page text
            // lacks "function foo(".
            val name = js.removePrefix("javascript:").substringBefore("(")
            if (!page.contains("function $name(")) shadow.lastEvaluatedJavascriptCallback?.onReceiveValue("null")
        }
    }

    /** A tap on a page button: the bridge call its onclick makes. */
    fun tap(activity: Activity?, label: String): Unit? {
        val web = web(activity?.window?.decorView) ?: return null
        // If several buttons share a label, the last one wins. A null result lets the caller try
        // something else.
        val button = buttons(page(web)).lastOrNull { it.label == label } ?: return null
        call(activity!!, web, button.method, button.arg)
        return Unit
    }

    private fun call(activity: Activity, web: WebView, method: String, arg: Any?) {
        val bridge = shadowOf(web).getJavascriptInterface("android")
        // This searches public methods, inherited ones included, and takes the first one that has
        // the name and carries @JavascriptInterface.
        val m = bridge?.javaClass?.methods?.firstOrNull { it.name == method && it.isAnnotationPresent(JavascriptInterface::class.java) }
        if (m == null) {
            println("  page: window.android.$method is not a function")
            return
        }
        // The call blocks until the bridge thread finishes. A null arg calls the method with no
        // arguments; otherwise it passes the single argument.
        val result = runCatching { bridgeThread.submit(Callable { if (arg == null) m.invoke(bridge) else m.invoke(bridge, arg) }).get() }
        // This drains what the bridge call posted to the main thread, so its effects are on screen
        // before the result is printed.
        shadowOf(Looper.getMainLooper()).idle()
        // A null or Unit result prints "ok". On failure, ExecutionException wraps the
        // InvocationTargetException, which wraps the thrown exception, so the innermost cause is
        // printed.
        println("  page: $method: " + result.fold({ if (it == null || it == Unit) "ok" else it }, { "error ${it.cause?.cause ?: it}" }))
    }
}
