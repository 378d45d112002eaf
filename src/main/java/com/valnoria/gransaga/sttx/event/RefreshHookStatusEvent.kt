package com.valnoria.gransaga.sttx.event

/**
 * @description 悬浮按钮变换(千里眼 or 顺风耳)
 */
class RefreshHookStatusEvent : MessageEvent() {

}
