/*
 * Gson uses property names as JSON keys, so the names match the collector's fields. event and
 * client_type have fixed defaults.
 */
package com.valvavia.sly.android.sdk.track

/**
 * The "cloudgame_sdk_quality" event of the DSSP collector: one batch of per-second stream samples
 * (quality_value, URL-encoded JSON array) of one session.
 */
class cloudgame_sdk_quality {
    var event: String = "cloudgame_sdk_quality"
    var client_type: Int = 3
    var channel_id: String? = null
    var user_id: Long? = null
    var acid: Long? = null
    var game_id: Long? = null
    var game_name: String? = null
    var game_serial: String? = null
    var client_time: Long? = null
    var quality_value: String? = null
}
