/*
 * Shows a bottom-centred banner on the activity's decor view with a seconds total rendered by
 * AppHelper.formatDurationCn. The constructor attaches it immediately and dismiss removes it.
 * updateDuration keeps the stored seconds and the shown text in step, while setSeconds changes
 * only the stored value.
 */
package game.timer.ui

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.support.AppHelper
import com.valnoria.yungransaga.jyqst.R

class TopDurationRemindView(activity: Activity, seconds: Int) {

    private var view: View? = null
    private var seconds = 0
    private var container: FrameLayout? = null

    init {
        // Requires a FrameLayout decor view; otherwise the cast throws during construction.
        container = activity.window.decorView as FrameLayout
        val layoutInflater: LayoutInflater =
            activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = layoutInflater.inflate(R.layout.top_duration_remind_view, null)
        view?.findViewById<TextView>(R.id.total_hook_time)?.text =
            AppHelper.formatDurationCn(seconds)
        updateDuration(seconds)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Wrap-content sizing with no margins places the banner flush at the bottom edge.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        container?.addView(view, layoutParams)
    }

    fun dismiss() {
        container?.removeView(view)
    }

    fun setViewVisibility(visibility: Int) {
        view?.visibility = visibility
    }

    fun updateDuration(seconds: Int) {
        this.seconds = seconds
        view?.findViewById<TextView>(R.id.total_hook_time)?.text =
            AppHelper.formatDurationCn(seconds)
    }

    fun getSeconds() = seconds

    fun setSeconds(seconds: Int) {
        this.seconds = seconds
    }
}
