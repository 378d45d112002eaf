/*
 * Shows a full-screen reward popup that scales in from the centre, with the title, time and unit
 * text given to the constructor. A tap anywhere on the backdrop closes it. Taps on the content
 * area are caught by an empty listener, so they never reach the backdrop and do not close it.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.view.View
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupLoginRewardBinding
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup

/**
登录奖励浮层
 */
class LoginRewardPopup(context: Context,private val title:String? = null, private val time:String? = null, private val unite:String? = null) : FullScreenPopupView(context) {

    var binding: PopupLoginRewardBinding? = null

    override fun getImplLayoutId() = R.layout.popup_login_reward

    override fun onCreate() {
        super.onCreate()
        binding = PopupLoginRewardBinding.bind(popupImplView)
        // Null arguments leave the matching text views empty.
        binding?.titleTv?.text = title
        binding?.timeTv?.text = time
        binding?.uniteTv?.text = unite
        binding?.rootContainer?.setOnClickListener(::onCloseClick)
        // Giving contentLl its own listener makes it consume its taps; without one they would pass
        // through to rootContainer and dismiss the popup.
        binding?.contentLl?.setOnClickListener(::ignoreClick)
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun ignoreClick(v: View) {
        // 不关闭弹窗
    }

    fun showPopup(){
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .isViewMode(true)
            .asCustom(this)
            .show()
    }
}
