/*
 * Stand-in for the Alipay SDK's PayTask (billing: a plain stand-in). payV2 never pays: it answers
 * resultStatus 6001 (the user left the payment) unless a test has set the next result itself
 * with setNextResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 answers (e.g. "9000" for paid). */
    public static void setNextResultStatus(String status) {
        nextResultStatus = status;
    }

    /**
     * Ignores orderInfo and showLoading; the Alipay SDK sends the signed order to Alipay and shows
     * a loading view when asked.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus != null ? nextResultStatus : "6001";
        nextResultStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        return result;
    }
}
