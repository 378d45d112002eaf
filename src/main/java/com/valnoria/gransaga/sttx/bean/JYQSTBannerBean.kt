/*
 * Gson model for a banner record whose SerializedName annotations map snake_case JSON keys onto
 * camelCase properties, with image and link URL nested in Content.
 */
package com.valnoria.gransaga.sttx.bean

import com.google.gson.annotations.SerializedName

data class JYQSTBannerBean(
    @SerializedName("code")
    val code: String?,
    @SerializedName("content")
    val content: Content?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("game_code")
    val gameCode: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("publish_at")
    val publishAt: String?,
    @SerializedName("sort")
    val sort: Int?,
    @SerializedName("status")
    val status: Int?,
    @SerializedName("tags")
    val tags: List<Any?>?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("updated_at")
    val updatedAt: String?
) {
    /**
     * Filled from the JSON content object; a missing key leaves that field null.
     */
    data class Content(
        @SerializedName("image")
        val image: String?,
        @SerializedName("url")
        val url: String?
    )
}
