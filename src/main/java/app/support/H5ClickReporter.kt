/*
 * Forwards a JSON click payload from web content to the analytics SDK, logging and swallowing any
 * Exception the SDK throws.
 */
package app.support

import android.util.Log

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI

object H5ClickReporter {

    fun reportH5Click(json: String) {
        try {
            ValvaviaDataAPI.sharedInstance().clickReportH5(json)
        } catch (e: Exception) {
            Log.e("ValvaviaData", "clickReportH5", e)
        }
    }
}
