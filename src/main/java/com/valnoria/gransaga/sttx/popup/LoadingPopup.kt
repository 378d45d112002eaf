/*
 * Full-screen, blocking loading overlay that plays a GIF through GlideImageLoader once its view is
 * created.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupLoadingBinding
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.valvavia.sly.android.sdk.manager.GlideImageLoader
import com.lxj.xpopup.XPopup

class LoadingPopup(context: Context) : FullScreenPopupView(context){

    private var binding: PopupLoadingBinding? = null

    override fun getImplLayoutId() = R.layout.popup_loading

    override fun onCreate() {
        super.onCreate()
        binding = PopupLoadingBinding.bind(popupImplView)
        // The GIF is loaded in onCreate, so it starts only when the popup is first built.
        binding?.loadingImg?.let {
            GlideImageLoader.instance.displayGifImage(context, R.mipmap.loading_global, it)
        }
    }

    fun showPopup() {
        // It shows without animation, and Back or outside taps cannot close it; unlike the
        // scan-login popup, it is not set to be destroyed on dismiss.
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.NoAnimation)
            .isViewMode(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }
}
