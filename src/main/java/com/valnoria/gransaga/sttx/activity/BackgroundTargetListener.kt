/*
 * Stores the home background bitmap in the disk cache as soon as the image loader delivers it.
 */
package com.valnoria.gransaga.sttx.activity

import android.graphics.Bitmap
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.valvavia.sly.android.sdk.manager.ImageLoader

/**
 * 主页背景图加载完成后缓存
 */
class BackgroundTargetListener : ImageLoader.TargetListener {
    override fun onResourceReady(bitmap: Bitmap) {
        LogUtils.dTag("MainActivity", "onResourceReady")
        // Each load overwrites the entry under this fixed key.
        CacheDiskStaticUtils.put("JYQST_main_bg", bitmap)
    }
}
