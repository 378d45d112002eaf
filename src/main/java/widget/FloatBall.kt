/*
 * Attaches a tappable ball to the activity's content frame during construction, and lets the
 * caller show, hide and refresh it. refresh() reads the global game config each time it runs. So
 * the ball's opacity follows that option whenever show() or onGuideFinished() is called.
 */
package widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.FloatBallViewBinding
import com.valvavia.sly.android.sdk.SlySdk

/**
 * 游戏内悬浮球：贴在游戏画面左上角，点击打开悬浮菜单。
 * 开启“隐藏悬浮球”后半透明显示，仍可点击。
 */
class FloatBall(private val activity: Activity, private val onClick: () -> Unit) {

    /**
     * Inflated against the content frame with attachToRoot false, so its layout attributes
     * resolve. init then adds it with its own params.
     */
    private val binding: FloatBallViewBinding =
        FloatBallViewBinding.inflate(activity.layoutInflater, activity.findViewById(android.R.id.content), false)

    init {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.TOP
        )
        params.leftMargin = activity.resources.getDimensionPixelSize(R.dimen.fb_left_margin)
        params.topMargin = activity.resources.getDimensionPixelSize(R.dimen.fb_top_margin)
        activity.findViewById<ViewGroup>(android.R.id.content).addView(binding.root, params)
        binding.ball.setOnClickListener { onClick() }
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
        refresh()
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    /** Applies the global "hide float ball" option. */
    fun refresh() {
        // A missing config counts as the option being off, which leaves full opacity.
        binding.root.alpha = if (SlySdk.getGlobalGameConfig()?.gameOptHideFloatBallView == true) 0.3f else 1f
    }

    fun getAnchorView(): View? = binding.ball

    fun onGuideFinished() {
        refresh()
    }
}
