/*
 * A mutable holder filled from the response. Numbers missing from it stay 0 and strings stay null.
 */
package com.valvavia.sly.android.sdk.bean

/**
 * data of the connect-info response: where the game host's signalling socket is and what the
 * connect packet carries.
 */
class ConnectBean {
    var signalAddr: String? = null
    var acid: Long = 0
    var hostId: String? = null
    var sessionId: String? = null
    var platformId: Int = 0
    var gameId: Long = 0
    var sign: String? = null
    var hevc: String? = null
}
