/*
 * The event's properties are turned into JSON by Gson before DefaultTrack sends it.
 */
package com.valvavia.sly.android.sdk.track

import com.valvavia.sly.android.sdk.util.GsonUtils

/** Sends DSSP events as JSON through DefaultTrack. */
object TrackDssp {
    fun trackEvent(event: cloudgame_sdk_quality) {
        DefaultTrack.sendJsonObjectData(GsonUtils.toJson(event))
    }
}
