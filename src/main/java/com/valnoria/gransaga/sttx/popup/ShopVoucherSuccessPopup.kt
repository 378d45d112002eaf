/*
 * Centered popup confirming a successful shop exchange. Outside touches and the back button are
 * ignored, so its only way out is the OK button, which dismisses it. The popup is destroyed on
 * dismiss, and its listener is attached in onCreate after the layout is bound to popupImplView.
 */
package com.valnoria.gransaga.sttx.popup

import android.content.Context
import android.view.View
import listener.ClickCallback
import com.valnoria.yungransaga.jyqst.R
import com.valnoria.yungransaga.jyqst.databinding.PopupShopVoucherSuccessBinding
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

/**
 * @description 商城兑换成功弹框
 */
class ShopVoucherSuccessPopup(context: Context) : CenterPopupView(context) {

    private var binding: PopupShopVoucherSuccessBinding? = null

    /**
     * 显示兑换成功弹框
     */
    fun showPopup() {
        XPopup.Builder(context).isDestroyOnDismiss(true).isViewMode(true).dismissOnTouchOutside(false)
            .dismissOnBackPressed(false).asCustom(this).show()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_shop_voucher_success
    }

    override fun onCreate() {
        super.onCreate()
        binding = PopupShopVoucherSuccessBinding.bind(popupImplView)
        binding?.let {
            it.okTv?.let { okTv ->
                okTv.setOnClickListener(object : ClickCallback() {
                    override fun onViewClick(view: View?) {
                        dismiss()
                    }
                })
            }
        }
    }
}
