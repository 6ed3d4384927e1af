// Stands in for the maker's in-app purchase kit (HMS IAP): com.huawei.hms.iap.IapClient. Payment is not
// rebuilt: nobody is signed in to the store (60050, ORDER_HWID_NOT_LOGIN), so purchases and their screens
// fail, and nothing is owned: the owned-purchase queries succeed with empty lists.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.AggregateTask;
import com.huawei.fastapp.Task3;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;

/**
 * Request arguments are ignored and nothing reaches HMS Core, unlike the kit, whose answers come
 * from that service.
 */
public class IapClient {
    /** The store account is not signed in. */
    public static final int ORDER_HWID_NOT_LOGIN = 60050;

    /** The purchase was not made. */
    public static final int ORDER_STATE_FAILED = -1;

    private final Context context;

    private String subAppId;

    IapClient(Context context) {
        this.context = context;
    }

    void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    private static <T> Task3<T> notSignedIn() {
        AggregateTask<T> task = new AggregateTask<>();
        task.setException(new IapApiException(new Status(ORDER_HWID_NOT_LOGIN, "no store account is signed in")));
        return task;
    }

    private static <T> Task3<T> done(T result) {
        AggregateTask<T> task = new AggregateTask<>();
        task.setResult(result);
        return task;
    }

    public Task3<IsEnvReadyResult> isEnvReady() {
        return notSignedIn();
    }

    public Task3<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        return notSignedIn();
    }

    public Task3<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        return notSignedIn();
    }

    public Task3<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return notSignedIn();
    }

    public Task3<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        return notSignedIn();
    }

    /**
     * Price type and continuation token are not read, unlike the kit, which filters and pages with
     * them; the result's token stays null.
     */
    public Task3<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return done(emptyPurchases());
    }

    public Task3<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
        return done(emptyPurchases());
    }

    public Task3<StartIapActivityResult> startIapActivity(StartIapActivityReq req) {
        return notSignedIn();
    }

    /** No purchase screen ran here, so the answer is always "not bought". */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // The intent is never read, even when null, unlike the kit, which parses the purchase
        // screen's result.
        PurchaseResultInfo info = new PurchaseResultInfo();
        info.setReturnCode(ORDER_STATE_FAILED);
        info.setErrMsg("no purchase was made");
        return info;
    }

    private static OwnedPurchasesResult emptyPurchases() {
        OwnedPurchasesResult result = new OwnedPurchasesResult();
        result.setReturnCode(0);
        result.setItemList(new ArrayList<String>());
        result.setInAppPurchaseDataList(new ArrayList<String>());
        result.setInAppSignature(new ArrayList<String>());
        result.setPlacedInappPurchaseDataList(new ArrayList<String>());
        result.setPlacedInappSignatureList(new ArrayList<String>());
        result.setStatus(Status.SUCCESS);
        return result;
    }
}
