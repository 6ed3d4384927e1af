// Stands in for the maker's payment kit (HMS Pay): com.huawei.hms.support.api.paytask.PayClient. Payment is
// not rebuilt: nobody is signed in (status 30002, not logged in), so pay and order queries fail, and the pay
// screens' answers read "not paid" (-1).
package com.huawei.hms.support.api.paytask;

import android.app.Activity;
import android.content.Intent;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetailRequest;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.huawei.hms.support.api.entity.pay.PurchaseInfoRequest;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.pay.PurchaseInfoResult;

/**
 * Unlike the public PayClient, which sends requests to the payment service, each Task3 method here
 * ignores its request and returns a task already failed with status 30002.
 */
public class PayClient {
    /** The account is not signed in. */
    public static final int PAY_STATE_NOT_LOGIN = 30002;

    /** The payment was not made. */
    public static final int PAY_STATE_FAILED = -1;

    private final Activity activity;

    private String subAppId;

    PayClient(Activity activity) {
        this.activity = activity;
    }

    public void setSubAppId(String subAppId) throws ApiException {
        this.subAppId = subAppId;
    }

    private static <T> Task3<T> notSignedIn() {
        AggregateTask<T> task = new AggregateTask<>();
        task.setException(new ApiException(new Status(PAY_STATE_NOT_LOGIN, "no account is signed in")));
        return task;
    }

    public Task3<PayResult> pay(PayReq req) {
        return notSignedIn();
    }

    public Task3<PayResult> productPay(ProductPayRequest req) {
        return notSignedIn();
    }

    public Task3<OrderResult> getOrderDetail(OrderRequest req) {
        return notSignedIn();
    }

    public Task3<ProductDetailResult> getProductDetails(ProductDetailRequest req) {
        return notSignedIn();
    }

    public Task3<PurchaseInfoResult> getPurchaseInfo(PurchaseInfoRequest req) {
        return notSignedIn();
    }

    /**
     * Ignores the intent, which the public method parses, and always returns code -1 and "not
     * paid".
     */
    public PayResultInfo getPayResultInfoFromIntent(Intent data) {
        PayResultInfo info = new PayResultInfo();
        info.setReturnCode(PAY_STATE_FAILED);
        info.setErrMsg("not paid");
        return info;
    }

    public ProductPayResultInfo getProductPayResultFromIntent(Intent data) {
        ProductPayResultInfo info = new ProductPayResultInfo();
        info.setReturnCode(PAY_STATE_FAILED);
        info.setErrMsg("not paid");
        return info;
    }
}
