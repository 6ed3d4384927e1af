// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.pay.PayResultInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    public int getReturnCode() {
        return 0;
    }

    public String getUserName() {
        return null;
    }

    public String getOrderID() {
        return null;
    }

    public String getAmount() {
        return null;
    }

    public String getErrMsg() {
        return null;
    }

    public String getTime() {
        return null;
    }

    public String getRequestId() {
        return null;
    }

    public String getCurrency() {
        return null;
    }

    public String getCountry() {
        return null;
    }
}
