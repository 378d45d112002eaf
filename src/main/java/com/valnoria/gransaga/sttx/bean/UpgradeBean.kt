/*
 * Gson maps an upgrade-check JSON response into two optional blocks, "internal" and "normal", and
 * each block carries the same eight keys: a download URL, note text, a numeric version and its
 * name, a skip flag, and three integer type codes.
 */
package com.valnoria.gransaga.sttx.bean

import com.google.gson.annotations.SerializedName

/**
 * Either block may be absent from the response, so both stay null and callers must check before
 * use.
 */
data class UpgradeBean(
    @SerializedName("internal")
    val internal: Internal? =null,
    @SerializedName("normal")
    val normal: Normal? =null
) {
    /**
     * Gson fills these fields by reflection, so a key missing from the JSON leaves a String null
     * and an Int 0, even though the declared types are non-null.
     */
    data class Internal(
        @SerializedName("allow_skip")
        val allowSkip: Boolean,
        @SerializedName("down_url")
        val downUrl: String,
        @SerializedName("note")
        val note: String,
        @SerializedName("package_type")
        val packageType: Int,
        @SerializedName("version")
        val version: Int,
        @SerializedName("version_name")
        val versionName: String,
        @SerializedName("version_type")
        val versionType: Int,
        @SerializedName("dwl_type")
        val dwlType: Int
    )

    /**
     * Normal has the same keys as Internal but is a separate type, so one block cannot stand in
     * for the other without copying its fields.
     */
    data class Normal(
        @SerializedName("allow_skip")
        val allowSkip: Boolean,
        @SerializedName("down_url")
        val downUrl: String,
        @SerializedName("note")
        val note: String,
        @SerializedName("package_type")
        val packageType: Int,
        @SerializedName("version")
        val version: Int,
        @SerializedName("version_name")
        val versionName: String,
        @SerializedName("version_type")
        val versionType: Int,
        @SerializedName("dwl_type")
        val dwlType: Int
    )
}
