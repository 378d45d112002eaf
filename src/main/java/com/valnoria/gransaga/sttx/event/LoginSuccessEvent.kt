package com.valnoria.gransaga.sttx.event

/**
 * @description 登陆成功回调
 */
class LoginSuccessEvent : MessageEvent() {

}
