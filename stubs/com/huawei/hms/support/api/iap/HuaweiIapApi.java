// Stands in for the maker's older in-app purchase API (HMS IAP): com.huawei.hms.support.api.iap.HuaweiIapApi.
package com.huawei.hms.support.api.iap;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;

public interface HuaweiIapApi {
    PendingResult<ConsumePurchaseResult> consumePurchase(HuaweiApiClient client, ConsumePurchaseReq req);

    PendingResult<GetBuyIntentResult> getBuyIntent(HuaweiApiClient client, GetBuyIntentReq req);

    PendingResult<GetBuyIntentResult> getBuyIntentWithPrice(HuaweiApiClient client, GetBuyIntentWithPriceReq req);

    BuyResultInfo getBuyResultInfoFromIntent(Intent intent);

    PendingResult<GetPurchasesResult> getPurchaseHistory(HuaweiApiClient client, GetPurchaseReq req);

    PendingResult<GetPurchasesResult> getPurchases(HuaweiApiClient client, GetPurchaseReq req);

    PendingResult<SkuDetailResult> getSkuDetail(HuaweiApiClient client, SkuDetailReq req);
}
