/*
 * Centered popup asking the user to confirm a scan login. Either button dismisses it first, then
 * reports the clicked view and the remember checkbox as 1 or 0 to the optional listener.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.view.View
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupScanLoginBinding
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

/**
 * @description 扫码登录
 */
class JYQSTScanLoginPopup(
    context: Context,
    private val clickListener: ((v: View?, keepUserInfo: Int) -> Unit)? = null
) : CenterPopupView(context),
    View.OnClickListener {

    private var binding: PopupScanLoginBinding? = null

    override fun getImplLayoutId() = R.layout.popup_scan_login

    override fun onCreate() {
        super.onCreate()
        binding = PopupScanLoginBinding.bind(popupImplView)
        binding?.sureLoginTv?.setOnClickListener(this)
        binding?.cancelLoginTv?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The listener runs only after the dismissal finishes.
        dismissWith { onButtonClick(v) }
    }

    private fun onButtonClick(v: View?) {
        // A checked remember box gives 1; an unchecked box or a missing binding gives 0.
        clickListener?.invoke(v, if (binding?.rememberCb?.isChecked == true) 1 else 0)
    }

    fun showPopup() {
        // It is destroyed on dismiss, and outside taps and Back cannot close it, so only the two
        // buttons end it.
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .isViewMode(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }
}
