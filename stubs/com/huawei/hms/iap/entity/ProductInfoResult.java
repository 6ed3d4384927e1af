// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.entity.ProductInfoResult, the products found.
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult extends com.huawei.hms.support.api.client.Result {
    private int returnCode;

    private String errMsg;

    private List<ProductInfo> productInfoList;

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

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
