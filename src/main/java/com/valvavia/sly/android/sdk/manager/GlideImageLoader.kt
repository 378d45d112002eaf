/*
 * Implements ImageLoader on top of Glide as one shared instance, created by a nested holder object
 * and reached through instance or getInstance. Each method starts a Glide request tied to the
 * lifecycle of the given context. The display variants log the path, then show a placeholder while
 * loading, on error and when the path is null. downloadImage decodes to a Bitmap and hands it to a
 * TargetListener instead of a view.
 */
package com.valvavia.sly.android.sdk.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.valvavia.sly.android.sdk.R
import com.valvavia.sly.android.sdk.util.LogUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class GlideImageLoader private constructor() : ImageLoader {
    /**
     * INSTANCE is built when the holder object is first touched, so the JVM's class initialisation
     * makes creation lazy and happen once.
     */
    object GlideImageLoaderHolder {
        val INSTANCE = GlideImageLoader()
    }

    override fun displayGifImage(context: Context, @DrawableRes resId: Int, imageView: ImageView) {
        Glide.with(context)
            .asGif()
            .load(resId)
            .into(imageView)
    }

    override fun displayImage(context: Context, path: Uri?, imageView: ImageView) {
        LogUtils.i("GlideImageLoader", "displayImage, $path")
        Glide.with(context)
            .load(path)
            .placeholder(R.drawable.place_holder)
            .error(R.drawable.place_holder)
            .fallback(R.drawable.place_holder)
            .into(imageView)
    }

    override fun downloadImage(context: Context, path: Any?, targetListener: ImageLoader.TargetListener) {
        Glide.with(context)
            .asBitmap()
            .load(path)
            .into(
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        targetListener.onResourceReady(resource)
                    }

                    // The Bitmap is only passed on to the listener and not kept here, so there is
                    // nothing to release when the load is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
    }

    override fun displayImage(context: Context, path: String?, imageView: ImageView) {

        LogUtils.i("GlideImageLoader", "displayImage, $path")
        Glide.with(context)
            .load(path)
            .placeholder(R.drawable.place_holder)
            .error(R.drawable.place_holder)
            .fallback(R.drawable.place_holder)
            .into(imageView)
    }

    /**
     * The caller's drawable replaces R.drawable.place_holder for the loading, error and null-path
     * states alike.
     */
    override fun displayImage(context: Context, path: String?, @DrawableRes placeholder: Int, imageView: ImageView) {
        LogUtils.i("GlideImageLoader", "displayImage, $path")
        Glide.with(context)
            .load(path)
            .placeholder(placeholder)
            .error(placeholder)
            .fallback(placeholder)
            .into(imageView)
    }

    companion object {
        @get:JvmName("instance")
        val instance: GlideImageLoader
            get() = GlideImageLoaderHolder.INSTANCE

        @JvmStatic
        fun getInstance(): GlideImageLoader = instance
    }
}
