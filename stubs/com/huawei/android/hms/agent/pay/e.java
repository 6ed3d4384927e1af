// Stands in for the maker's HMS agent library: com.huawei.android.hms.agent.pay.e, with only the members this project calls.
package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.pay.PurchaseInfoResult;

public class e {
    public static boolean a(PayResultInfo a0, String a1) {
        return false;
    }

    public static boolean a(String a0, String a1, String a2) {
        return false;
    }

    public static boolean a(OrderResult a0, String a1) {
        return false;
    }

    public static boolean a(PurchaseInfoResult a0, String a1) {
        return false;
    }

    public static boolean a(ProductPayResultInfo a0, String a1) {
        return false;
    }
}
