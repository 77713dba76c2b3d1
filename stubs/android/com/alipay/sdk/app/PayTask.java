// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment is made. payV2 answers
// unpaid (resultStatus "6001", user cancelled) unless a test switched it with setTestResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK (call it off the main thread); keys resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored here, unlike the SDK, which pays the given order.
        String status = testResultStatus != null ? testResultStatus : "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "用户取消");
        return result;
    }

    /**
     * Test-only switch (not in the SDK): the resultStatus later payV2 calls answer, e.g. "9000"
     * for paid; null restores the default "6001". Nothing in the app calls it.
     */
    public static void setTestResult(String resultStatus) {
        testResultStatus = resultStatus;
    }
}
