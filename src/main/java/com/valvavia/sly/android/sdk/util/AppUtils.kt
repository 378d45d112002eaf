/*
 * Stateless helpers for the SDK, in four groups: mapping touch points and input codes for the
 * streamed game, summarizing WebRTC stats, building quality reports, and persisting settings.
 * Touch mapping takes a point on a WebrtcVideoView and clamps it into the centred video surface.
 * Gamepad, keyboard and mouse codes become bitmasks, button bytes or display labels; several
 * tables share the same input codes. parseRTCStatsReport turns each WebRTC stats report into a
 * JSON summary and keeps the previous sample in a map the caller owns, so calls must come in order
 * on that one map. Settings and virtual-key layouts move between SharedPreferencesManager strings
 * (Gson JSON) and protobuf bytes.
 */
package com.valvavia.sly.android.sdk.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.google.protobuf.util.JsonFormat
import com.valvavia.sly.android.sdk.bean.ConnectInfo
import com.valvavia.sly.android.sdk.bean.GameConfigInfo
import com.valvavia.sly.android.sdk.bean.GlobalGameConfig
import com.valvavia.sly.android.sdk.bean.SdkQualityItemBean
import com.valvavia.sly.android.sdk.bean.VirtualKey
import com.valvavia.sly.android.sdk.manager.SharedPreferencesManager
import com.valvavia.sly.android.sdk.protos.VirtualKeyListOuterClass
import com.valvavia.sly.android.sdk.track.cloudgame_sdk_quality
import com.valvavia.sly.android.sdk.view.WebrtcVideoView
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.net.URLEncoder
import org.json.JSONObject
import org.webrtc.RTCStats

/**
 * Declares no fields. The only state is in SharedPreferencesManager and in the map the caller
 * passes to parseRTCStatsReport.
 */
object AppUtils {
    /**
     * 获取版本号
     * @param context Context?
     * @return String?
     */
    fun getVersionName(context: Context?): String? {
        // A null context gives null through the safe calls, and a failed package lookup (for
        // example NameNotFoundException) also gives null instead of throwing.
        return try {
            context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 通过横坐标以及SurfaceView信息获取视频中的横坐标
     *
     * @param eventX     x坐标
     * @param targetView SurfaceView
     * @return 视频中的横坐标
     */
    fun getCalculateX(eventX: Int, targetView: WebrtcVideoView): Int {
        // cx is the left margin of the centred video surface. For example, a view width of 1080
        // and a surface width of 960 give cx = 60.
        val cx = (targetView.width - targetView.surfaceViewWidth) / 2
        var result = eventX
        // Clamps to the range 0..surfaceViewWidth. With cx = 60 and width 960, eventX 30 maps to
        // 0, 100 maps to 40, and 1050 (past 1020) maps to 960.
        result = if (result < cx) {
            0
        } else if (result > cx + targetView.surfaceViewWidth) {
            targetView.surfaceViewWidth
        } else if (result >= cx) {
            result - cx
        } else {
            result
        }
        return result
    }

    /**
     * 通过纵坐标以及SurfaceView信息获取视频中的纵坐标
     *
     * @param eventY     y坐标
     * @param targetView SurfaceView
     * @return 视频中的纵坐标
     */
    fun getCalculateY(eventY: Int, targetView: WebrtcVideoView): Int {
        // Same mapping as getCalculateX, vertically: cy is the top margin of the centred
        // surface, and touches above it map to 0.
        val cy = (targetView.height - targetView.surfaceViewHeight) / 2
        var result = eventY
        result = if (result < cy) {
            0
        } else if (result > cy + targetView.surfaceViewHeight) {
            targetView.surfaceViewHeight
        } else if (result >= cy) {
            result - cy
        } else {
            result
        }
        return result
    }

    /**
     * 获取PadType
     *
     * @param type 手柄按键类型
     * @return PadType（手柄按键位掩码）
     */
    fun getPadType(type: Int): Int {
        // Takes the same 500–511 type codes that getTypeText labels and returns a single-bit mask
        // for each. Any other code gives 0, so OR-ing it into a combined mask has no effect.
        return when (type) {
            500 -> {
                2097152
            }
            501 -> {
                256
            }
            502 -> {
                4194304
            }
            503 -> {
                512
            }
            504 -> {
                32
            }
            505 -> {
                64
            }
            506 -> {
                128
            }
            507 -> {
                16
            }
            508 -> {
                16384
            }
            509 -> {
                32768
            }
            510 -> {
                4096
            }
            511 -> {
                8192
            }
            else -> 0
        }
    }

    // 修饰键（负值键码）转换为对应的按键标志
    fun getVkCode(scanCode: Int): Int {
        // Covers only -5, -4, -2 and -1. getKeyboardText also labels -7, -106 and -105, but for
        // those codes this method returns 0.
        return when (scanCode) {
            -5 -> 256
            -4 -> 64
            -2 -> 1
            -1 -> 2
            else -> 0
        }
    }

    /**
     * Display label for the 500–511 gamepad codes used by getPadType. Unknown codes get the
     * fallback label.
     */
    fun getTypeText(type: Int): String {
        return when (type) {
            505 -> "LS"
            506 -> "RS"
            504 -> "back"
            507 -> "start"
            508 -> "X"
            509 -> "Y"
            510 -> "A"
            511 -> "B"
            500 -> "LT"
            501 -> "LB"
            502 -> "RT"
            503 -> "RB"
            else -> {
                "未知"
            }
        }
    }

    // 正值为 USB HID 键码，负值为修饰键 / 组合键
    fun getKeyboardText(primaryCode: Int): String {
        // The positive codes covered are 4–49, 51–69 and 73–82. Code 50 and the codes from 70 to
        // 72 fall through to the fallback label.
        return when (primaryCode) {
            4 -> {
                "A"
            }
            5 -> {
                "B"
            }
            6 -> {
                "C"
            }
            7 -> {
                "D"
            }
            8 -> {
                "E"
            }
            9 -> {
                "F"
            }
            10 -> {
                "G"
            }
            11 -> {
                "H"
            }
            12 -> {
                "I"
            }
            13 -> {
                "J"
            }
            14 -> {
                "K"
            }
            15 -> {
                "L"
            }
            16 -> {
                "M"
            }
            17 -> {
                "N"
            }
            18 -> {
                "O"
            }
            19 -> {
                "P"
            }
            20 -> {
                "Q"
            }
            21 -> {
                "R"
            }
            22 -> {
                "S"
            }
            23 -> {
                "T"
            }
            24 -> {
                "U"
            }
            25 -> {
                "V"
            }
            26 -> {
                "W"
            }
            27 -> {
                "X"
            }
            28 -> {
                "Y"
            }
            29 -> {
                "Z"
            }
            30 -> {
                "1"
            }
            31 -> {
                "2"
            }
            32 -> {
                "3"
            }
            33 -> {
                "4"
            }
            34 -> {
                "5"
            }
            35 -> {
                "6"
            }
            36 -> {
                "7"
            }
            37 -> {
                "8"
            }
            38 -> {
                "9"
            }
            39 -> {
                "0"
            }
            40 -> {
                "Enter"
            }
            41 -> {
                "Esc"
            }
            42 -> {
                "Back"
            }
            43 -> {
                "Tab"
            }
            44 -> {
                "Space"
            }
            45 -> {
                "-"
            }
            46 -> {
                "="
            }
            47 -> {
                "["
            }
            48 -> {
                "]"
            }
            49 -> {
                "\\"
            }
            51 -> {
                ";"
            }
            52 -> {
                "'"
            }
            53 -> {
                "`"
            }
            54 -> {
                ","
            }
            55 -> {
                "."
            }
            56 -> {
                "/"
            }
            57 -> {
                "Caps"
            }
            58 -> {
                "F1"
            }
            59 -> {
                "F2"
            }
            60 -> {
                "F3"
            }
            61 -> {
                "F4"
            }
            62 -> {
                "F5"
            }
            63 -> {
                "F6"
            }
            64 -> {
                "F7"
            }
            65 -> {
                "F8"
            }
            66 -> {
                "F9"
            }
            67 -> {
                "F10"
            }
            68 -> {
                "F11"
            }
            69 -> {
                "F12"
            }
            73 -> {
                "Ins"
            }
            74 -> {
                "Home"
            }
            75 -> {
                "PgUp"
            }
            76 -> {
                "Del"
            }
            77 -> {
                "End"
            }
            78 -> {
                "PgDn"
            }
            79 -> {
                "→"
            }
            80 -> {
                "←"
            }
            81 -> {
                "↓"
            }
            82 -> {
                "↑"
            }
            -5 -> {
                "Alt"
            }
            -7, -4 -> {
                "Ctrl"
            }
            -2, -1 -> {
                "Shift"
            }
            -106, -105 -> {
                "组合键"
            }
            else -> "未知"
        }
    }

    /**
     * Uses the same 200–204 codes as getMouseButtonByType, so a label and a button byte can be
     * derived from one stored type.
     */
    fun getMouseTextByType(type: Int): String {
        return when (type) {
            200 -> "左键"
            202 -> "右键"
            201 -> "中键"
            203 -> "滚轮上"
            204 -> "滚轮下"
            else -> {
                "未知"
            }
        }
    }

    /**
     * Returns -1 for any code outside 200–204, so callers can tell that no button maps to the
     * code.
     */
    fun getMouseButtonByType(type: Int): Byte {
        return when (type) {
            200 -> 1
            202 -> 2
            201 -> 4
            203 -> 5
            204 -> 6
            else -> -1
        }
    }

    fun getSdkQualityInterval(): Int {
        // The anonymous TypeToken subclass keeps the generic List<SdkQualityItemBean> type at
        // runtime, which Gson needs to build typed list items.
        val type = object : TypeToken<List<SdkQualityItemBean>>() {}.type
        val list: List<SdkQualityItemBean>? =
            GsonUtils.fromJson<List<SdkQualityItemBean>>(SharedPreferencesManager.getInstance().sdkQuality, type)
        var item: SdkQualityItemBean? = null
        // The loop does not break, so if several items have code "interval" the last one wins. A
        // null or empty list leaves item null.
        if (!list.isNullOrEmpty()) {
            for (it in list) {
                if (TextUtils.equals(it.code, "interval")) {
                    item = it
                }
            }
        }
        // Falls back to 30 when no "interval" item exists, and also when the item's value is null.
        // For example, a value of "15" returns 15.
        return if (item == null) 30 else (item.value ?: "30").toInt()
    }

    /**
     * Reads the same stored list as getSdkQualityInterval, but looks for the code "start".
     */
    fun checkStartSdkQuality(): Boolean {
        val type = object : TypeToken<List<SdkQualityItemBean>>() {}.type
        val list: List<SdkQualityItemBean>? =
            GsonUtils.fromJson<List<SdkQualityItemBean>>(SharedPreferencesManager.getInstance().sdkQuality, type)
        var item: SdkQualityItemBean? = null
        if (!list.isNullOrEmpty()) {
            for (it in list) {
                if (TextUtils.equals(it.code, "start")) {
                    item = it
                }
            }
        }
        // Returns true only when the last "start" item has the exact value "1". A missing item, a
        // null value or any other string gives false.
        return if (item == null) false else TextUtils.equals(item.value, "1")
    }

    /**
     * 解析RTCStatsReport数据
     */
    fun parseRTCStatsReport(
        lastRtcStatsMap: HashMap<String, Any>,
        currentRtcStatsMap: Map<String, RTCStats>
    ): JsonObject {
        // The result gets "frame" and "delay" from a video track, "rtt" from a succeeded candidate
        // pair, and "lost", "fps" and "bitrate" from video inbound-rtp. addProperty replaces an
        // existing key, so if several entries match, the one iterated last decides the value.
        val res = JsonObject()
        for ((key, value) in currentRtcStatsMap) {
            val map = value.members
            // Only entries whose kind member is "video" are used. Audio tracks are skipped, so
            // they never touch the saved jitter values.
            if (TextUtils.equals(value.type, "track")) { // 视频帧 / 时延
                var isVideo = false // 是否是视频
                for ((k, v) in map) {
                    if (TextUtils.equals(k, "kind")) {
                        if (TextUtils.equals(v as String, "video")) {
                            isVideo = true
                        }
                    }
                }
                if (isVideo) {
                    // Formats the resolution as width*height, for example "1280*720". A missing
                    // member shows up as "null" in the string.
                    res.addProperty("frame", "${map["frameWidth"]}*${map["frameHeight"]}")
                    // 抖动缓冲时延（毫秒/帧）
                    if (lastRtcStatsMap.containsKey("jitterBufferDelay") && lastRtcStatsMap.containsKey("jitterBufferEmittedCount")
                        && lastRtcStatsMap["jitterBufferEmittedCount"] != map["jitterBufferEmittedCount"]) {
                        // Delay is the change in cumulative jitter-buffer seconds divided by the
                        // change in emitted frames, rounded to 3 decimals and then scaled to
                        // milliseconds. For example, 12.5→12.8 s over 1000→1060 frames gives
                        // 0.3/60 = 0.005, which reports 5. If the frame count has not changed
                        // (video paused or stalled), the branch below reports instead.
                        res.addProperty(
                            "delay",
                            BigDecimal(map["jitterBufferDelay"] as Double)
                                .subtract(BigDecimal(lastRtcStatsMap["jitterBufferDelay"] as Double)).divide(
                                    BigDecimal(
                                        (map["jitterBufferEmittedCount"] as BigInteger).subtract(
                                            lastRtcStatsMap["jitterBufferEmittedCount"] as BigInteger
                                        )
                                    ), 3, RoundingMode.HALF_UP
                                ).multiply(BigDecimal(1000)).toInt()
                        )
                    } else {
                        // On the first sample, or with no frame emitted since the last one, there is
                        // no change to divide by. A zero frame count skips the division, and the raw
                        // delay is reported in milliseconds.
                        if ((map["jitterBufferEmittedCount"] as BigInteger).toInt() == 0) {
                            // When no frame has been emitted yet, the cumulative delay in seconds
                            // is scaled straight to milliseconds. For example, 0.02 reports 20.
                            res.addProperty(
                                "delay",
                                BigDecimal(map["jitterBufferDelay"] as Double).multiply(BigDecimal(1000)).toInt()
                            )
                        } else {
                            res.addProperty(
                                "delay",
                                BigDecimal(map["jitterBufferDelay"] as Double).divide(
                                    BigDecimal(map["jitterBufferEmittedCount"] as BigInteger), 3, RoundingMode.HALF_UP
                                ).multiply(BigDecimal(1000)).toInt()
                            )
                        }
                    }
                    // Saves the current cumulative values so the next call can compute the change.
                    // The keys are plain names, not stats ids, so a later video track in the same
                    // report would overwrite them.
                    lastRtcStatsMap["jitterBufferDelay"] = (map["jitterBufferDelay"] as Double)
                    lastRtcStatsMap["jitterBufferEmittedCount"] =
                        (map["jitterBufferEmittedCount"] as BigInteger)
                }
            } else if (TextUtils.equals(value.type, "candidate-pair")) { // 网络延迟
                // Only a pair in state "succeeded" reports rtt. Pairs in other states leave the
                // key unset.
                var connected = false // 是否已连接
                for ((k, v) in map) {
                    if (TextUtils.equals(k, "state")) {
                        if (TextUtils.equals(v as String, "succeeded")) connected = true
                    }
                }
                // currentRoundTripTime is in seconds, so 0.045 becomes 45 ms. toInt truncates, so
                // 0.0459 also gives 45.
                if (connected) res.addProperty("rtt", ((map["currentRoundTripTime"] as Double) * 1000).toInt())
            } else if (TextUtils.equals(value.type, "inbound-rtp")) { // 丢包 / 帧率 / 码率
                var isVideo = false
                for ((k, v) in map) {
                    if (TextUtils.equals(k, "mediaType")) {
                        if (TextUtils.equals(v as String, "video")) {
                            isVideo = true
                        }
                    }
                }
                if (isVideo) {
                    // packetsLost is cumulative, so the change since the previous call is
                    // reported. On the first call there is no saved value, so the whole total is
                    // reported. For example, 120 then 125 reports 5.
                    res.addProperty(
                        "lost",
                        if (lastRtcStatsMap.containsKey("packetsLost")) (map["packetsLost"] as Int) - (lastRtcStatsMap["packetsLost"] as Int) else map["packetsLost"] as Int
                    )
                    lastRtcStatsMap["packetsLost"] = (map["packetsLost"] as Int)
                    // Reports the frames decoded since the previous call, for example 3000 then
                    // 3030 reports 30. It only equals frames per second when calls are one second
                    // apart. The first call reports the whole cumulative count.
                    res.addProperty(
                        "fps",
                        if (lastRtcStatsMap.containsKey("framesDecoded")) (map["framesDecoded"] as Long) - (lastRtcStatsMap["framesDecoded"] as Long) else map["framesDecoded"] as Long
                    )
                    lastRtcStatsMap["framesDecoded"] = (map["framesDecoded"] as Long)
                    // The change in bytes received is converted to kilobytes with integer
                    // division, so 512000 bytes reports 500. The first call uses the whole
                    // cumulative byte count.
                    res.addProperty(
                        "bitrate",
                        if (lastRtcStatsMap.containsKey("bytesReceived")) (map["bytesReceived"] as BigInteger).subtract(
                            lastRtcStatsMap["bytesReceived"] as BigInteger
                        ).toInt() / 1024 else (map["bytesReceived"] as BigInteger).toInt() / 1024
                    )
                    lastRtcStatsMap["bytesReceived"] = (map["bytesReceived"] as BigInteger)
                }
            }
        }
        // Timestamp in whole seconds since the epoch, added to every result even if no stats entry
        // matched.
        res.addProperty("client_time", System.currentTimeMillis() / 1000)
        return res
    }

    /**
     * Builds one quality report record from the connection info, the already-serialized quality
     * value and the game id. Any null connectInfo field stays null in the record.
     */
    fun getCloudGameSdkQuality(
        connectInfo: ConnectInfo?,
        qualityValue: String?,
        gameId: Long?
    ): cloudgame_sdk_quality {
        val sdkQuality = cloudgame_sdk_quality()
        // The client type comes from the stored client-type preference: only the exact string "tv"
        // selects 6, and anything else, including null, selects 3.
        sdkQuality.client_type =
            if (TextUtils.equals(SharedPreferencesManager.getInstance().clientType, "tv")) {
                6
            } else {
                3
            }
        sdkQuality.channel_id = (connectInfo?.channelId)
        sdkQuality.user_id = (connectInfo?.userId)
        sdkQuality.acid = (connectInfo?.acid)
        sdkQuality.game_id = (gameId)
        // The game name is URL-encoded as UTF-8, so spaces become "+" and non-ASCII characters
        // become %XX escapes. A null or empty name is stored as "".
        sdkQuality.game_name = (
            if (TextUtils.isEmpty(connectInfo?.gameName)) {
                ""
            } else {
                URLEncoder.encode(
                    connectInfo?.gameName,
                    "UTF-8"
                )
            })
        sdkQuality.game_serial = (connectInfo?.serial)
        sdkQuality.client_time = (System.currentTimeMillis() / 1000)
        // The quality value is URL-encoded the same way as the game name, as UTF-8.
        sdkQuality.quality_value = (URLEncoder.encode(qualityValue, "UTF-8"))
        return sdkQuality
    }

    /**
     * 保存全局游戏设置
     */
    fun saveGlobalGameConfig(globalGameConfig: GlobalGameConfig?) {
        // A null config does nothing except write this log line.
        LogUtils.i(
            "AppUtil",
            "saveGlobalGameConfig:$globalGameConfig, gameMicrophone=${globalGameConfig?.gameMicrophone}"
        )
        globalGameConfig?.let {
            val str: String = GsonUtils.toJson(it)
            // Compares the new JSON with the stored JSON and skips the write when they are equal.
            // The return inside let leaves saveGlobalGameConfig itself.
            if (str == SharedPreferencesManager.getInstance().globalGameConfig) {
                return
            }
            SharedPreferencesManager.getInstance().globalGameConfig = str
        }
    }

    /**
     * 获取全局游戏设置
     */
    fun getGlobalGameConfig(): GlobalGameConfig? {
        // An empty or missing stored string gives a default GlobalGameConfig. Any exception while
        // parsing is caught and also gives a default instance.
        return try {
            val str: String? = SharedPreferencesManager.getInstance().globalGameConfig
            LogUtils.i(
                "AppUtil",
                "getGlobalGameConfig:$str" + "}"
            )
            if (TextUtils.isEmpty(str)) {
                GlobalGameConfig()
            } else {
                GsonUtils.fromJson(str, GlobalGameConfig::class.java)
            }
        } catch (e: java.lang.Exception) {
            GlobalGameConfig()
        }
    }

    /**
     * 获取gameConfigInfo Json,非服务器记录
     */
    fun getGameConfigInfoJson(acId: String?, gameId: String?): String? {
        // The key has the form game_config_<acId>_<gameId>. Kotlin string concatenation turns a
        // null id into the text "null", so null ids share one key.
        return SharedPreferencesManager.getInstance().getString("game_config_" + acId + "_" + gameId)
    }

    /**
     * 保存gameConfigInfo
     */
    fun saveGameConfigInfo(gameConfigInfo: GameConfigInfo?, acId: String?, gameId: String) {
        LogUtils.i(
            "AppUtil",
            "saveGameConfigInfo:$gameConfigInfo, acId=$acId, gameId:$gameId"
        )
        gameConfigInfo?.let {
            // Writes only when the serialized config differs from the stored JSON, which avoids
            // redundant preference writes.
            if (checkGameConfigUpdate(gameConfigInfo, acId, gameId)) {
                SharedPreferencesManager.getInstance().putString(
                    "game_config_" + acId
                            + "_" + gameId, GsonUtils.toJson(it)
                )
            }
        }
    }

    /**
     * 检查是否需要更新设置
     */
    private fun checkGameConfigUpdate(gameConfigInfo: GameConfigInfo, acId: String?, gameId: String?): Boolean {
        val json: String? =
            SharedPreferencesManager.getInstance()
                .getString("game_config_" + acId + "_" + gameId)
        // The check compares serialized strings, so it depends on Gson producing the same field
        // order for equal objects. A stored null compared with any JSON counts as a change.
        return !TextUtils.equals(GsonUtils.toJson(gameConfigInfo), json)
    }

    /**
     * 获取gameConfigInfo,非服务器记录
     */
    fun getGameConfigInfo(acId: String?, gameId: String?): GameConfigInfo? {
        // Unlike getGlobalGameConfig, a parse exception here returns null, not a default object.
        return try {
            val str: String? = getGameConfigInfoJson(acId, gameId)
            LogUtils.i(
                "AppUtil",
                "getGameConfigInfo:$str, acId=$acId, gameId:$gameId"
            )
            // When nothing is stored, it returns a fresh config whose configMap is an empty
            // HashMap, so callers can add entries without checking for null.
            if (TextUtils.isEmpty(str)) {
                val gameConfigInfo = GameConfigInfo()
                gameConfigInfo.configMap = HashMap()
                gameConfigInfo
            } else {
                GsonUtils.fromJson(str, GameConfigInfo::class.java)
            }
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * Decodes protobuf bytes into VirtualKey objects. parseFrom throws on malformed bytes, and
     * this method does not catch it.
     */
    fun toVkList(configByteArray: ByteArray): List<VirtualKey> {
        val list = VirtualKeyListOuterClass.VirtualKeyList.parseFrom(configByteArray)
        val vkList = ArrayList<VirtualKey>()
        list.keyConfigList.let {
            // Each entry is printed as protobuf JSON and read back with Gson, so the VirtualKey
            // property names must match the JSON names that JsonFormat prints.
            for (it2 in it) {
                vkList.add(
                    GsonUtils.fromJson(
                        JsonFormat.printer().print(it2),
                        VirtualKey::class.java
                    )
                )
            }
        }
        return vkList
    }

    /**
     * The reverse of toVkList: it turns VirtualKey objects into base64-encoded VirtualKeyList
     * bytes.
     */
    fun fromVkList(vkList: List<VirtualKey>): String {
        val data: MutableMap<String, Any?> = HashMap()
        // Wraps the list under "keyConfig" so the Gson JSON has the shape of a VirtualKeyList
        // message with its repeated keyConfig field.
        data["keyConfig"] = vkList

        LogUtils.i("AppUtil", "fromVkList:" + GsonUtils.toJson(data))

        val list = VirtualKeyListOuterClass.VirtualKeyList.newBuilder()
        // ignoringUnknownFields drops VirtualKey properties that the proto does not define, where
        // a strict parser would throw. Proto fields that are absent keep their default values.
        JsonFormat.parser().ignoringUnknownFields().merge(GsonUtils.toJson(data), list)

        // The binary form is base64-encoded with EncodeUtils so it can be stored or sent as a
        // string.
        return EncodeUtils.base64Encode2String(list.build().toByteArray())
    }

    /**
     * Parses a JSON array into a typed list through a TypeToken. A null builder becomes the string
     * "null" through Kotlin's nullable toString.
     */
    fun getDefaultHandShank(handShankJson: StringBuilder?): List<VirtualKey> {
        return GsonUtils.fromJson<List<VirtualKey>>(
            handShankJson.toString(),
            object : TypeToken<List<VirtualKey>>() {}.type
        )
    }

    fun openDefaultBrowser(
        context: Context,
        url: String
    ) {
        try {
            // Fires an ACTION_VIEW intent for the URL. If no activity can handle it, the exception
            // is caught and only its stack trace is printed.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
        } catch (exception: java.lang.Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Quality types 1–4 map to fixed values, and any other type falls back to the same value as
     * type 1.
     */
    fun getQualityValue(qualityType: Int): Int {
        return when (qualityType) {
            1 -> 10
            2 -> 4
            3 -> 6
            4 -> 8
            else -> 10
        }
    }

    /**
     * Standby options 1–3 map to 5, 10 and 15, and any other option falls back to 5, the same as
     * option 1.
     */
    fun getStandbyValue(standby: Int): Int {
        return when (standby) {
            1 -> 5
            2 -> 10
            3 -> 15
            else -> 5
        }
    }

    /**
     * Builds an org.json object with a code and a message. On Android, putting a null message
     * removes the key, so the object then holds only "code".
     */
    fun getJSONObject(code: Int, message: String?): JSONObject {
        return JSONObject().apply {
            put("code", code)
            put("message", message)
        }
    }
}
