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
import com.blankj.utilcode.util.b2_2
import com.blankj.utilcode.util.h2_2
import com.valnoria.yungransaga.jyqst.R

object ToastHelper {

    fun showMessages(msg: List<String>, highlight: Boolean = false) {
        val view = LayoutInflater.from(h2_2.a()).inflate(R.layout.toast_dm, null)
        // Highlighting needs exactly three parts, with the middle one colored and padded by
        // spaces. Any other list shows only msg[0], and an empty list throws at msg[0].
        if (highlight && msg.size == 3) {
            SpanUtils.with(view.findViewById(R.id.content_tv))
                .a(msg[0])
                .G(Color.parseColor("#FFEE9E"))
                .a(" " + msg[1] + " ")
                .a(msg[2])
        } else {
            val tvContent = view.findViewById<TextView>(R.id.content_tv)
            tvContent.text = msg[0]
        }
        // Gravity and offset are set before each show because every helper here sets its own
        // position.
        ToastUtils.m().setGravity(Gravity.TOP or Gravity.CENTER, 0, h2_2.a().resources.getDimensionPixelSize(R.dimen.dp_30))
        ToastUtils.m().J(view)
    }

    fun showFreeDurationToast(s: String?) {
        val view = LayoutInflater.from(h2_2.a()).inflate(R.layout.toast_free_duration, null)
        view.setBackgroundResource(R.mipmap.toast_free_duration)
        view.findViewById<TextView>(R.id.free_game_tv).text = s
        ToastUtils.m().setGravity(Gravity.BOTTOM or Gravity.CENTER, 0, h2_2.a().resources.getDimensionPixelSize(R.dimen.dp_54))
        ToastUtils.m().J(view)
    }

    /**
     * A null string shows as empty text in the TextView.
     */
    fun showToast(s: String?) {
        showToastWithIcon(s, 0)
    }

    fun showToastWithIcon(s: String?, @DrawableRes i: Int) {
        val view = LayoutInflater.from(h2_2.a()).inflate(R.layout.toast_view, null)
        // Zero means "no icon", so the icon view is hidden instead of loading resource 0.
        if (i == 0) {
            view.findViewById<View>(R.id.toast_icon).visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.toast_icon).setImageResource(i)
        }
        view.findViewById<TextView>(R.id.toast_text).text = s
        ToastUtils.m().setGravity(Gravity.CENTER, 0, 0)
        ToastUtils.m().J(view)
    }

    fun showFailToast(s: String?) {
        showToastWithIcon(s, R.mipmap.icon_tips_fail)
    }

    fun showSuccessToast(s: String?) {
        showToastWithIcon(s, R.mipmap.icon_tips_success)
    }

    fun showTopToast(bitmap: Bitmap?, s: String?) {
        val view = LayoutInflater.from(h2_2.a()).inflate(R.layout.toast_top_view, null)
        // With a null bitmap the icon keeps whatever visibility the layout gives it.
        if (bitmap != null) {
            view.findViewById<ImageView>(R.id.toast_icon).setImageBitmap(bitmap)
            view.findViewById<View>(R.id.toast_icon).visibility = View.VISIBLE
        }
        val textView = view.findViewById<TextView>(R.id.toast_text)
        textView.text = s
        // Resources.getFont exists only from API 26, so older devices keep the layout's font.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.typeface = h2_2.a().resources.getFont(R.font.dflijinheigb_w8)
        }
        ToastUtils.m().setGravity(Gravity.TOP or Gravity.CENTER, 0, b2_2.b(20f))
        ToastUtils.m().J(view)
    }
}
