/*
 * Exposes utilcodex's in-memory cache under the SDK's own util package.
 */
package com.valvavia.sly.android.sdk.util

typealias CacheMemoryUtils = com.blankj.utilcode.util.CacheMemoryUtils
