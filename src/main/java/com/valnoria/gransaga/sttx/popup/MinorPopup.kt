/*
 * Shows a centered notice with up to two message lines and an OK button that closes it. Each line
 * is hidden when its message is null or empty, so passing one message shows a single line. Back
 * press and outside taps cannot close it, so the OK button, routed through this class's onClick,
 * is the only way this class provides to dismiss it.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupMinorBinding
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

/**
 * 未成年提示弹窗
 */
class MinorPopup(mContext: Context,private val messageOne:String?,private val messageTwo:String?) : CenterPopupView(mContext),View.OnClickListener {

    var binding: PopupMinorBinding? = null

    override fun getImplLayoutId() = R.layout.popup_minor

    /**
     * Dismisses for any view, since okTv is the only view given this listener.
     */
    override fun onClick(v: View?) {
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopupMinorBinding.bind(popupImplView)
        if (TextUtils.isEmpty(messageOne)){
            binding?.minorMessageTv01?.visibility = View.GONE
        }else{
            binding?.minorMessageTv01?.visibility = View.VISIBLE
            binding?.minorMessageTv01?.text = messageOne
        }

        if (TextUtils.isEmpty(messageTwo)){
            binding?.minorMessageTv02?.visibility = View.GONE
        }else{
            binding?.minorMessageTv02?.visibility = View.VISIBLE
            binding?.minorMessageTv02?.text = messageTwo
        }

        binding?.okTv?.setOnClickListener(this)
    }

    fun showPopup(){
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .isViewMode(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }
}
