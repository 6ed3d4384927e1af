// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.entity.iap.SkuDetail, one product's details.
package com.huawei.hms.support.api.entity.iap;

public class SkuDetail {
    private String productId;

    private String price;

    private String currency;

    private String productName;

    private String productDesc;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }
}
