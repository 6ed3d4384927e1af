// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.entity.pay.PurchaseInfo, one purchase.
package com.huawei.hms.support.api.entity.pay;

public class PurchaseInfo {
    private String requestId;

    private String appId;

    private String merchantId;

    private String productId;

    private String tradeTime;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }
}
