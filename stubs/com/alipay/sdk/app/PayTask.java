// Stand-in for the Alipay SDK (not served by any registry): no payment can be made; every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Alipay's result status for an order that was not paid. */
    public static final String STATUS_NOT_PAID = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String getVersion() {
        return "0.0.0";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_NOT_PAID);
        result.put("result", "");
        result.put("memo", "payment unavailable: the order was not paid");
        return result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + STATUS_NOT_PAID + "};memo={payment unavailable: the order was not paid};result={}";
    }
}
