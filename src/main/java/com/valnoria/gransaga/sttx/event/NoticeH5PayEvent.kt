package com.valnoria.gransaga.sttx.event

/**
 * @description 通知拉起h5支付宝支付
 */
class NoticeH5PayEvent : MessageEvent() {

}
