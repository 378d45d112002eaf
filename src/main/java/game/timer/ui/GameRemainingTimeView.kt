/*
 * Shows a draggable-looking countdown badge over the activity's decor view, anchored top-end, with
 * the remaining seconds rendered by AppHelper.formatClock and an image button that opens a
 * pay-card page. The constructor attaches the view at once, and dismiss detaches it. Dragging more
 * than 120 px from the press point, or tapping the button, calls stopCountdown when the host is a
 * GameActivity. The stored seconds and the shown text only move together through updateDuration.
 */
package game.timer.ui

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.net.ApiRequests
import app.support.AppHelper
import listener.ClickCallback
import com.blankj.utilcode.util.LogUtils
import com.valnoria.gransaga.sttx.activity.WebViewActivity
import com.valnoria.gransaga.sttx.cloud.activity.GameActivity
import com.valnoria.yungransaga.jyqst.R
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class GameRemainingTimeView(activity: Activity, seconds: Int) {

    private var view: View? = null
    private var seconds = 0
    private var container: FrameLayout? = null
    private var downX = 0f
    private var downY = 0f

    init {
        // The cast needs the decor view to be a FrameLayout; any other root makes construction
        // throw ClassCastException.
        container = activity.window.decorView as FrameLayout
        val layoutInflater: LayoutInflater =
            activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = layoutInflater.inflate(R.layout.game_remaining_time_view, null)
        // Every branch returns true, so the badge consumes all touch events that reach it and none
        // fall through to the game surface below.
        view?.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.x
                    downY = event.y
                    LogUtils.dTag("GameRemainingTimeView", "ACTION_UP downX:" + downX + ", downY:" + downY)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    LogUtils.dTag("GameRemainingTimeView", "ACTION_UP")
                    // Zeroing here means a move without a fresh press is measured from the view's
                    // local origin.
                    downX = 0f
                    downY = 0f
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // Coordinates are view-local, so e.g. down (0,0) and move (90,120) gives 150
                    // and stops the countdown, while (72,96) gives exactly 120 and does not; each
                    // further move past the threshold calls stopCountdown again.
                    val distance = distance(downX, downY, event.x, event.y)
                    if (distance > 120 && activity is GameActivity) {
                        activity.stopCountdown()
                    }
                    LogUtils.dTag("GameRemainingTimeView", "ACTION_MOVE distance:$distance")
                    true
                }
                else -> {
                    true
                }
            }
        }
        // Runs after inflation so the text view exists when the first value is written.
        updateDuration(seconds)
        view?.findViewById<ImageView>(R.id.getTimeTv)?.setOnClickListener(
            PayCardClickListener(
                activity
            )
        )
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.END or Gravity.TOP
        layoutParams.topMargin =
            activity.resources.getDimensionPixelOffset(R.dimen.game_remaining_time_top)
        layoutParams.rightMargin =
            activity.resources.getDimensionPixelOffset(R.dimen.game_remaining_time_right)
        container?.addView(view, layoutParams)
    }

    /**
     * Euclidean distance, e.g. (0,0) to (3,4) yields 5.
     */
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        sqrt(abs(x2 - x1).toDouble().pow(2) + abs(y2 - y1).toDouble().pow(2)).toFloat()

    fun dismiss() {
        container?.removeView(view)
    }

    fun setViewVisibility(visibility: Int) {
        view?.visibility = visibility
    }

    /**
     * Looks up the text view on every call and stores the new value before showing it.
     */
    fun updateDuration(seconds: Int) {
        this.seconds = seconds
        view?.findViewById<TextView>(R.id.remainingTimeTv)?.text = AppHelper.formatClock(seconds)
    }

    fun getSeconds() = seconds

    /**
     * Changes only the stored value; the visible clock stays stale until updateDuration runs.
     */
    fun setSeconds(seconds: Int) {
        this.seconds = seconds
    }

    internal class PayCardClickListener(private val activity: Activity) : ClickCallback() {
        override fun onViewClick(v: View) {
            // The web page is opened first, and the countdown is then stopped only for a
            // GameActivity host.
            WebViewActivity.start(activity, ApiRequests.buildPayCardUrl("/pay/card?type=yoodo"))
            if (activity is GameActivity) {
                activity.stopCountdown()
            }
        }
    }
}
