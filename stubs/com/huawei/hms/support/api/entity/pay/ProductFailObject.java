// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.entity.pay.ProductFailObject, a product that could not be found.
package com.huawei.hms.support.api.entity.pay;

public class ProductFailObject {
    private String productNo;

    private String code;

    private String msg;

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
