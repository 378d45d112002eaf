/*
 * Centered warning popup that optionally replaces its default text with message and routes all
 * three buttons through one click handler. It cannot be closed by an outside touch or the back
 * button, and it is destroyed on dismiss.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.view.View
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupPlayTimeWarningBinding
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

/**
 * @description 游玩时间到了的提示弹框
 */
class PlayTimeWarningPopup(
    context: Context,
    private val message: String? = null,
    private val clickListener: ((View?) -> Unit)? = null
) : CenterPopupView(context), View.OnClickListener {

    private var binding: PopupPlayTimeWarningBinding? = null

    private fun dispatchClick(v: View?) {
        clickListener?.invoke(v)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_play_time_warning
    }

    override fun onClick(v: View?) {
        // The caller's listener runs only after dismissal finishes and receives the clicked view,
        // so it must tell the close, recharge and shop buttons apart by id.
        dismissWith {
            dispatchClick(v)
        }
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopupPlayTimeWarningBinding.bind(popupImplView)
        if (message != null) {
            binding?.messageTv?.text = message
        }

        // 事件绑定
        binding?.closeImg?.setOnClickListener(this)
        binding?.rechargeQsbTv?.setOnClickListener(this)
        binding?.shopCwkTv?.setOnClickListener(this)
    }

    /**
     * 显示游玩时间提示弹框
     */
    fun showPopup() {
        XPopup.Builder(context).isDestroyOnDismiss(true).isViewMode(true).dismissOnTouchOutside(false)
            .dismissOnBackPressed(false).asCustom(this).show()
    }
}
