/*
 * Carries a configuration string together with its id, version and mode, each read from the JSON
 * key of the same name.
 */
package com.valvavia.sly.android.sdk.bean

import com.google.gson.annotations.SerializedName

data class VbConfig(
    @SerializedName("config")
    val config: String,
    @SerializedName("configId")
    val configId: Long,
    @SerializedName("version")
    val version: String,
    @SerializedName("mode")
    val mode: Int,
)
