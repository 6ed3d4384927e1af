// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.pay.OrderResult, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;

public class OrderResult {
    public Status getStatus() {
        return null;
    }

    public boolean getReturnCode() {
        return false;
    }

    public String getReturnDesc() {
        return null;
    }

    public String getRequestId() {
        return null;
    }

    public String getOrderID() {
        return null;
    }

    public String getOrderTime() {
        return null;
    }

    public String getTradeTime() {
        return null;
    }

    public int getOrderStatus() {
        return 0;
    }

    public String getSign() {
        return null;
    }
}
