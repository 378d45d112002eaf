/*
 * Steps through a queue of guide layouts in a full-screen popup that ignores back presses and
 * outside touches. Callers queue layouts with addGuide and then call showIfNeeded. showIfNeeded
 * shows the popup only while the first-display preference is set or alwaysShow is true, and onShow
 * clears that preference. onCreate renders the guide at currentIndex, and each tap on the frame
 * advances one guide. The last tap dismisses, and onDismiss invokes the optional callback.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.support.AppPreferences
import listener.ClickCallback
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupNewGuideBinding
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup

/**
 * @description 新手指引弹框
 */
class NewGuidePopup(context: Context, private val dismissCallback: (() -> Unit)? = null) :
    FullScreenPopupView(context) {
    private var binding: PopupNewGuideBinding? = null
    private var alwaysShow = false
    private var currentIndex = 0
    private val layoutIds = mutableListOf<Int>()
    private val highlightViews = mutableListOf<View?>()

    private fun showPopup() {
        XPopup.Builder(
            context
        ).popupAnimation(PopupAnimation.NoAnimation).isViewMode(true).hasShadowBg(false)
            .dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(this).show()
    }

    /**
     * This must be called at least once before the popup is created, because onCreate reads
     * layoutIds[0].
     */
    fun addGuide(@LayoutRes layoutResId: Int, highlightView: View?): NewGuidePopup {
        layoutIds.add(layoutResId)
        highlightViews.add(highlightView)
        return this
    }

    fun setAlwaysShow(boolean: Boolean): NewGuidePopup {
        alwaysShow = boolean
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_new_guide
    }

    /**
     * Because attachToRoot is true, the layout is added to parent. For a non-null parent, the
     * parent itself is returned rather than the inflated root.
     */
    fun inflateCurrentLayout(parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(layoutIds[currentIndex], parent, true)
    }

    fun renderCurrentGuide(parent: ViewGroup?) {
        inflateCurrentLayout(parent)
    }

    fun showIfNeeded() {
        if (AppPreferences.isFirstShowGameFloatBall || alwaysShow) {
            showPopup()
        }
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopupNewGuideBinding.bind(popupImplView)
        binding?.let {
            it.contentFrame?.let { container ->
                renderCurrentGuide(container)
                container.setOnClickListener(object : ClickCallback() {
                    override fun onViewClick(view: View?) {
                        // With three guides, the taps at index 0 and 1 clear the frame and show
                        // guides 1 and 2; the tap at index 2 dismisses.
                        if (currentIndex < layoutIds.size - 1) {
                            binding?.contentFrame?.removeAllViews()
                            currentIndex++
                            renderCurrentGuide(container)
                        } else {
                            dismiss()
                        }
                    }
                })
            }
        }
    }

    override fun onDismiss() {
        dismissCallback?.invoke()
    }

    override fun onShow() {
        AppPreferences.setFirstShowGameFloatBall(false)
    }


}
