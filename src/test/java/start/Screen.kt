/*
 * Reads what is on screen from view trees. visible() flattens a tree into its shown views, and
 * every other function builds on it. dialogs() keeps the shown dialogs whose context chain reaches
 * the activity. texts() formats lines as "[idName] text". describe() joins the activity's class
 * name, its texts, each dialog's texts and the open popup classes into the block the driver
 * prints. latestToast() reads the text out of a toast's custom view.
 */
package start

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/** What a screen shows: the activity, its visible texts (with view ids) and open popups. */
object Screen {
    /**
     * A pre-order walk with each parent before its children. A view that is INVISIBLE or GONE
     * drops its whole subtree.
     */
    fun visible(view: View): List<View> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val out = arrayListOf(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) out += visible(view.getChildAt(i))
        return out
    }

    /** The dialogs open over the activity (e.g. the upgrade offer). */
    fun dialogs(activity: Activity): List<View> =
        ShadowDialog.getShownDialogs().filter { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }.map { it.window!!.decorView }

    /** The activity's views, then its dialogs'. */
    fun all(activity: Activity): List<View> = (listOf(activity.window.decorView) + dialogs(activity)).flatMap { visible(it) }

    /** Visible texts, and the pictures of clickable images or images in clickable views (e.g. the start and download buttons' states). */
    fun texts(activity: Activity, root: View = activity.window.decorView): List<String> = visible(root).mapNotNull { v ->
        val name = if (v.id != View.NO_ID) runCatching { activity.resources.getResourceEntryName(v.id) }.getOrNull() else null
        // A TextView gives its text with newlines turned into " / ". An empty EditText shows its
        // hint in parentheses instead. An ImageView counts when it or one of its two nearest
        // ancestors is clickable (take(3) includes the view itself), and it gives
        // <drawableEntryName>. image() reads the private mResource that setImageResource stores,
        // and falls back to the shadow's createdFromResId when that is 0. Any other clickable view
        // with a description gives <description>.
        val text = when {
            v is TextView -> v.text.toString().ifEmpty { if (v is EditText) "(${v.hint ?: ""})" else "" }.replace("\n", " / ")
            v is ImageView && v.drawable != null && generateSequence(v as View) { it.parent as? View }.take(3).any { it.isClickable } -> image(v).takeIf { it > 0 }
                ?.let { "<" + activity.resources.getResourceEntryName(it) + ">" } ?: ""
            v.isClickable && v.contentDescription != null -> "<${v.contentDescription}>"
            else -> ""
        }
        // An ImageView whose resource id is 0 gives "" and so gets no line. For example, a start
        // button gives "[btn_start] <ic_start>".
        if (text.isEmpty()) null else (name?.let { "[$it] " } ?: "") + text
    }

    /** The picture an image view was given (the drawable's own resource id can be a cached drawable's). */
    fun image(v: ImageView): Int = ReflectionHelpers.getField<Int>(v, "mResource").takeIf { it != 0 } ?: shadowOf(v.drawable).createdFromResId

    /**
     * The class names of popup views that are currently in the activity's visible tree.
     */
    fun popups(activity: Activity): List<String> =
        visible(activity.window.decorView).filterIsInstance<BasePopupView>().map { it.javaClass.simpleName }

    fun describe(activity: Activity): String = buildString {
        appendLine("== ${activity.javaClass.simpleName}")
        texts(activity).forEach { appendLine("  $it") }
        // Each dialog's texts are indented under its own "dialog:" line.
        dialogs(activity).forEach { d -> appendLine("  dialog:"); texts(activity, d).forEach { appendLine("    $it") } }
        // The popups line is left out when no popup is open.
        popups(activity).takeIf { it.isNotEmpty() }?.let { appendLine("  popups: " + it.joinToString()) }
    }

    /** The text of the latest toast (ToastUtils shows custom views). */
    fun latestToast(): String? = ShadowToast.getLatestToast()?.view?.let { v ->
        visible(v).filterIsInstance<TextView>().joinToString(" ") { it.text }
    } ?: ShadowToast.getTextOfLatestToast()
}
