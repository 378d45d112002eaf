/*
 * Each constant carries the string under which it is stored.
 */
package com.valvavia.sly.android.sdk.manager

/** Stored environment; DefaultTrack reports to the production collector for "pro". */
enum class Environment(val value: String) {
    PRODUCTION("pro"),
    QA("qa")
}
