// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.entity.iap.SkuDetailReq.
package com.huawei.hms.support.api.entity.iap;

import java.util.List;

public class SkuDetailReq implements com.huawei.hms.core.aidl.IMessageEntity {
    private int priceType;

    private List<String> skuIds;

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<String> getSkuIds() {
        return skuIds;
    }

    public void setSkuIds(List<String> skuIds) {
        this.skuIds = skuIds;
    }
}
