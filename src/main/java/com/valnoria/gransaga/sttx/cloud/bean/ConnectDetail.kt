/*
 * Serializable bundle of connection info, game and archive types and loading config, all unset by
 * default.
 */
package com.valnoria.gransaga.sttx.cloud.bean

import com.valvavia.sly.android.sdk.bean.ConnectInfo

import java.io.Serializable

class ConnectDetail : Serializable {
    var connectInfo: ConnectInfo? = null
    var gameType: Int = 0
    var archiveType: Int = 0
    var gameLoadConfig: GameLoadConfig? = null


}
