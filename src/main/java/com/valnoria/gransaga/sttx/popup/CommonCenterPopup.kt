/*
 * Fills a fixed-width dialog from its constructor arguments in onCreate, once the layout is
 * inflated, and shows it through showPopup. Both buttons share one listener. That listener
 * dismisses the popup and then passes the clicked view to onClick, so the caller tells the buttons
 * apart by which view it gets. Style sets the width, the minimum height and the background
 * together.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupCommonCenterBinding

/**
 * 通用居中弹窗：标题、内容、取消/确定两个按钮（取消文案为空或 justShowOneActionBtn 时只显示确定）。
 * customizeContent 可改写内容 TextView；onClick 收到被点击的 cancelTv / okTv，弹窗随后关闭。
 */
class CommonCenterPopup @JvmOverloads constructor(
    context: Context,
    private val title: String?,
    private val message: String?,
    private val negativeText: String?,
    private val positiveText: String?,
    private val style: Style = Style.POPUP_261_263,
    private val tipsText: String? = null,
    private val isHightlight: Boolean = false,
    private val justShowOneActionBtn: Boolean = false,
    private val customizeContent: ((TextView) -> Unit)? = null,
    private val onClick: ((View?) -> Unit)? = null,
) : CenterPopupView(context), View.OnClickListener {

    /** 两种尺寸：宽 261 高 263 的小弹窗，宽 343 高 214 的宽弹窗。 */
    enum class Style(val widthRes: Int, val heightRes: Int, val backgroundRes: Int) {
        POPUP_261_263(R.dimen.small_common_center_width, R.dimen.common_center_height_263, R.mipmap.common_center_h_263),
        POPUP_343_214(R.dimen.common_center_width_343, R.dimen.common_center_height_214, R.mipmap.common_center_343)
    }

    var binding: PopupCommonCenterBinding? = null

    override fun getImplLayoutId() = R.layout.popup_common_center

    /**
     * The width comes from the style's dimension. The height is only a minimum set in onCreate, so
     * long content can make the dialog taller.
     */
    override fun getPopupWidth() = resources.getDimensionPixelSize(style.widthRes)

    override fun onCreate() {
        super.onCreate()
        val b = PopupCommonCenterBinding.bind(popupImplView)
        binding = b
        b.rootLayout.setBackgroundResource(style.backgroundRes)
        b.rootLayout.minHeight = resources.getDimensionPixelSize(style.heightRes)
        b.titleTv.text = title
        // 内容带 HTML 标记（如封号提示的 <font> 高亮）时按 HTML 显示
        b.contentTv.text = if (message?.contains("</") == true) Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) else message
        // This runs after the text is set, so it can restyle or replace that text.
        customizeContent?.invoke(b.contentTv)
        // A null or empty tips text hides the tips row.
        b.tipsTv.visibility = if (TextUtils.isEmpty(tipsText)) View.GONE else View.VISIBLE
        b.tipsTv.text = tipsText
        b.okTv.text = positiveText
        b.cancelTv.text = negativeText
        if (justShowOneActionBtn || TextUtils.isEmpty(negativeText)) {
            b.cancelTv.visibility = View.GONE
        }
        // 高亮时取消按钮也用主按钮的样式，两个选择同等醒目
        if (isHightlight) {
            // newDrawable gives the cancel button its own drawable instance rather than sharing
            // state with okTv. If okTv has no background, the cancel button gets none.
            b.cancelTv.background = b.okTv.background?.constantState?.newDrawable()
        }
        b.okTv.setOnClickListener(this)
        b.cancelTv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The click callback runs only after the dismiss finishes.
        dismissWith { onClick?.invoke(v) }
    }

    /**
     * The popup is destroyed on dismiss and ignores outside touches and the back key, so only a
     * button can close it.
     */
    fun showPopup() {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(this)
            .show()
    }
}
