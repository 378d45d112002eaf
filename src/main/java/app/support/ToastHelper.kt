/*
 * Shows custom toasts by inflating a layout against the application context and passing the view
 * to ToastUtils at a fixed position: top for in-game and top toasts, bottom for the free-duration
 * toast, and centre for plain toasts. showToast, showFailToast and showSuccessToast all go through
 * showToastWithIcon and differ only in the icon resource they pass.
 */
package app.support

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.valnoria.yungransaga.jyqst.R

object ToastHelper {

    fun showInGame(msg: List<String>, highlight: Boolean = true) {
        val view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.toast_dm, null)
        // Highlighting needs exactly three strings: ["You got", "5", "coins"] renders "You got 5
        // coins" with the middle part coloured. Any other size shows only msg[0], so msg must not
        // be empty.
        if (highlight && msg.size == 3) {
            SpanUtils.with(view.findViewById(R.id.content_tv))
                .append(msg[0])
                .append(" " + msg[1] + " ")
                .setForegroundColor(Color.parseColor("#FFEE9E"))
                .append(msg[2]).create()
        } else {
            val tvContent = view.findViewById<TextView>(R.id.content_tv)
            tvContent.text = msg[0]
        }
        // Sits at the top centre, pushed down by the dp_30 dimension.
        ToastUtils.make().setGravity(Gravity.TOP or Gravity.CENTER, 0, Utils.getApp().resources.getDimensionPixelSize(R.dimen.dp_30))
            .show(view)
    }

    fun showFreeDurationToast(s: String?) {
        val view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.toast_free_duration, null)
        view.setBackgroundResource(R.mipmap.toast_free_duration)
        view.findViewById<TextView>(R.id.free_game_tv).text = s
        ToastUtils.make().setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, Utils.getApp().resources.getDimensionPixelSize(R.dimen.dp_54))
            .show(view)
    }

    fun showToast(s: String?) {
        showToastWithIcon(s, 0)
    }

    fun showToastWithIcon(s: String?, @DrawableRes iconRes: Int) {
        val view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.toast_view, null)
        // An icon id of 0 means no icon; GONE removes the icon so it takes no space beside the
        // text.
        if (iconRes == 0) {
            view.findViewById<View>(R.id.toast_icon).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.toast_icon).setImageResource(iconRes)
        }
        view.findViewById<TextView>(R.id.toast_text).text = s
        ToastUtils.make().setGravity(Gravity.CENTER, 0, 0)
            .show(view)
    }

    fun showFailToast(s: String?) {
        showToastWithIcon(s, R.mipmap.icon_tips_fail)
    }

    fun showSuccessToast(s: String?) {
        showToastWithIcon(s, R.mipmap.icon_tips_success)
    }

    fun showTopToast(bitmap: Bitmap?, s: String?) {
        val view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.toast_top_view, null)
        // The icon is set and made visible only for a non-null bitmap; otherwise the layout's own
        // icon visibility is kept.
        if (bitmap != null) {
            view.findViewById<ImageView>(R.id.toast_icon).setImageBitmap(bitmap)
            view.findViewById<View>(R.id.toast_icon).visibility = View.VISIBLE
        }
        val textView = view.findViewById<TextView>(R.id.toast_text)
        textView.text = s
        // Resources.getFont exists only from API 26, so older devices keep the layout's default
        // typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.typeface = Utils.getApp().resources.getFont(R.font.dflijinheigb_w8)
        }
        ToastUtils.make().setGravity(Gravity.TOP or Gravity.CENTER, 0, SizeUtils.dp2px(20f))
            .show(view)
    }
}
