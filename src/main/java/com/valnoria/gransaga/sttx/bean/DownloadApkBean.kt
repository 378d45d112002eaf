/*
 * Gson-deserialized holder for a URL and a list of package names.
 */
package com.valnoria.gransaga.sttx.bean

import com.google.gson.annotations.SerializedName

data class DownloadApkBean(
    @SerializedName("package")
    val packageX: List<String>?,
    @SerializedName("url")
    val url: String?
)
