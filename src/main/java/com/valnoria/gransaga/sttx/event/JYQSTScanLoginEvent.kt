package com.valnoria.gransaga.sttx.event

/**
 * @description 结义群英 扫码登录
 */
class JYQSTScanLoginEvent(
    val code: String,
    val qrCodeInfo: String
) : MessageEvent() {

}
