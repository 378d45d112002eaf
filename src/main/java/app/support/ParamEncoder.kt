/*
 * Turns request parameters into the signed form sent to the server. sign lays caller values over
 * the common params in a TreeMap, stamps the time in seconds and signs the sorted pairs; encode
 * only copies the read-only map into the mutable one that sign takes.
 */
package app.support

import app.crypto.Md5Digest
import app.net.ApiPaths
import com.blankj.utilcode.util.Utils
import java.util.TreeMap

/**
 * 请求参数签名：业务参数 + 公共参数（AppHelper.buildCommonParams），access_token 仅在 isToken 时携带，
 * 再按 key 排序拼成 "k=v&k=v" 加 appSecret 取 MD5 作为 sign。
 */
object ParamEncoder {

    fun sign(params: MutableMap<String, Any?>, isToken: Boolean): Map<String, String> {
        val signed = TreeMap<String, String>()
        // Common params first, so a value the caller gives for the same key wins.
        signed.putAll(AppHelper.buildCommonParams(Utils.getApp()))
        if (!isToken) {
            signed.remove("access_token")
        }
        // Null values are dropped and never sent as "null"; because this runs after the removal
        // above, a caller can still pass access_token itself.
        params.forEach { (key, value) -> if (value != null) signed[key] = value.toString() }
        signed["timestamp"] = (System.currentTimeMillis() / 1000).toString()
        // The sign is computed before the sign key exists, so it is not part of its own input. For
        // example, {a=1, b=2, timestamp=T} hashes "a=1&b=2&timestamp=T" followed by appSecret.
        signed["sign"] = Md5Digest.md5(signed.entries.joinToString("&") { "${it.key}=${it.value}" } + ApiPaths.appSecret)
        return signed
    }

    fun encode(params: Map<String, String?>, isToken: Boolean): Map<String, String> {
        return sign(params.toMutableMap(), isToken)
    }
}
