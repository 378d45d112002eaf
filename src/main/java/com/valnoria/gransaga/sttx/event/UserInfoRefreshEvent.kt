package com.valnoria.gransaga.sttx.event

/**
 * @description 用户信息刷新
 */
class UserInfoRefreshEvent(
    var isWelcome: Boolean = false
) : MessageEvent() {

}
