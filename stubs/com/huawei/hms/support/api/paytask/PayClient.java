// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.paytask.PayClient, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.support.api.paytask;

import android.content.Intent;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;

public class PayClient {
    private String subAppId;

    public String getPurchaseInfo(PurchaseInfoRequest a0) {
        return null;
    }

    public void setSubAppId(String a0) {
        this.subAppId = a0;
    }

    public String getOrderDetail(OrderRequest a0) {
        return null;
    }

    public Object productPay(ProductPayRequest a0) {
        return null;
    }

    public String getProductDetails(ProductDetailRequest a0) {
        return null;
    }

    public Object pay(PayReq a0) {
        return null;
    }

    public PayResultInfo getPayResultInfoFromIntent(Intent a0) {
        return null;
    }

    public ProductPayResultInfo getProductPayResultFromIntent(Intent a0) {
        return null;
    }
}
