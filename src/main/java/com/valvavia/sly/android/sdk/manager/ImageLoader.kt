/*
 * Abstracts image loading so that SdkManager.addImageLoader can install an implementation. The
 * overloads cover GIF resources, Uri or String paths with an optional placeholder, and Bitmap
 * downloads delivered through TargetListener.
 */
package com.valvavia.sly.android.sdk.manager

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes

interface ImageLoader {
    fun displayGifImage(context: Context, @DrawableRes resId: Int, imageView: ImageView)

    fun displayImage(context: Context, path: Uri?, imageView: ImageView)

    fun downloadImage(context: Context, path: Any?, targetListener: TargetListener)

    fun displayImage(context: Context, path: String?, imageView: ImageView)

    fun displayImage(context: Context, path: String?, @DrawableRes placeholder: Int, imageView: ImageView)

    /**
     * GlideImageLoader calls this only from onResourceReady, once a Bitmap has been decoded.
     */
    interface TargetListener {
        fun onResourceReady(resource: Bitmap)
    }
}
