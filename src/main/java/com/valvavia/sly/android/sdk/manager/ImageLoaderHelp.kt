/*
 * Java callers can use the field or the static accessors. A replaced loader serves every later
 * load.
 */
package com.valvavia.sly.android.sdk.manager

/**
 * Holds the image loader the SDK and the app use; Glide's unless SlySdk.addImageLoader set another.
 */
object ImageLoaderHelp {
    @JvmField
    var imageLoader: ImageLoader = GlideImageLoader.instance

    @JvmStatic
    fun getImageLoader(): ImageLoader = imageLoader

    @JvmStatic
    fun setImageLoader(loader: ImageLoader) {
        imageLoader = loader
    }
}
