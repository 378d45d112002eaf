/*
 * Pairs a share number with an integer use type.
 */
package com.valvavia.sly.android.sdk.bean

data class UseArchiveTypeBean(
    val shareNo: String,
    val useType: Int
)
