/*
 * A FrameLayout base that inflates its ViewBinding into itself during construction and then calls
 * initView; subclasses supply both.
 */
package com.valnoria.gransaga.sttx.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.net.ViewCallback

abstract class VbFrameLayout<VB : ViewBinding> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewCallback {

    var viewBinding: VB? = null
    abstract fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup,
        attachToParent: Boolean = true
    ): VB

    abstract fun initView()

    /**
     * Runs during superclass construction, before the subclass's own property initializers, so
     * createViewBinding and initView must not depend on subclass fields.
     */
    init {
        viewBinding =
            createViewBinding(LayoutInflater.from(context), this)
        initView()
    }

    companion object {
        const val TAG = "VbFrameLayout"
    }
}
