// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.iap.SkuDetailResult.
package com.huawei.hms.support.api.iap;

import java.util.List;

public class SkuDetailResult extends com.huawei.hms.support.api.client.Result {
    private int returnCode;

    private String errMsg;

    private List<com.huawei.hms.support.api.entity.iap.SkuDetail> skuList;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<com.huawei.hms.support.api.entity.iap.SkuDetail> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<com.huawei.hms.support.api.entity.iap.SkuDetail> skuList) {
        this.skuList = skuList;
    }
}
