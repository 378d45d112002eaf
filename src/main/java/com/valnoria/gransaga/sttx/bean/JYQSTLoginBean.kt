/*
 * Gson model mapping snake_case JSON keys to channel and fuse account fields, tokens, and game and
 * server identifiers.
 */
package com.valnoria.gransaga.sttx.bean

import com.google.gson.annotations.SerializedName

/**
 * Only serverListId and channelId are var, so they alone can be changed after parsing; fuseUid
 * parses as a number while isFirstGame stays a string.
 */
data class JYQSTLoginBean(
    @SerializedName("app_key")
    val appKey: String?,
    @SerializedName("channel_nickname")
    val channelNickname: String?,
    @SerializedName("channel_passport")
    val channelPassport: String?,
    @SerializedName("channel_token")
    val channelToken: String?,
    @SerializedName("channel_uid")
    val channelUid: String?,
    @SerializedName("fuse_passport")
    val fusePassport: String?,
    @SerializedName("fuse_token")
    val fuseToken: String?,
    @SerializedName("fuse_uid")
    val fuseUid: Int?,
    @SerializedName("game_code")
    val gameCode: String?,
    @SerializedName("is_first_game")
    val isFirstGame: String?,
    @SerializedName("qr_code_info")
    val qrCodeInfo: String?,
    @SerializedName("server_list_id")
    var serverListId: String?,
    @SerializedName("channel_id")
    var channelId: String?
)
