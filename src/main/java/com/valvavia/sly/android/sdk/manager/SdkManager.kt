/*
 * Holds state for the whole SDK. initialize must run first: it creates the single instance under
 * double-checked locking, keeps the application context, and writes the configuration into
 * SharedPreferencesManager. Reading instance before that throws a RuntimeException. Once
 * initialized, later initialize calls are ignored, even when their arguments differ. register
 * stores the token and clientId, and isRegister reports whether both are set.
 */
package com.valvavia.sly.android.sdk.manager

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils

class SdkManager private constructor() {
    var clientId: String? = null
        private set
    var token: String? = null
        private set

    companion object {
        /**
         * Only ever holds context.applicationContext, so it outlives any Activity that was passed
         * in.
         */
        @SuppressLint("StaticFieldLeak")
        private lateinit var sContext: Context

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var sInstance: SdkManager? = null

        fun initialize(
            context: Context,
            appId: String,
            appKey: String,
            channelId: String,
            clientType: String,
            environment: String,
            wallpaper: String = "android"
        ) {

            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        sInstance = SdkManager()
                        // sInstance and sContext have to be set before cacheData, because
                        // SharedPreferencesManager's init reads SdkManager.instance.context; with
                        // the order reversed, it would throw.
                        sContext = context.applicationContext
                        cacheData(appId, appKey, channelId, environment, wallpaper, clientType)
                    }
                }
            }
        }

        private fun cacheData(
            appId: String,
            appKey: String,
            channelId: String,
            environment: String,
            wallpaper: String,
            clientType: String
        ) {
            SharedPreferencesManager.instance.appId = appId
            SharedPreferencesManager.instance.appKey = appKey
            SharedPreferencesManager.instance.environment = environment
            SharedPreferencesManager.instance.wallpaper = wallpaper
            SharedPreferencesManager.instance.clientType = clientType
            SharedPreferencesManager.instance.channelId = channelId
        }

        @get:JvmName("instance")
        val instance: SdkManager
            get() {
                if (sInstance == null) {
                    throw RuntimeException("SlySdk not call initialize")
                }
                return sInstance as SdkManager
            }

        @JvmStatic
        fun getInstance(): SdkManager = instance
    }

    /**
     * True only when both values are non-null and non-empty, so register("", id) still counts as
     * unregistered.
     */
    val isRegister: Boolean
        get() = !TextUtils.isEmpty(token) && !TextUtils.isEmpty(clientId)

    /**
     * No checks are done, and each call overwrites the previous values.
     */
    fun register(token: String, clientId: String) {
        this.clientId = clientId
        this.token = token
    }

    /**
     * Forwards to ImageLoaderHelp, which keeps the loader for the rest of the SDK.
     */
    fun addImageLoader(imageLoader: ImageLoader) {
        ImageLoaderHelp.setImageLoader(imageLoader)
    }


    val context: Context
        get() = sContext
}
