// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.iap.IapClient, with only the members this project calls.
// AUTOGEN
package com.huawei.hms.iap;

import android.content.Intent;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;

public class IapClient {
    public boolean isSandboxActivated(IsSandboxActivatedReq a0) {
        return false;
    }

    public Object obtainOwnedPurchases(OwnedPurchasesReq a0) {
        return null;
    }

    public Object obtainProductInfo(ProductInfoReq a0) {
        return null;
    }

    public boolean isEnvReady() {
        return false;
    }

    public Object consumeOwnedPurchase(ConsumeOwnedPurchaseReq a0) {
        return null;
    }

    public Object createPurchaseIntent(PurchaseIntentReq a0) {
        return null;
    }

    public IapClient startIapActivity(StartIapActivityReq a0) {
        return this;
    }

    public Object obtainOwnedPurchaseRecord(OwnedPurchasesReq a0) {
        return null;
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent a0) {
        return null;
    }
}
