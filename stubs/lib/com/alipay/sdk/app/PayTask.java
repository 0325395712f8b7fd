/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask): a billing service, which can't be had
 * here (the real SDK needs the Alipay app or its maker's server). Only the members this app calls.
 *
 * It answers unpaid: payV2 returns resultStatus "6001" (the user left the payment) with its memo, as Alipay
 * does when a payment is not made. It never answers paid on its own. ONLY TEST CODE may set
 * {@link #paidForTests} to true, to let a test walk the paid path; the app's code never sets it.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set by tests only (never by the app): when true, a well-formed order is answered as paid ("9000"). */
    public static volatile boolean paidForTests = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the payment of orderInfo (the signed order string the app's server made) and blocks until it
     * ends, so callers run it on a worker thread. The result has Alipay's keys resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "订单信息为空");
        } else if (paidForTests) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"},\"order\":\""
                    + orderInfo.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
