/*
 * Holds one page of a paged list of entries as parsed from JSON. The top level carries the page
 * counters and the nested Data list holds that page's entries. Every property is nullable, so
 * readers must check each one before use.
 */
package com.valnoria.gransaga.sttx.bean

import com.google.gson.annotations.SerializedName

data class JYQSTNewsBean(
    @SerializedName("current_page")
    val currentPage: Int?,
    @SerializedName("data")
    val `data`: List<Data>?,
    @SerializedName("last_page")
    val lastPage: Int?,
    @SerializedName("per_page")
    val perPage: String?,
    @SerializedName("total")
    val total: Int?
){
    data class Data(
        @SerializedName("code")
        val code: String?,
        @SerializedName("description")
        val description: String?,
        @SerializedName("id")
        val id: Int?,
        @SerializedName("keywords")
        val keywords: String?,
        @SerializedName("online_time")
        val onlineTime: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("type")
        val type: String?
    )
}
