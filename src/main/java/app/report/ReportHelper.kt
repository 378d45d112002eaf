/*
 * Sends a "new_user" analytics event with no properties.
 */
package app.report

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import org.json.JSONObject

/**
 * 新用户注册上报。
 */
object ReportHelper {
    fun reportNewUser() {
        ValvaviaDataAPI.sharedInstance().customizeReport("new_user", JSONObject())
    }
}
