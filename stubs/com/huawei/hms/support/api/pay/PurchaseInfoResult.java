// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.pay.PurchaseInfoResult, the purchases found.
package com.huawei.hms.support.api.pay;

import java.util.List;

public class PurchaseInfoResult extends com.huawei.hms.support.api.client.Result {
    private int rtnCode;

    private String sign;

    private long pageCount;

    private List<com.huawei.hms.support.api.entity.pay.PurchaseInfo> purchaseInfoList;

    public int getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(int rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getPageCount() {
        return pageCount;
    }

    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }

    public List<com.huawei.hms.support.api.entity.pay.PurchaseInfo> getPurchaseInfoList() {
        return purchaseInfoList;
    }

    public void setPurchaseInfoList(List<com.huawei.hms.support.api.entity.pay.PurchaseInfo> purchaseInfoList) {
        this.purchaseInfoList = purchaseInfoList;
    }
}
