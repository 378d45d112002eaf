/*
 * Carries one game session's status as decoded from JSON with Gson, each property filled from the
 * key named in its SerializedName; all but hook and authStatus are nullable, so an absent key
 * leaves them null.
 */
package com.valnoria.gransaga.sttx.cloud.bean

import com.google.gson.annotations.SerializedName

/**
 * Only the var properties can be reassigned after decoding. Not every parameter has a default, so
 * Kotlin generates no no-argument constructor. Gson then builds instances without running the
 * constructor, which skips the declared defaults, but these equal the JVM defaults of null and 0
 * anyway.
 */
data class GameStatusBean(
    @SerializedName("acid")
    val acid: String?,
    @SerializedName("clientType")
    val clientType: String?,
    @SerializedName("connectCountdown")
    val connectCountdown: Int?,
    @SerializedName("duration")
    val duration: Long?,
    @SerializedName("expectWaitDuration")
    val expectWaitDuration: Int?,
    @SerializedName("fastPreSort")
    val fastPreSort: Int?,
    @SerializedName("gameId")
    val gameId: Long?,
    @SerializedName("gameName")
    var gameName: String? = null,
    @SerializedName("gameLogo")
    var gameLogo: String? = null,
    @SerializedName("gameMode")
    val gameMode: Int?,
    @SerializedName("gameType")
    val gameType: Int?,
    @SerializedName("hasGameOnline")
    val hasGameOnline: Boolean?,
    @SerializedName("isSameClient")
    val isSameClient: Int?,
    @SerializedName("onlineDuration")
    val onlineDuration: Int?,
    @SerializedName("queDuration")
    val queDuration: Int?,
    @SerializedName("serial")
    val serial: String?,
    @SerializedName("isFast")
    var isFast: Int? = null,
    @SerializedName("sort")
    val sort: Int?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("token")
    val token: String?,
    @SerializedName("attr")
    val attr: Int?,
    @SerializedName("supportHandle")
    var supportHandle: Int?,
    @SerializedName("archiveType")
    var archiveType: Int?,
    @SerializedName("id")
    var id: Long?,
    @SerializedName("hook")
    var hook: Int = 0,
    @SerializedName("authStatus")
    var authStatus: Int = 0,
)
