/*
 * Shows a loading screen whose background comes from a disk-cached bitmap and whose bar and
 * percentage text follow the progress value passed in through GameLoading.
 */
package com.valnoria.gransaga.sttx.cloud.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.valnoria.gransaga.sttx.view.VbFrameLayout
import com.valnoria.yungransaga.jyqst.databinding.DefaultGameLoadingBinding
import app.loading.GameLoading

class DefaultGameLoading @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    VbFrameLayout<DefaultGameLoadingBinding>(context, attrs), GameLoading {

    override fun initView() {
        // When nothing is cached under this key, the background set by the layout stays.
        CacheDiskStaticUtils.getBitmap("JYQST_main_bg")?.let {
            viewBinding?.mainBgImg?.setImageBitmap(it)
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup, attachToParent: Boolean
    ): DefaultGameLoadingBinding {
        return DefaultGameLoadingBinding.inflate(inflater, container, attachToParent)
    }


    override fun setProgress(progress: Int) {
        viewBinding?.progressSb?.progress = progress
        // The bar takes the raw value, while the text rescales it with integer division: 10400
        // gives (10400 - 400) / 200 = 50%.
        viewBinding?.progressTv?.text = "正在加载中... ${(progress - 400) / 200}%"
    }

    override fun destroy() {

    }
}
