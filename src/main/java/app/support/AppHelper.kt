/*
 * Collects app-wide helpers built on cached AppPreferences values and the Android framework: a
 * persisted device UUID, the stored user and global config JSON, text and time formatting,
 * protobuf parsing, installed-app probes, request parameters and device info JSON. Several methods
 * build on each other: buildCommonParams takes channel codes from ChannelHelper,
 * buildDeviceInfoJson combines getDeviceId with getEnvName, and hasCellphone relies on getUser.
 * getAppInstallFlags, isWeChatInstalled and reportAlipayInstalled check needShowAgreement first
 * and skip their probe while it is set.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ProcessUtils
import com.google.gson.JsonParser
import com.google.protobuf.Message
import com.google.protobuf.util.JsonFormat
import com.valnoria.gransaga.sttx.bean.User
import com.netease.nimlib.sdk.NIMClient
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.analytics.android.sdk.util.DeviceUtil
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import org.json.JSONObject

object AppHelper {
    fun getEnvName(): String {
        // Compares the fixed build tag against each environment name in order; the first match
        // picks the returned label, and no match gives an empty string, which buildDeviceInfoJson
        // treats as no env entry.
        return when {
            "pro".equals("dev", ignoreCase = true) -> "dev"
            "pro".equals("qa", ignoreCase = true) -> "test"
            "pro".equals("pre", ignoreCase = true) -> "pre"
            else -> ""
        }
    }


    fun getDeviceId(): String? {
        // The UUID is generated only when nothing is stored yet, then persisted, so later calls
        // return the same value.
        var deviceId = AppPreferences.deviceUuid
        if (TextUtils.isEmpty(deviceId)) {
            //Pseudo-Unique ID
            val m_szDevIDShort =
                "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 +
                        Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 +
                        Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10 //14 digits
            //Hardware ID
            val androidId = DeviceUtil.getAndroid(Utils.getApp())
            //The Serial Number
            var serial = "serial"
            // If the SERIAL field cannot be read, the literal "serial" stays and only the Android
            // ID varies the second hash.
            try {
                serial = Build::class.java.getField("SERIAL").get(null).toString()
            } catch (exception: Exception) {
            }
            // The high 64 bits come from the short ID's hash and the low 64 bits from the serial
            // plus Android ID hash; each Int hash is sign-extended to Long.
            deviceId = UUID(
                m_szDevIDShort.hashCode().toLong(), "$serial$androidId".hashCode().toLong()
            ).toString()
            AppPreferences.setDeviceUuid(deviceId)
        }
        return deviceId
    }


    fun getUser(): User? {
        var user: User? = null
        // Returns null both when nothing is stored and when the stored JSON fails to parse, so
        // callers cannot tell the two cases apart.
        try {
            val userJson = AppPreferences.user
            if (TextUtils.isEmpty(userJson)) {
                return null
            }
            user = GsonUtils.fromJson(userJson, User::class.java)
        } catch (ex: Exception) {
        }

        return user
    }


    fun getConfigValue(key: String, default: String = ""): String {
        var value = default
        val globalConfig = AppPreferences.globalConfig

        if (!TextUtils.isEmpty(globalConfig)) {
            // Invalid JSON or a non-object root throws here and is not caught; a missing key keeps
            // the default.
            val globalConfigJson = JsonParser.parseString(globalConfig).asJsonObject
            if (globalConfigJson != null) {
                val element = globalConfigJson.get(key)
                if (element != null) {
                    value = element.asString
                }
            }
        }

        return value
    }

    fun isValidPhone(phone: String): Boolean {
        // Accepts exactly 11 digits starting with 1.
        val phoneRegex = "^(1)\\d{10}$"
        return RegexUtils.isMatch(phoneRegex, phone)
    }

    fun maskPhoneNumber(phoneNumber: String): String {
        // Throws IllegalArgumentException unless the input is 11 digits; "13812345678" becomes
        // "138****5678".
        require(
            phoneNumber.length == 11 &&
                    phoneNumber.all { it.isDigit() }
        ) { "Invalid phone number" }

        val prefix = phoneNumber.substring(0, 3)
        val suffix = phoneNumber.substring(7, phoneNumber.length)
        return "$prefix****$suffix"
    }

    fun formatDurationCn(minute: Int): String {
        var minute = minute
        var hour = 0
        // The test is strictly greater than, so 60 stays as 60 minutes, while 125 becomes hour 2
        // and minute 5, giving "2小时5分钟"; 120 gives "2小时".
        if (minute > 60) {
            hour = minute / 60
            minute %= 60
        }
        var durationStr: String
        if (hour == 0) {
            durationStr = String.format("%s分钟", minute)
        } else {
            if (minute == 0) {
                durationStr = String.format("%s小时", hour)
            } else {
                durationStr = String.format("%s小时%s分钟", hour, minute)
            }
        }
        return durationStr
    }

    fun formatClock(seconds: Int): String {
        var seconds = seconds
        var hour = 0
        var minute = 0
        var second = 0
        // 3725 seconds splits into 1 hour, 2 minutes and 5 seconds, giving "01:02:05"; 65 seconds
        // gives "01:05" with no hour field.
        if (seconds >= 3600) {
            hour = seconds / 3600
            minute = seconds % 3600 / 60
            second = seconds % 60
        } else if (seconds >= 60) {
            minute = seconds / 60
            second = seconds % 60
        } else {
            second = seconds
        }
        var clockStr: String
        if (hour == 0) {
            clockStr = String.format("%s:%s", padTwoDigits(minute), padTwoDigits(second))
        } else {
            clockStr = String.format(
                "%s:%s:%s",
                padTwoDigits(hour),
                padTwoDigits(minute),
                padTwoDigits(second)
            )
        }
        return clockStr
    }

    fun padTwoDigits(value: Int): String {
        // Only pads to width two; a value of 100 or more is returned unchanged.
        return if (value < 10) {
            "0$value"
        } else {
            value.toString() + ""
        }
    }

    @Throws(IOException::class)
    fun jsonToMessage(json: String): Message? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        // Unknown JSON fields are skipped; malformed JSON raises InvalidProtocolBufferException,
        // which is an IOException.
        val builder = MessageOuterClass.Message.newBuilder()
        JsonFormat.parser().ignoringUnknownFields().merge(json, builder)
        return builder.build()
    }


    fun getAppInstallFlags(): String {
        var s = ""
        // Until needShowAgreement turns false, no installed-app probe runs and the
        // result is empty.
        if (AppPreferences.needShowAgreement) {
            return s
        }
        // The result has the form "100/1,101/0", with one flag per probed app.
        s = "100/"
        s += if (AppHelper.isAlipayInstalled()) "1" else "0"
        s += ",101/"
        s += if (AppHelper.isWeChatInstalled()) "1" else "0"
        return s
    }

    fun isAlipayInstalled(): Boolean {
        val alipayIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        // The app counts as installed when some activity resolves the alipays scheme intent.
        return alipayIntent.resolveActivity(Utils.getApp().packageManager) != null
    }

    fun isWeChatInstalled(): Boolean {
        if (AppPreferences.needShowAgreement) {
            return false
        }
        val api = WXAPIFactory.createWXAPI(Utils.getApp(), "YOUR_WECHAT_APP_ID")
        return api.isWXAppInstalled
    }

    fun buildCommonParams(context: Context, versionType: String = "0"): HashMap<String, String> {
        val params = hashMapOf<String, String>()
        // access_token is added only when one is stored, so signed-out requests omit the key.
        params["app_id"] = "YOUR_APP_ID"
        params["version"] = AppUtils.getAppVersionCode().toString()
        params["source_code"] = ChannelHelper.getSourceCode(context)
        params["package_type"] = "1"
        params["client_type"] = "android"
        params["target_source_code"] = ChannelHelper.getTargetSourceCode(context)
        params["version_type"] = versionType
        if (!TextUtils.isEmpty(AppPreferences.accessToken)) {
            params["access_token"] = AppPreferences.accessToken
        }
        return params
    }

    /**
     * 获取进程名称
     */
    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // cmdline holds NUL-separated arguments; trimming characters up to space strips
            // trailing NULs from the name. An empty file makes readLine return null, which is
            // returned.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName = reader.readLine()
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            // Any failure, such as a missing pid, yields null after the reader is closed.
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }
        }
        return null
    }

    /**
     * 只保留制表符和可打印的ASCII字符
     */
    fun removeControlChars(value: String): String {
        val sb = StringBuilder()
        for (i in value.indices) {
            var ch = value[i]
            // Keeps tab and code points 0x20 through 0x7E; "a\nb" becomes "ab", and non-ASCII
            // letters are dropped.
            if ('\t' == ch || ' ' <= ch && ch.code < 0x7F) {
                sb.append(ch)
            }
        }
        return sb.toString()
    }

    fun initNimSdk() {
        // The SDK is initialised only in the main process; calls from other processes do nothing.
        if (ProcessUtils.isMainProcess()) {
            NIMClient.initSDK()
        }
    }

    fun hasOverlayPermission(context: Context): Boolean {
        // Below API 23 the permission is granted at install, so the method returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }

    fun getResolutionName(resolution: Int): String? {
        when (resolution) {
            1 -> return "自适应"
            2 -> return "高清"
            3 -> return "超清"
            4 -> return "蓝光"
        }
        // Values outside 1 to 4 fall back to the same label as 1.
        return "自适应"

    }

    /**
     * 根据类型返回间隔，默认5
     */
    fun getIntervalByType(type: Int): Int {
        // Type 2 gives 10, type 3 gives 15, and any other type gives 5.
        var interval = 5
        when (type) {
            2 -> interval = 10
            3 -> interval = 15
        }
        return interval
    }

    /**
     * 手机是否绑定手机号码
     */
    fun hasCellphone(): Boolean {
        val user = getUser()
        // False when no user is stored or the user has no cellphone.
        return !TextUtils.isEmpty(user?.cellphone)
    }

    /**
     * 获取电池电量百分比
     */
    fun getBatteryLevel(): Int {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver returns the last sticky battery broadcast without registering anything.
        val batteryStatus = Utils.getApp().applicationContext.registerReceiver(null, ifilter)
        var level = 0
        var scale = 100
        if (batteryStatus != null) {
            //获取当前电量
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
            //电量的总刻度
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        }
        // Integer division truncates: level 3 on scale 5 gives 60, and level 45 on scale 100 gives
        // 45; with no broadcast the result is 0.
        return level * 100 / scale
    }

    fun isSystemAccount(account: String): Boolean {
        // Case-sensitive substring match, so "mysystem1" also counts.
        return account.contains("system")
    }

    fun buildDeviceInfoJson(): String {
        val deviceInfo: MutableMap<String, Any?> = HashMap()
        // uuid may be null when nothing is stored and generation did not run.
        deviceInfo["os_type"] = 3
        deviceInfo["uuid"] = getDeviceId()
        if (!TextUtils.isEmpty(AppHelper.getEnvName())) {
            deviceInfo["env"] = AppHelper.getEnvName()
        }
        return GsonUtils.toJson(deviceInfo)
    }

    fun reportAlipayInstalled() {
        if (!AppPreferences.needShowAgreement){
            // Reports 1 or 0 under the "pay_tools" event, only after the agreement flag is
            // cleared.
            val properties = JSONObject()
            val isInstalledAlipay = if (AppHelper.isAlipayInstalled()) 1 else 0
            properties.put("is_installed_alipay", isInstalledAlipay)
            ValvaviaDataAPI.sharedInstance().customizeReport("pay_tools", properties)
        }


    }
}
