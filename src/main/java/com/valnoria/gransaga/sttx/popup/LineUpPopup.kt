/*
 * Full-screen queue popup whose updateView shows the queue type and position from fast and sort.
 * The exit button forwards clicks to the listener without dismissing the popup. Callers set the
 * fields, then call updateView to refresh the popup once it has been created.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.graphics.Color
import android.view.View
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupLineUpBinding
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup

/**
 * Description:排队调整
 */
class LineUpPopup(
    context: Context,
    private val clickListener: ((View?) -> Unit)? = null
) : FullScreenPopupView(context),
    View.OnClickListener {

    var binding: PopupLineUpBinding? = null
    var fast: Int? = null
    var sort: Int? = null
    /**
     *  update Pop View
     */
    fun updateView() {
        // When fast is null or any value other than 1, the normal queue is shown; only 1 selects
        // the fast queue with its highlighted number colour.
        if (fast == null || fast != 1) {
            binding?.queueNameTv?.text = "普通队列"
            binding?.lottieAnimationView?.setAnimation(R.raw.sort_n_lottie)
            binding?.queueNumberTv?.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            binding?.queueNameTv?.text = "畅玩队列"
            binding?.lottieAnimationView?.setAnimation(R.raw.sort_cw_lottie)
            binding?.queueNumberTv?.setTextColor(Color.parseColor("#FFD654"))
        }
        binding?.queueNumberTv?.text = sort.toString()
    }

    override fun getImplLayoutId() = R.layout.popup_line_up

    override fun onClick(v: View?) {
        clickListener?.invoke(v)
    }

    override fun onCreate() {
        super.onCreate()
        // Before onCreate the binding is null, so earlier updateView calls change nothing; this
        // call applies whatever fields were set before creation.
        binding = PopupLineUpBinding.bind(popupImplView)
        binding?.exitSortTv?.setOnClickListener(this)
        updateView()
    }

    fun showPopup() {
        // Back presses and outside taps do not close it.
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
            .isViewMode(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }
}
