package com.valvavia.sly.android.sdk.util

/** Base64 of key layouts goes through utilcodex's EncodeUtils. */
typealias EncodeUtils = com.blankj.utilcode.util.EncodeUtils
