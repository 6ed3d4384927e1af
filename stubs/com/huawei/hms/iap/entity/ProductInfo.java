// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.entity.ProductInfo, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap.entity;

public class ProductInfo {
    public String getProductName() {
        return null;
    }

    public String getProductId() {
        return null;
    }

    public int getPriceType() {
        return 0;
    }

    public String getPrice() {
        return null;
    }

    public String getMicrosPrice() {
        return null;
    }

    public String getCurrency() {
        return null;
    }

    public String getProductDesc() {
        return null;
    }

    public String getOriginalLocalPrice() {
        return null;
    }

    public String getOriginalMicroPrice() {
        return null;
    }

    public String getSubPeriod() {
        return null;
    }

    public String getSubSpecialPrice() {
        return null;
    }

    public String getSubSpecialPriceMicros() {
        return null;
    }

    public String getSubSpecialPeriod() {
        return null;
    }

    public String getSubSpecialPeriodCycles() {
        return null;
    }

    public String getSubFreeTrialPeriod() {
        return null;
    }

    public String getSubGroupId() {
        return null;
    }

    public String getSubGroupTitle() {
        return null;
    }

    public int getSubProductLevel() {
        return 0;
    }

    public String getStatus() {
        return null;
    }
}
