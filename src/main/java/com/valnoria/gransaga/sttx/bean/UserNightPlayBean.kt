/*
 * Carries expiry, play time and status, which Gson reads from snake_case JSON keys.
 */
package com.valnoria.gransaga.sttx.bean

import com.google.gson.annotations.SerializedName

data class UserNightPlayBean(
    @SerializedName("expired_at")
    val expiredAt: String?,
    @SerializedName("play_time")
    val playTime: Int?,
    @SerializedName("status")
    val status: Int?
)
