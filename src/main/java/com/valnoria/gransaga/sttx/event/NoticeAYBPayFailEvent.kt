package com.valnoria.gransaga.sttx.event

/**
 * @description 爱游币唤醒支付宝支付失败
 */
class NoticeAYBPayFailEvent : MessageEvent() {

}
