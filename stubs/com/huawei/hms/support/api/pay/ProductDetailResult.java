// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.pay.ProductDetailResult, the products found.
package com.huawei.hms.support.api.pay;

import java.util.List;

public class ProductDetailResult extends com.huawei.hms.support.api.client.Result {
    private String requestId;

    private List<com.huawei.hms.support.api.entity.pay.ProductDetail> productList;

    private List<com.huawei.hms.support.api.entity.pay.ProductFailObject> failList;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<com.huawei.hms.support.api.entity.pay.ProductDetail> getProductList() {
        return productList;
    }

    public void setProductList(List<com.huawei.hms.support.api.entity.pay.ProductDetail> productList) {
        this.productList = productList;
    }

    public List<com.huawei.hms.support.api.entity.pay.ProductFailObject> getFailList() {
        return failList;
    }

    public void setFailList(List<com.huawei.hms.support.api.entity.pay.ProductFailObject> failList) {
        this.failList = failList;
    }
}
