package com.valvavia.sly.android.sdk.util

/** The SDK's JSON helper is utilcodex's. */
typealias GsonUtils = com.blankj.utilcode.util.GsonUtils
