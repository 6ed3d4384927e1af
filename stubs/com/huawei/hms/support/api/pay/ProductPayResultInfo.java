// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.pay.ProductPayResultInfo, the answer of the product-pay screen.
package com.huawei.hms.support.api.pay;

public class ProductPayResultInfo {
    private int returnCode;

    private String errMsg;

    private String orderID;

    private String merchantId;

    private long microsAmount;

    private String currency;

    private String country;

    private String time;

    private String requestId;

    private String productNo;

    private String sign;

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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public long getMicrosAmount() {
        return microsAmount;
    }

    public void setMicrosAmount(long microsAmount) {
        this.microsAmount = microsAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
