/*
 * Sends one "purchase" event to the analytics SDK per call, carrying the goods description, count
 * and amount paid as event properties.
 */
package app.report

import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import org.json.JSONObject

/**
 * 支付成功上报（商品说明、数量、实付金额）。
 */
object OrderReporter {
    fun report(comment: String, goodsNum: Int, payable: Int) {
        val properties = JSONObject()
        properties.put("comment", comment)
        properties.put("goods_num", goodsNum)
        properties.put("payable", payable)
        ValvaviaDataAPI.sharedInstance().customizeReport("purchase", properties)
    }
}
