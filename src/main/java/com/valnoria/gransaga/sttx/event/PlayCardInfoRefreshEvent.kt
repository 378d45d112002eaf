package com.valnoria.gransaga.sttx.event

/**
 * @description 变身卡刷新同步
 */
class PlayCardInfoRefreshEvent : MessageEvent() {

}
