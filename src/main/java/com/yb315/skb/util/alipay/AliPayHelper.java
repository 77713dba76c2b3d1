/*
 * Hands an order string to the Alipay SDK on a new background thread, because PayTask.payV2 blocks
 * until the user finishes. It then posts exactly one success or failure call to the activity's UI
 * thread. Each pay call starts its own thread.
 */
package com.yb315.skb.util.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs one Alipay payment of a server-signed order string off the main thread and reports the
 * outcome on the main thread.
 */
public class AliPayHelper {

    public interface AliPayCallback {
        void onPaySuccess();

        void onPayFailed();
    }

    private static final String PAID = "9000";

    private final Activity activity;
    private final AliPayCallback callback;

    public AliPayHelper(Activity activity, AliPayCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Only a result map whose resultStatus equals PAID counts as paid; a null map, a
                // missing status or any other status is reported as failure.
                final boolean paid = result != null && PAID.equals(result.get("resultStatus"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paid) {
                            callback.onPaySuccess();
                        } else {
                            callback.onPayFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
