package com.valnoria.gransaga.sttx.event

/**
 * @description 退出页游
 */
class ExitGameEvent : MessageEvent() {

}
