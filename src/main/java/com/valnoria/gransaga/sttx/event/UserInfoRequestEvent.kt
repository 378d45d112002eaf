package com.valnoria.gransaga.sttx.event

/**
 * @description 拉取用户信息
 */
class UserInfoRequestEvent : MessageEvent() {

}
