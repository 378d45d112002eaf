/*
 * Wraps the map from PayTask.payV2 and reads only its resultStatus entry.
 */
package com.valnoria.gransaga.sttx.bean

/**
 * 支付宝 PayTask.payV2 的结果（resultStatus 为 "9000" 表示支付成功）。
 */
class AliPayResult(rawResult: Map<String, String>?) {
    var resultStatus: String? = rawResult?.get("resultStatus")
}
