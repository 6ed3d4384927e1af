/*
 * Turns each in-app purchase request into a call object and converts the reply entity into the
 * matching result type. Each request method logs entry, wraps the request and a method name string
 * in one of four nested subclasses of c, and returns that object as a PendingResult. A call's
 * onComplete receives the reply entity, casts it to the expected response class and copies its
 * fields into a new result; a null reply gives a null result. Buy requests first get a nonce from
 * generateNonce, and getBuyResultInfoFromIntent reads a purchase outcome from an Intent's extras.
 */
package com.huawei.hms.support.api.iap;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.support.api.c;
import com.huawei.hms.support.api.client.ApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.BuyIntentResp;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseResp;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseResp;
import com.huawei.hms.support.api.entity.iap.SkuDetailReq;
import com.huawei.hms.support.api.entity.iap.SkuDetailResp;
import com.huawei.hms.support.log.a_2;

import java.security.SecureRandom;

public class HuaweiIapApiImpl implements HuaweiIapApi {

    /**
     * Serves both getBuyIntent and getBuyIntentWithPrice, which differ only in method name and
     * request type.
     */
    private static class BuyIntentCall extends c {
        public BuyIntentCall(ApiClient apiClient, String str, IMessageEntity iMessageEntity) {
            super(apiClient, str, iMessageEntity);
        }

        public GetBuyIntentResult toBuyIntentResult(BuyIntentResp buyIntentResp) {
            // Logs and returns null, so whoever consumes the result must handle null.
            if (buyIntentResp == null) {
                a_2.d(HuaweiIapApiImpl.TAG, "buyIntentResp is null");
                return null;
            }
            a_2.b(HuaweiIapApiImpl.TAG, "buyIntentResp returnCode :" + buyIntentResp.getReturnCode());
            GetBuyIntentResult getBuyIntentResult = new GetBuyIntentResult();
            getBuyIntentResult.setReturnCode(buyIntentResp.getReturnCode());
            getBuyIntentResult.setPaymentData(buyIntentResp.getPaymentData());
            getBuyIntentResult.setPaymentSignature(buyIntentResp.getPaymentSignature());
            getBuyIntentResult.setInAppPurchaseData(buyIntentResp.getInAppPurchaseData());
            getBuyIntentResult.setInAppSignature(buyIntentResp.getInAppSignature());
            // The status carries the response's PendingIntent with a null message, so the intent
            // reaches the caller only through the status.
            getBuyIntentResult.setStatus(new Status(buyIntentResp.getReturnCode(), null, buyIntentResp.getPendingIntent()));
            return getBuyIntentResult;
        }

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            // Any entity other than a BuyIntentResp throws ClassCastException here, while null
            // passes the cast and yields null.
            return toBuyIntentResult((BuyIntentResp) iMessageEntity);
        }
    }

    private static class ConsumePurchaseCall extends c {
        public ConsumePurchaseCall(ApiClient apiClient, String str, IMessageEntity iMessageEntity) {
            super(apiClient, str, iMessageEntity);
        }

        public ConsumePurchaseResult toConsumePurchaseResult(ConsumePurchaseResp consumePurchaseResp) {
            if (consumePurchaseResp == null) {
                a_2.d(HuaweiIapApiImpl.TAG, "consumeProductResp is null");
                return null;
            }
            a_2.b(HuaweiIapApiImpl.TAG, "consumeProductResp returnCode :" + consumePurchaseResp.getReturnCode());
            ConsumePurchaseResult consumePurchaseResult = new ConsumePurchaseResult();
            consumePurchaseResult.setReturnCode(consumePurchaseResp.getReturnCode());
            consumePurchaseResult.setErrMsg(consumePurchaseResp.getErrMsg());
            consumePurchaseResult.setConsumePurchaseData(consumePurchaseResp.getConsumePurchaseData());
            consumePurchaseResult.setDataSignature(consumePurchaseResp.getDataSignature());
            // Unlike the buy call, the status here is the response's common status.
            consumePurchaseResult.setStatus(consumePurchaseResp.getCommonStatus());
            return consumePurchaseResult;
        }

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            return toConsumePurchaseResult((ConsumePurchaseResp) iMessageEntity);
        }
    }

    /**
     * Used by both getPurchases and getPurchaseHistory, which differ only in the method name
     * string.
     */
    private static class GetPurchasesCall extends c {
        public GetPurchasesCall(ApiClient apiClient, String str, IMessageEntity iMessageEntity) {
            super(apiClient, str, iMessageEntity);
        }

        public GetPurchasesResult toGetPurchasesResult(GetPurchaseResp getPurchaseResp) {
            if (getPurchaseResp == null) {
                a_2.d(HuaweiIapApiImpl.TAG, "getPurchaseResp is null");
                return null;
            }
            a_2.b(HuaweiIapApiImpl.TAG, "getPurchaseResp returnCode :" + getPurchaseResp.getReturnCode());
            GetPurchasesResult getPurchasesResult = new GetPurchasesResult();
            getPurchasesResult.setReturnCode(getPurchaseResp.getReturnCode());
            getPurchasesResult.setErrMsg(getPurchaseResp.getErrMsg());
            getPurchasesResult.setContinuationToken(getPurchaseResp.getContinuationToken());
            getPurchasesResult.setItemList(getPurchaseResp.getItemList());
            getPurchasesResult.setInAppPurchaseDataList(getPurchaseResp.getInAppPurchaseDataList());
            getPurchasesResult.setInAppSignature(getPurchaseResp.getInAppSignatureList());
            getPurchasesResult.setStatus(getPurchaseResp.getCommonStatus());
            getPurchasesResult.setPlacedInappPurchaseDataList(getPurchaseResp.getPlacedInappPurchaseDataList());
            getPurchasesResult.setPlacedInappSignatureList(getPurchaseResp.getPlacedInappSignatureList());
            return getPurchasesResult;
        }

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            return toGetPurchasesResult((GetPurchaseResp) iMessageEntity);
        }
    }

    private static class SkuDetailCall extends c {
        public SkuDetailCall(ApiClient apiClient, String str, IMessageEntity iMessageEntity) {
            super(apiClient, str, iMessageEntity);
        }

        public SkuDetailResult toSkuDetailResult(SkuDetailResp skuDetailResp) {
            if (skuDetailResp == null) {
                a_2.d(HuaweiIapApiImpl.TAG, "skuDetailResp is null");
                return null;
            }
            a_2.b(HuaweiIapApiImpl.TAG, "skuDetailResp returnCode :" + skuDetailResp.getReturnCode());
            SkuDetailResult skuDetailResult = new SkuDetailResult();
            skuDetailResult.setReturnCode(skuDetailResp.getReturnCode());
            skuDetailResult.setErrMsg(skuDetailResp.getErrMsg());
            skuDetailResult.setSkuList(skuDetailResp.getSkuList());
            skuDetailResult.setStatus(skuDetailResp.getCommonStatus());
            return skuDetailResult;
        }

        @Override
        public Result onComplete(IMessageEntity iMessageEntity) {
            return toSkuDetailResult((SkuDetailResp) iMessageEntity);
        }
    }

    /**
     * Shared by the nested call classes, which reach it as HuaweiIapApiImpl.TAG.
     */
    private static final String TAG = "HuaweiIapApiImpl";

    // Current time in milliseconds followed by six random digits
    private static String generateNonce() {
        String l = Long.toString(System.currentTimeMillis());
        // The random part runs from 0 to 999999 and is padded to six digits, so 42 becomes 000042
        // and the suffix is always six characters.
        return l + String.format("%06d", new Object[] {Integer.valueOf(new SecureRandom().nextInt(1000000))});
    }

    @Override
    public PendingResult<ConsumePurchaseResult> consumePurchase(HuaweiApiClient huaweiApiClient, ConsumePurchaseReq consumePurchaseReq) {
        a_2.b(TAG, "Enter consumePurchase");
        // The request is passed on as given, with no nonce added, unlike the buy methods.
        PendingResult<ConsumePurchaseResult> consumePurchaseCall = new ConsumePurchaseCall(huaweiApiClient, "iap.consumePurchase", consumePurchaseReq);
        return consumePurchaseCall;
    }

    @Override
    public PendingResult<GetBuyIntentResult> getBuyIntent(HuaweiApiClient huaweiApiClient, GetBuyIntentReq getBuyIntentReq) {
        a_2.b(TAG, "Enter getBuyIntent");
        // A new GetBuyIntentReq is built from the caller's request and a fresh nonce, so repeated
        // calls with the same request still carry different nonces.
        PendingResult<GetBuyIntentResult> buyIntentCall = new BuyIntentCall(huaweiApiClient, "iap.buy", new GetBuyIntentReq(getBuyIntentReq, generateNonce()));
        return buyIntentCall;
    }

    @Override
    public PendingResult<GetBuyIntentResult> getBuyIntentWithPrice(HuaweiApiClient huaweiApiClient, GetBuyIntentWithPriceReq getBuyIntentWithPriceReq) {
        a_2.b(TAG, "Enter getBuyIntentWithPrice");
        // Same nonce wrapping as getBuyIntent, with the price request type and its own method
        // name.
        PendingResult<GetBuyIntentResult> buyIntentCall = new BuyIntentCall(huaweiApiClient, "iap.buyWithPrice", new GetBuyIntentWithPriceReq(getBuyIntentWithPriceReq, generateNonce()));
        return buyIntentCall;
    }

    @Override
    public BuyResultInfo getBuyResultInfoFromIntent(Intent intent) {
        // Returns null when there is no intent or it has no extras, so callers must check before
        // reading the result.
        if (intent == null) {
            a_2.d(TAG, "getBuyResultInfoFromIntent intent is null");
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            a_2.d(TAG, "getBuyResultInfoFromIntent bundle is null");
            return null;
        }
        BuyResultInfo buyResultInfo = new BuyResultInfo();
        // A missing returnCode reads as 0 from Bundle.getInt and missing strings read as null; the
        // signature is read from the key Signature.
        buyResultInfo.setReturnCode(extras.getInt("returnCode"));
        buyResultInfo.setErrMsg(extras.getString("errMsg"));
        buyResultInfo.setInAppPurchaseData(extras.getString("inAppPurchaseData"));
        buyResultInfo.setInAppDataSignature(extras.getString("Signature"));
        // Only the return code is logged, not the purchase data or signature.
        a_2.b(TAG, "final pay result info::" + buyResultInfo.getReturnCode());
        return buyResultInfo;
    }

    @Override
    public PendingResult<GetPurchasesResult> getPurchaseHistory(HuaweiApiClient huaweiApiClient, GetPurchaseReq getPurchaseReq) {
        a_2.b(TAG, "Enter getPurchaseHistory");
        PendingResult<GetPurchasesResult> getPurchasesCall = new GetPurchasesCall(huaweiApiClient, "iap.getPurchaseHistory", getPurchaseReq);
        return getPurchasesCall;
    }

    @Override
    public PendingResult<GetPurchasesResult> getPurchases(HuaweiApiClient huaweiApiClient, GetPurchaseReq getPurchaseReq) {
        a_2.b(TAG, "Enter getPurchases");
        PendingResult<GetPurchasesResult> getPurchasesCall = new GetPurchasesCall(huaweiApiClient, "iap.getPurchase", getPurchaseReq);
        return getPurchasesCall;
    }

    @Override
    public PendingResult<SkuDetailResult> getSkuDetail(HuaweiApiClient huaweiApiClient, SkuDetailReq skuDetailReq) {
        a_2.b(TAG, "Enter getSkuDetail");
        PendingResult<SkuDetailResult> skuDetailCall = new SkuDetailCall(huaweiApiClient, "iap.getSkuDetails", skuDetailReq);
        return skuDetailCall;
    }
}
