/*
 * Keeps app-wide settings in one named SharedPreferences file, read and written through SPUtils.
 * Each setting has a key constant, a getter that supplies a default when nothing is stored, and a
 * setter function. Getters default strings to "" and most ints, longs and flags to 0 or false,
 * with the exceptions noted at those properties. Every accessor goes through getPrefs(), so the
 * file is opened lazily on the first access from any caller. Some pairs of members share a key, so
 * a write through either member changes what the other reads.
 */
package app.support

import com.blankj.utilcode.util.SPUtils

import kotlin.LazyThreadSafetyMode

/**
 * 应用全局 SharedPreferences。
 */
object AppPreferences {

    /**
     * Name of the preferences file; changing it makes every getter read a different, empty file,
     * so all values fall back to their defaults.
     */
    const val PREFS_NAME = "valvavia-gransaga"

    const val IS_FIRST_ENTRY_APP_KEY = "is_first_entry_app"
    const val IS_FIRST_SHOW_GAME_FLOAT_BALL_KEY = "is_first_show_game_float_ball"
    const val GLOBAL_CONFIG_KEY = "JYQST_global_config"
    const val TOKEN_KEY = "token"
    const val USER_KEY = "user"
    const val SHOW_PRIVACY_AUTHORIZATION_KEY = "show_privacy_authorization"
    const val SHOW_YOUTH_MODEL_TIME_KEY = "show_youth_model_time"
    const val UPGRADE_IGNORE_VERSION_CODE_KEY = "upgrade_ignore_version_code"
    const val NIM_ACCOUNT_KEY = "nim_account"
    const val NIM_TOKEN_KEY = "nim_token"
    const val MINE_PRIVACY_SWITCH_SELECTED_KEY = "mine_privacy_switch_selected"

    const val PRIVACY_CURRENT_VERSION_ALERT_KEY = "privacy_current_version_alert"
    const val CHANNEL_KEY = "channel"
    const val SUB_CHANNEL_KEY = "sub_channel"
    const val SHOW_REAL_NAME_AUTH_TIME_KEY = "show_real_name_auth_time"
    const val REAL_NAME_AUTH_STATUS_KEY = "real_name_auth_status"
    const val YOUTH_MODE_STATUS_KEY = "youth_mode_status"
    const val YOUTH_MODE_DICTIONARY_KEY = "youth_mode_dictionary"
    const val SPLASH_AD_KEY = "splash_ad"
    const val SPLASH_AD_CLICK_KEY = "splash_ad_click"
    const val DEVICE_UUID_KEY = "jyqst_device_uuid"
    const val DSSP_OAID_KEY = "dssp_oaid"
    const val DSSP_UUID_KEY = "dssp_uuid"
    const val WIFI_AUTO_DOWNLOAD_APK_KEY = "wifi_auto_download_apk"
    const val H5_VERSION_NAME_KEY = "h5_version_name"
    const val H5_CACHE_USE_KEY = "h5_cache_use"
    const val UPGRADE_INTERNAL_IGNORE_VERSION_CODE_KEY = "upgrade_internal_ignore_version_code"
    const val ONE_KEY_LOGIN_DIALOG_SHOWN_KEY = "isShowOneKeyLoginDialog"

    /**
     * SYNCHRONIZED lazy init: the first thread that touches any accessor opens the instance, and
     * concurrent callers block until then and reuse the same object.
     */
    private val PREFS: SPUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        openPrefs()
    }

    private fun openPrefs(): SPUtils {
        return SPUtils.getInstance(PREFS_NAME)
    }

    /**
     * Public so callers can read or write keys that have no wrapper here; the named properties and
     * setters share this same instance.
     */
    fun getPrefs(): SPUtils {
        return PREFS
    }

    /**
     * Defaults to true, so a fresh install with nothing stored counts as the first entry until
     * setFirstEntryApp(false) is called.
     */
    val isFirstEntryApp: Boolean
        get() = getPrefs().getBoolean(IS_FIRST_ENTRY_APP_KEY, true)

    val isFirstShowGameFloatBall: Boolean
        get() = getPrefs().getBoolean(IS_FIRST_SHOW_GAME_FLOAT_BALL_KEY, true)

    val isMinePrivacySwitchSelected: Boolean
        get() = getPrefs().getBoolean(MINE_PRIVACY_SWITCH_SELECTED_KEY, false)

    val isRealNameAuth: Boolean
        get() = getPrefs().getBoolean(REAL_NAME_AUTH_STATUS_KEY, false)

    /**
     * Shares its key with setShowPrivacyAuthorization, so either one changes what this getter
     * returns; the default of true means the agreement shows when nothing is stored.
     */
    var needShowAgreement: Boolean
        get() = getPrefs().getBoolean(SHOW_PRIVACY_AUTHORIZATION_KEY, true)
        set(value) = getPrefs().put(SHOW_PRIVACY_AUTHORIZATION_KEY, value)

    val isSplashAdClick: Boolean
        get() = getPrefs().getBoolean(SPLASH_AD_CLICK_KEY, false)

    val channel: String
        get() = getPrefs().getString(CHANNEL_KEY, "")

    val deviceUuid: String
        get() = getPrefs().getString(DEVICE_UUID_KEY, "")

    val youthModeDictionary: String
        get() = getPrefs().getString(YOUTH_MODE_DICTIONARY_KEY, "")

    val dsspOaid: String
        get() = getPrefs().getString(DSSP_OAID_KEY, "")

    val youthModeStatus: Int
        get() = getPrefs().getInt(YOUTH_MODE_STATUS_KEY, 0)

    val dsspUuid: String
        get() = getPrefs().getString(DSSP_UUID_KEY, "")

    val globalConfig: String
        get() = getPrefs().getString(GLOBAL_CONFIG_KEY, "")

    val h5CacheUse: Int
        get() = getPrefs().getInt(H5_CACHE_USE_KEY, 0)

    val h5VersionName: String
        get() = getPrefs().getString(H5_VERSION_NAME_KEY, "")

    val nimAccount: String
        get() = getPrefs().getString(NIM_ACCOUNT_KEY, "")

    val nimToken: String
        get() = getPrefs().getString(NIM_TOKEN_KEY, "")

    /**
     * Defaults to "0" rather than "", and shares its key with setPrivacyCurrentVersionAlert, which
     * writes the same entry.
     */
    var agreedVersion: String
        get() = getPrefs().getString(PRIVACY_CURRENT_VERSION_ALERT_KEY, "0")
        set(value) = getPrefs().put(PRIVACY_CURRENT_VERSION_ALERT_KEY, value)

    /**
     * Returns 0L when no time has been stored, which callers see as never having shown it.
     */
    val showRealNameAuthTime: Long
        get() = getPrefs().getLong(SHOW_REAL_NAME_AUTH_TIME_KEY, 0L)

    val showYouthModelTime: Long
        get() = getPrefs().getLong(SHOW_YOUTH_MODEL_TIME_KEY, 0L)

    val splashAd: String
        get() = getPrefs().getString(SPLASH_AD_KEY, "")

    val subChannel: String
        get() = getPrefs().getString(SUB_CHANNEL_KEY, "")

    val accessToken: String
        get() = getPrefs().getString(TOKEN_KEY, "")

    val user: String
        get() = getPrefs().getString(USER_KEY, "")

    /**
     * Defaults to 1, unlike the other int settings here that default to 0; it is written by
     * setWifiAutoDownloadApk.
     */
    val autoDownloadMode: Int
        get() = getPrefs().getInt(WIFI_AUTO_DOWNLOAD_APK_KEY, 1)

    /**
     * Builds the key by appending the argument directly with no separator: key "abc" reads
     * "upgrade_ignore_version_codeabc". It returns 0 when that combined key has never been stored.
     */
    fun getUpgradeIgnoreVersionCode(key: String): Int {
        return getPrefs().getInt(UPGRADE_IGNORE_VERSION_CODE_KEY + key, 0)
    }

    val upgradeInternalIgnoreVersionCode: Int
        get() = getPrefs().getInt(UPGRADE_INTERNAL_IGNORE_VERSION_CODE_KEY, 0)

    /**
     * Each setter writes one key through SPUtils.put, whose two-argument form applies the change
     * asynchronously instead of committing it.
     */
    fun setFirstEntryApp(value: Boolean) {
        getPrefs().put(IS_FIRST_ENTRY_APP_KEY, value)
    }

    fun setFirstShowGameFloatBall(value: Boolean) {
        getPrefs().put(IS_FIRST_SHOW_GAME_FLOAT_BALL_KEY, value)
    }

    fun setH5CacheUse(value: Int) {
        getPrefs().put(H5_CACHE_USE_KEY, value)
    }

    fun setGlobalConfig(value: String) {
        getPrefs().put(GLOBAL_CONFIG_KEY, value)
    }

    fun setToken(value: String) {
        getPrefs().put(TOKEN_KEY, value)
    }

    fun setUser(value: String) {
        getPrefs().put(USER_KEY, value)
    }

    fun setYouthModeDictionary(value: String) {
        getPrefs().put(YOUTH_MODE_DICTIONARY_KEY, value)
    }

    fun setShowPrivacyAuthorization(value: Boolean) {
        getPrefs().put(SHOW_PRIVACY_AUTHORIZATION_KEY, value)
    }

    fun setShowRealNameAuthTime(value: Long) {
        getPrefs().put(SHOW_REAL_NAME_AUTH_TIME_KEY, value)
    }

    fun setShowYouthModelTime(value: Long) {
        getPrefs().put(SHOW_YOUTH_MODEL_TIME_KEY, value)
    }

    fun setRealNameAuthStatus(value: Boolean) {
        getPrefs().put(REAL_NAME_AUTH_STATUS_KEY, value)
    }

    /**
     * Must receive the same key suffix as getUpgradeIgnoreVersionCode, or the getter reads a
     * different combined key and gets 0.
     */
    fun setUpgradeIgnoreVersionCode(key: String, value: Int) {
        getPrefs().put(UPGRADE_IGNORE_VERSION_CODE_KEY + key, value)
    }

    fun setUpgradeInternalIgnoreVersionCode(value: Int) {
        getPrefs().put(UPGRADE_INTERNAL_IGNORE_VERSION_CODE_KEY, value)
    }

    fun setYouthModeStatus(value: Int) {
        getPrefs().put(YOUTH_MODE_STATUS_KEY, value)
    }

    fun setDsspOaid(value: String) {
        getPrefs().put(DSSP_OAID_KEY, value)
    }

    fun setDsspUuid(value: String) {
        getPrefs().put(DSSP_UUID_KEY, value)
    }

    fun setWifiAutoDownloadApk(value: Int) {
        getPrefs().put(WIFI_AUTO_DOWNLOAD_APK_KEY, value)
    }

    fun setH5VersionName(value: String) {
        getPrefs().put(H5_VERSION_NAME_KEY, value)
    }

    fun setDeviceUuid(value: String) {
        getPrefs().put(DEVICE_UUID_KEY, value)
    }

    fun setSubChannel(value: String) {
        getPrefs().put(SUB_CHANNEL_KEY, value)
    }

    fun setSplashAd(value: String) {
        getPrefs().put(SPLASH_AD_KEY, value)
    }

    fun setSplashAdClick(value: Boolean) {
        getPrefs().put(SPLASH_AD_CLICK_KEY, value)
    }

    fun setChannel(value: String) {
        getPrefs().put(CHANNEL_KEY, value)
    }

    fun setMinePrivacySwitchSelected(value: Boolean) {
        getPrefs().put(MINE_PRIVACY_SWITCH_SELECTED_KEY, value)
    }

    fun setNimAccount(value: String) {
        getPrefs().put(NIM_ACCOUNT_KEY, value)
    }

    fun setNimToken(value: String) {
        getPrefs().put(NIM_TOKEN_KEY, value)
    }

    fun setPrivacyCurrentVersionAlert(value: String) {
        getPrefs().put(PRIVACY_CURRENT_VERSION_ALERT_KEY, value)
    }
}
