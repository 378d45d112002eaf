/*
 * Follows an app's activities for a test, keeping a stack of ActivityControllers from bottom to
 * top. launch() has to come first, because top() reads the last controller. settle() and until()
 * advance the main looper and then follow started and finished activities, so the stack matches
 * the screen. view(), tap() and type() find views on the top activity by id name, text or
 * description. background() and foreground() cycle the top activity's lifecycle, and close()
 * destroys every activity.
 */
package start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The app's screens for a test, as a user meets them: started and finished activities are followed, views found by id name or text. */
class Screens {
    private val stack = ArrayList<ActivityController<out Activity>>()

    fun launch(cls: Class<out Activity>) {
        // setup() takes the activity through create, start and resume before settling.
        stack += Robolectric.buildActivity(cls).setup()
        settle()
    }

    /**
     * Throws when the stack is empty.
     */
    fun top(): Activity = stack.last().get()

    /** Lets [millis] of device time pass (network answers arrive meanwhile) and follows activity starts and finishes. */
    fun settle(millis: Long = 0) {
        var left = millis
        do {
            // The looper advances in steps of at most 100 ms, following activities after each
            // step. 250 ms gives steps of 100, 100 and 50. The do-while makes even 0 run one pass,
            // which executes tasks that are already due.
            val step = minOf(left, 100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
            follow()
        } while (left > 0)
    }

    /** Waits (a little device time per round) until [done] holds. */
    fun until(what: String, done: () -> Boolean) {
        // At most 300 rounds, each with 10 ms of device time and 20 ms of real sleep so background
        // threads can deliver: about 3 s of device time before the AssertionError.
        repeat(300) {
            settle(10)
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out: $what; screen: ${texts()} ${popups()} toast: ${toast()}")
    }

    private fun follow() {
        while (true) {
            val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // The current top is paused and stopped before the started activity is put on it.
            stack.last().pause().stop()
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                // CLEAR_TASK destroys the whole stack, newest first, before the new activity
                // becomes its only entry.
                stack.reversed().forEach { it.destroy() }
                stack.clear()
            }
            stack += Robolectric.buildActivity(cls, intent).setup()
        }
        // Finished activities are popped and destroyed, and the one below them resumes. The bottom
        // entry always stays, even when it is finishing.
        while (stack.size > 1 && stack.last().get().isFinishing) {
            stack.removeAt(stack.lastIndex).pause().stop().destroy()
            stack.last().restart().resume()
        }
    }

    fun view(name: String): View? {
        // getIdentifier gives 0 for an unknown name, and the id check then matches nothing.
        val id = top().resources.getIdentifier(name, "id", top().packageName)
        val views = Screen.visible(top().window.decorView)
        // The lookup tries the id first, then the trimmed text, then the content description.
        // Within each stage the last match in pre-order wins.
        return views.lastOrNull { id != 0 && it.id == id } ?: views.lastOrNull { it is TextView && it.text.toString().trim() == name }
            ?: views.lastOrNull { it.contentDescription?.toString() == name }
    }

    fun tap(name: String) {
        var v: View? = view(name) ?: throw AssertionError("no view $name; screen: ${texts()}")
        // The click goes to the nearest clickable view at or above the match.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        settle()
    }

    fun type(name: String, text: String) {
        (view(name) as EditText).setText(text)
    }

    /** The user leaves the app (home key) and comes back. */
    fun background() = stack.last().pause().stop()

    /**
     * This pairs with background(): it restarts and resumes the same top activity.
     */
    fun foreground() = stack.last().restart().resume()

    fun popups(): List<String> = Screen.popups(top())

    /**
     * The non-empty texts of the top activity's visible TextViews, in tree order.
     */
    fun texts(): List<String> = Screen.visible(top().window.decorView).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    fun toast(): String? = Screen.latestToast()

    fun close() {
        // Only the top activity needs pausing and stopping; follow() already stopped the ones
        // below it, so they are only destroyed.
        stack.removeLastOrNull()?.pause()?.stop()?.destroy()
        stack.reversed().forEach { it.destroy() }
        stack.clear()
    }
}
