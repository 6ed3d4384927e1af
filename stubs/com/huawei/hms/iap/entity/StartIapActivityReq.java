// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.entity.StartIapActivityReq, a request for the subscription screens (read from JSON).
package com.huawei.hms.iap.entity;

public class StartIapActivityReq {
    private int type;

    private String productId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
