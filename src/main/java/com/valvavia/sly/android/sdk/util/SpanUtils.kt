/*
 * Lets code here use utilcode's SpanUtils under this package's name.
 */
package com.valvavia.sly.android.sdk.util

typealias SpanUtils = com.blankj.utilcode.util.SpanUtils
