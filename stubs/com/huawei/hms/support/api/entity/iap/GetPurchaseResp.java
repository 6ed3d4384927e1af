// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.entity.iap.GetPurchaseResp, the reply to a purchase query.
package com.huawei.hms.support.api.entity.iap;

import java.util.List;

public class GetPurchaseResp extends com.huawei.hms.core.aidl.AbstractMessageEntity {
    private int returnCode;

    private String errMsg;

    private String continuationToken;

    private List<String> itemList;

    private List<String> inAppPurchaseDataList;

    private List<String> inAppSignatureList;

    private List<String> placedInappPurchaseDataList;

    private List<String> placedInappSignatureList;

    private com.huawei.hms.support.api.client.Status commonStatus;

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

    public String getContinuationToken() {
        return continuationToken;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public void setInAppPurchaseDataList(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
    }

    public List<String> getInAppSignatureList() {
        return inAppSignatureList;
    }

    public void setInAppSignatureList(List<String> inAppSignatureList) {
        this.inAppSignatureList = inAppSignatureList;
    }

    public List<String> getPlacedInappPurchaseDataList() {
        return placedInappPurchaseDataList;
    }

    public void setPlacedInappPurchaseDataList(List<String> placedInappPurchaseDataList) {
        this.placedInappPurchaseDataList = placedInappPurchaseDataList;
    }

    public List<String> getPlacedInappSignatureList() {
        return placedInappSignatureList;
    }

    public void setPlacedInappSignatureList(List<String> placedInappSignatureList) {
        this.placedInappSignatureList = placedInappSignatureList;
    }

    public com.huawei.hms.support.api.client.Status getCommonStatus() {
        return commonStatus;
    }

    public void setCommonStatus(com.huawei.hms.support.api.client.Status commonStatus) {
        this.commonStatus = commonStatus;
    }
}
