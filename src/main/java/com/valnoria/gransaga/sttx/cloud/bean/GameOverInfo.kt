/*
 * Gson-parsed offline result; every field is nullable.
 */
package com.valnoria.gransaga.sttx.cloud.bean

import com.google.gson.annotations.SerializedName

/**
 * Absent JSON keys leave their properties null, since Gson sets fields directly.
 */
data class GameOverInfo(
    @SerializedName("id") val id: Int?,
    @SerializedName("offlineCode") val offlineCode: Int?,
    @SerializedName("offlineMsg") val offlineMsg: String?,
    @SerializedName("offlineType") val offlineType: Int?,
    @SerializedName("serial") val serial: String?,
    @SerializedName("status") val status: Int?
)
