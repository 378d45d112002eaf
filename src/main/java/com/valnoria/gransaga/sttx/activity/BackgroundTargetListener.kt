package com.valnoria.gransaga.sttx.activity

import android.graphics.Bitmap
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.l_2
import com.valvavia.sly.android.sdk.manager.ImageLoader

/**
 * 主页背景图加载完成后缓存
 */
class BackgroundTargetListener : ImageLoader.TargetListener {
    override fun onResourceReady(bitmap: Bitmap) {
        LogUtils.G("MainActivity", "onResourceReady")
        // The loaded bitmap is handed over under the "JYQST_main_bg" key.
        l_2.N("JYQST_main_bg", bitmap)
    }
}
