package com.valvavia.sly.android.sdk.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.b_2
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.util.LogUtils
import j1.e_2
import k1.f_2

/**
 * Singleton reached through instance. The private constructor leaves the holder object as the only
 * creator.
 */
class GlideImageLoader private constructor() : ImageLoader {
    /**
     * The object is initialised on first access, so the loader is built only when instance is
     * first read.
     */
    object GlideImageLoaderHolder {
        val INSTANCE = GlideImageLoader()
    }

    override fun displayGifImage(context: Context, @DrawableRes resId: Int, imageView: ImageView) {
        b_2.F(context)
            .o()
            .h(resId)
            .w1(imageView)
    }

    override fun displayImage(context: Context, path: Uri?, imageView: ImageView) {
        LogUtils.i("GlideImageLoader", "displayImage, $path")
        // The same place_holder drawable is passed to all three chained calls.
        b_2.F(context)
            .b(path)
            .E0(R.drawable.place_holder)
            .D(R.drawable.place_holder)
            .B(R.drawable.place_holder)
            .w1(imageView)
    }

    /**
     * The bitmap reaches targetListener only on success. There is no failure callback, so the
     * listener may never be called.
     */
    override fun downloadImage(context: Context, path: Any?, targetListener: ImageLoader.TargetListener) {
        b_2.F(context)
            .l()
            .g(path)
            .t1(
                object : e_2<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: f_2<in Bitmap>?) {
                        targetListener.onResourceReady(resource)
                    }

                    // Nothing from the bitmap is kept here, so there is nothing to release.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
    }

    override fun displayImage(context: Context, path: String?, imageView: ImageView) {

        LogUtils.i("GlideImageLoader", "displayImage, $path")
        val options = b_2.F(context)
            .load(path)
            .E0(R.drawable.place_holder)
            .D(R.drawable.place_holder)
            .B(R.drawable.place_holder)

        options
            .w1(imageView)
    }

    /**
     * Works like the variant above, except that the caller chooses the drawable used in all three
     * calls.
     */
    override fun displayImage(context: Context, path: String?, @DrawableRes placeholder: Int, imageView: ImageView) {
        LogUtils.i("GlideImageLoader", "displayImage, $path")
        val options = b_2.F(context)
            .load(path)
            .E0(placeholder)
            .D(placeholder)
            .B(placeholder)

        options
            .w1(imageView)
    }

    companion object {
        val instance: GlideImageLoader
            get() = GlideImageLoaderHolder.INSTANCE
    }
}
