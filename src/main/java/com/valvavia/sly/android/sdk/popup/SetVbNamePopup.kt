/*
 * Centered dialog for editing a name, prefilled with the constructor value when it opens. It never
 * dismisses itself. Both buttons only forward to the OnMyClickListener, which reads getVbName and
 * decides when to call dismiss. showPopup opens the soft keyboard and blocks dismissal by back
 * press and outside touch.
 */
package com.valvavia.sly.android.sdk.popup

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.listener.OnMyClickListener
import com.lxj.xpopup.XPopup

class SetVbNamePopup(context: Context, name: String? = null) :
    CenterPopupView(context), View.OnClickListener {

    private var mNameEt: EditText? = null
    private var mOnClickListener: OnMyClickListener? = null
    private var name: String? = null

    init {
        this.name = name
    }

    fun setOnMyClickListener(onClickListener: OnMyClickListener) {
        mOnClickListener = onClickListener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_set_vb_name
    }

    override fun getMaxWidth(): Int {
        return resources.getDimensionPixelSize(R.dimen.set_vb_name_width)
    }

    /**
     * Returns null until onCreate has bound the field. After that it returns the text with leading
     * and trailing whitespace removed, so "  abc " gives "abc" and a field of only spaces gives
     * "".
     */
    fun getVbName(): String? {
        return mNameEt?.text?.toString()?.trim()
    }

    override fun onClick(v: View?) {
        if (null != mOnClickListener) {
            mOnClickListener!!.onClick(v)
        }
    }

    override fun onCreate() {
        super.onCreate()
        mNameEt = findViewById(R.id.name_et)
        val mCancelTv = findViewById<TextView>(R.id.cancel_tv)
        val mOkTv = findViewById<TextView>(R.id.ok_tv)
        //设置默认值
        if (mNameEt != null)
            // Prefills the field with the name passed to the constructor.
            mNameEt!!.setText(name)
        mCancelTv.setOnClickListener(this)
        mOkTv.setOnClickListener(this)
    }

    fun showPopup() {
        XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .autoOpenSoftInput(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(this)
            .show()
    }
}
