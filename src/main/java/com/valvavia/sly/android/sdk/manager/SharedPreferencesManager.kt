/*
 * Persists SDK settings in the private "sly_sdk" preferences file as string properties, plus one
 * boolean flag, each property mapped to a fixed key. The single instance is created lazily under
 * synchronization, and its init takes the context from SdkManager.instance, so touching it before
 * SdkManager.initialize throws. Writes go through apply, so they are visible in memory at once and
 * reach disk asynchronously. Every accessor tolerates a null mSharedPreferences: reads return null
 * or the default, and writes do nothing.
 */
package com.valvavia.sly.android.sdk.manager

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesManager private constructor(){
    companion object {
        private const val PREF_FILE = "sly_sdk"

        private const val KEY_APP_ID = "app_id"
        private const val KEY_APP_KEY = "app_key"
        private const val KEY_CHANNEL_ID = "channel_id"
        private const val KEY_CLIENT_TYPE = "client_type"

        private const val KEY_ENVIRONMENT = "environment"
        private const val KEY_WALLPAPER = "wallpaper"
        private const val KEY_SDK_QUALITY = "sdk_quality"
        private const val KEY_GLOBAL_GAME_CONFIG = "global_game_config"
        private const val KEY_IS_FIRST_SHOW_FLOAT_BALL = "is_first_float_ball_new"

        @get:JvmName("instance")
        val instance: SharedPreferencesManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedPreferencesManager()
        }

        @JvmStatic
        fun getInstance(): SharedPreferencesManager = instance
    }

    private var mSharedPreferences: SharedPreferences? = null

    init {
        // SdkManager.context is non-null, but sContext is lateinit, so it must already be assigned
        // before this runs.
        val context: Context? = SdkManager.instance.context
        mSharedPreferences =
            context?.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
    }

    private fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // If preferences are unavailable, the caller's default comes back unchanged.
        return mSharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    private fun putBoolean(key: String, value: Boolean) {
        val editor = mSharedPreferences?.edit()
        editor?.putBoolean(key, value)
        editor?.apply()
    }

    /**
     * Removes every key, including the values cacheData wrote, so appId and the rest read back
     * null and isFirstShowFloatBall reads true again.
     */
    fun clearAll() {
        val editor = mSharedPreferences?.edit()
        editor?.clear()
        editor?.apply()
    }

    fun getString(key: String): String? {
        return mSharedPreferences?.getString(key, null)
    }

    /**
     * Under the SharedPreferences contract, passing null removes the key, so a later getString
     * returns null.
     */
    fun putString(key: String, value: String?) {
        val editor = mSharedPreferences?.edit()
        editor?.putString(key, value)
        editor?.apply()
    }

    /**
     * Written by SdkManager.cacheData during initialize; the same applies to appKey, channelId,
     * clientType, environment and wallpaper.
     */
    var appId: String?
        get() = getString(KEY_APP_ID)
        set(value) {
            putString(KEY_APP_ID, value)
        }

    var appKey: String?
        get() = getString(KEY_APP_KEY)
        set(value) {
            putString(KEY_APP_KEY, value)
        }

    var channelId: String?
        get() = getString(KEY_CHANNEL_ID)
        set(value) {
            putString(KEY_CHANNEL_ID, value)
        }

    var clientType: String?
        get() = getString(KEY_CLIENT_TYPE)
        set(value) {
            putString(KEY_CLIENT_TYPE, value)
        }

    var environment: String?
        get() = getString(KEY_ENVIRONMENT)
        set(value) {
            putString(KEY_ENVIRONMENT, value)
        }

    var wallpaper: String?
        get() = getString(KEY_WALLPAPER)
        set(value) {
            putString(KEY_WALLPAPER, value)
        }

    /**
     * Never set by SdkManager.initialize, so it stays null until something assigns it.
     */
    var sdkQuality: String?
        get() = getString(KEY_SDK_QUALITY)
        set(value) {
            putString(KEY_SDK_QUALITY, value)
        }

    var globalGameConfig: String?
        get() = getString(KEY_GLOBAL_GAME_CONFIG)
        set(value) {
            putString(KEY_GLOBAL_GAME_CONFIG, value)
        }

    /**
     * Defaults to true while the key is absent, for example on first run or after clearAll, and
     * stays as last written afterwards.
     */
    var isFirstShowFloatBall: Boolean
        get() = getBoolean(KEY_IS_FIRST_SHOW_FLOAT_BALL, true)
        set(value) {
            putBoolean(KEY_IS_FIRST_SHOW_FLOAT_BALL, value)
        }

}
