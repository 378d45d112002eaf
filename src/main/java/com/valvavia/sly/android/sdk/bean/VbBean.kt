/*
 * Holds one configuration entry that Gson fills from JSON keys matching each field name, along
 * with a mutable selection flag.
 */
package com.valvavia.sly.android.sdk.bean

import com.google.gson.annotations.SerializedName

/**
 * Only configId, mode and name lack defaults. isSelected is the only var, so it can be toggled in
 * place without copy().
 */
data class VbBean(
    @SerializedName("configId")
    val configId: Long,
    @SerializedName("createUid")
    val createUid: Long = 0,
    @SerializedName("gameId")
    val gameId: Long = 0,
    @SerializedName("mode")
    val mode: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("share")
    val share: Int = 0,
    @SerializedName("snapshot")
    val snapshot: String? = null,
    @SerializedName("source")
    val source: Int = 0,
    @SerializedName("version")
    val version: String = "",

    @SerializedName("getCount")
    val getCount: Int = 0,
    //添加默认的选中状态
    var isSelected: Boolean = false,
)
