/*
 * Immutable, Serializable loading-screen settings; every field is optional and defaults to null.
 */
package com.valnoria.gransaga.sttx.cloud.bean

import java.io.Serializable

data class GameLoadConfig(
    val gameLogo: String? = null,
    val gameName: String? = null,
    val gameLoadingImage: String? = null,
    val progressThumbResId: Int? = null
) :
    Serializable
