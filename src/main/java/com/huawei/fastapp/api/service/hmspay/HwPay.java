/*
 * Exposes payment operations to fast-app JavaScript pages as a Weex module, in three groups: calls
 * on the HMS pay client, in-app-purchase calls that first pass IapAgent.authorize, and wallet
 * calls through WalletOpenSdkTask. Each call parses a JSON string, checks the required keys and
 * answers through a JSCallback with a Result payload. Validation failures use code 202,
 * authorization failures 1002, region refusal 205 and most other failures 200. Flows that open a
 * payment screen keep their client and callback in fields and finish in onActivityResult, which
 * picks the flow by request code. Successful payments broadcast a paid event to the top page, and
 * many failures are sent to the BI reporter.
 */
package com.huawei.fastapp.api.service.hmspay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.BundleCallback;
import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.WalletOpenSdkTask;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.pay.PurchaseInfoResult;
import com.huawei.hms.support.api.paytask.Pay;
import com.huawei.hms.support.api.paytask.PayClient;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-flow state lives in fields that each new call overwrites: pay uses mPayClient, mCallback and
 * webActivity; productPay uses mProductPayClient and mTaskProductPayCallback; createPurchaseIntent
 * uses mIntentPayIapClient, mIntentPayCallback and publicKeyPay. If the same flow is started twice
 * before the first screen returns, onActivityResult delivers the first result to the second
 * caller's callback.
 */
public class HwPay extends WXModule {
    /**
     * Key of the order string that startWalletPay reads from its params; an empty or missing value
     * is rejected with code 202 before the wallet task is created.
     */
    private static final String WALLET_PARAM_ORDER_INFO = "orderInfo";
    /**
     * Key of the event name that getWalletStatus reads; when it is absent or empty, the fixed
     * event "ONLINEPAY" is sent instead.
     */
    private static final String WALLET_PARAM_EVENT = "event";
    /**
     * Request code of the pay resolution.
     */
    public static final int REQ_CODE_PAY = 4001;
    /**
     * Request code of the purchase intent resolution.
     */
    public static final int REQ_CODE_BUY = 4002;

    /**
     * Request code passed to startResolutionForResult by productPay; onActivityResult sends
     * results with this code to productPayResult.
     */
    public static final int REQ_CODE_PRODUCT_PAY = 4003;

    private static final String TAG = "HwPay";

    /**
     * Broadcast id that notifyPaidEvent sends, with a null payload, to the package of the current
     * top page after a successful payment.
     */
    private static final String PUSH_MODULE_PAID_EVENT_ID = "push_module_paid_event_id";

    /**
     * Client of the most recent createPurchaseIntent, set only inside its authorization success
     * callback. onActivityResult reads it for REQ_CODE_BUY to parse the purchase result; while it
     * is null that branch fails with code 200.
     */
    private IapClient mIntentPayIapClient;

    /**
     * Pay client made by the latest pay call; payResult needs it to decode the result intent, so
     * it must outlive the payment screen.
     */
    private PayClient mPayClient;

    /**
     * Activity that pay used to build its client and to launch the REQ_CODE_PAY resolution.
     */
    private Activity webActivity;

    /**
     * Callback of the latest createPurchaseIntent. It is assigned before the params are parsed, so
     * even a call that fails validation replaces the callback an earlier pending purchase would
     * have received.
     */
    private JSCallback mIntentPayCallback;

    /**
     * Pay client made by the latest productPay; productPayResult uses it to decode the
     * REQ_CODE_PRODUCT_PAY intent.
     */
    private PayClient mProductPayClient;

    /**
     * Callback of the latest productPay, stored only after the params and callback pass the first
     * check.
     */
    private JSCallback mTaskProductPayCallback;

    /**
     * Callback of the latest pay call. It is assigned before any check, so a pay call with empty
     * params or a null callback still replaces or clears it.
     */
    private JSCallback mCallback;

    /**
     * Public key from the latest createPurchaseIntent request, read into this field before
     * validation and handed to setResultCallback when the purchase screen returns.
     */
    private String publicKeyPay;

    /**
     * Null-safe invoke used by the wallet methods, which, unlike the other entry points, do not
     * reject a null callback up front.
     */
    private static void callbackJs(JSCallback callback, Result.Payload payload) {
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    /**
     * Builds the pay request from the collected order info.
     *
     * @param goodsInfo the description of goodsInfo
     * @return {@link PayReq}
     */
    private PayReq createPayReq(HashMap<String, Object> goodsInfo) {
        // The goodsInfo keys must match the ones getPayInfo writes; a key that is missing here
        // leaves that PayReq field null.
        PayReq payReq = new PayReq();
        payReq.productName = CommonUtils.castTo(goodsInfo.get("productName"), String.class, true);
        payReq.productDesc = CommonUtils.castTo(goodsInfo.get("productDesc"), String.class, true);
        payReq.merchantId = CommonUtils.castTo(goodsInfo.get("merchantId"), String.class, true);
        payReq.applicationID = CommonUtils.castTo(goodsInfo.get("applicationID"), String.class, true);
        payReq.amount = CommonUtils.castTo(goodsInfo.get("amount"), String.class, true);
        payReq.requestId = CommonUtils.castTo(goodsInfo.get("requestId"), String.class, true);
        // Cast directly rather than through castTo. getPayInfo stores the value from getIntValue,
        // so it is a boxed int, 0 when the order omits it, and never null.
        payReq.sdkChannel = (Integer) goodsInfo.get("sdkChannel");

        // Reads the lowercase key "urlver", the same spelling getPayInfo uses both for the JSON
        // key and for the map key.
        payReq.urlVer = CommonUtils.castTo(goodsInfo.get("urlver"), String.class, true);
        payReq.sign = CommonUtils.castTo(goodsInfo.get("sign"), String.class, true);
        payReq.merchantName = CommonUtils.castTo(goodsInfo.get("merchantName"), String.class, true);
        payReq.serviceCatalog = CommonUtils.castTo(goodsInfo.get("serviceCatalog"), String.class, true);
        payReq.extReserved = CommonUtils.castTo(goodsInfo.get("extReserved"), String.class, true);
        payReq.country = CommonUtils.castTo(goodsInfo.get("country"), String.class, true);
        payReq.currency = CommonUtils.castTo(goodsInfo.get("currency"), String.class, true);
        payReq.expireTime = CommonUtils.castTo(goodsInfo.get("expireTime"), String.class, true);
        // Like sdkChannel, this is a boxed int from getIntValue, so an order without validTime
        // yields 0 here.
        payReq.validTime = (Integer) goodsInfo.get("validTime");
        payReq.url = CommonUtils.castTo(goodsInfo.get("url"), String.class, true);
        payReq.partnerIDs = CommonUtils.castTo(goodsInfo.get("partnerIDs"), String.class, true);
        return payReq;
    }

    /**
     * Flattens the nested "orderInfo" object of the pay params into a map for createPayReq. String
     * fields stay null when absent, while getIntValue and getLongValue turn missing numbers into
     * 0. The capacity of 21 equals the number of keys put below.
     */
    private HashMap<String, Object> getPayInfo(final JSONObject pmsBo) {
        HashMap<String, Object> goodsInfo = new HashMap<>(21);
        // The params must contain an "orderInfo" object; every field below is read from it and not
        // from the top level.
        JSONObject job = pmsBo.getJSONObject("orderInfo");
        String merchantId = job.getString("merchantId");
        String applicationId = job.getString("applicationID");
        String amount = job.getString("amount");
        String productName = job.getString("productName");
        String productDesc = job.getString("productDesc");
        String sign = job.getString("sign");
        String requestId = job.getString("requestId");
        String serviceCatalog = job.getString("serviceCatalog");
        String merchantName = job.getString("merchantName");
        String url = job.getString("url");
        int sdkChannel = job.getIntValue("sdkChannel");
        String currency = job.getString("currency");
        String country = job.getString("country");
        String urlVer = job.getString("urlver");
        String extReserved = job.getString("extReserved");
        long ingftAmt = job.getLongValue("ingftAmt");
        String inSign = job.getString("inSign");
        String expireTime = job.getString("expireTime");
        String partnerIds = job.getString("partnerIDs");
        int validTime = job.getIntValue("validTime");
        String publicKey = job.getString("publicKey");
        goodsInfo.put("merchantId", merchantId);
        goodsInfo.put("applicationID", applicationId);
        goodsInfo.put("amount", amount);
        goodsInfo.put("productName", productName);
        goodsInfo.put("productDesc", productDesc);
        goodsInfo.put("requestId", requestId);
        goodsInfo.put("sdkChannel", sdkChannel);
        goodsInfo.put("urlver", urlVer);
        goodsInfo.put("sign", sign);
        goodsInfo.put("serviceCatalog", serviceCatalog);
        goodsInfo.put("merchantName", merchantName);
        goodsInfo.put("url", url);
        goodsInfo.put("currency", currency);
        goodsInfo.put("country", country);
        goodsInfo.put("extReserved", extReserved);
        goodsInfo.put("ingftAmt", ingftAmt);
        goodsInfo.put("inSign", inSign);
        goodsInfo.put("expireTime", expireTime);
        goodsInfo.put("partnerIDs", partnerIds);
        goodsInfo.put("validTime", validTime);
        goodsInfo.put("publicKey", publicKey);
        return goodsInfo;
    }

    /**
     * Called at the start of pay, productPay and createPurchaseIntent, before their input is
     * checked, so even rejected calls set the feature flag for the page's package. The flag is
     * only set when the instance is a FastSdkInstance; otherwise the call only logs an error.
     */
    private void modifyUsedService() {
        FastLogUtils.d(TAG, "modifyUsedService " + "Used HwPay");
        if (mWXSDKInstance instanceof FastSdkInstance) {
            RuntimeAppInfo pageConfig = ((FastSdkInstance) mWXSDKInstance).getPageConfig();
            AppRuntime.INSTANCE.setFeatureFlag(pageConfig.getPackageName(), true);
        } else {
            FastLogUtils.e(TAG, "mWXSDKInstance can not cast to FastSDKInstance");
        }
    }

    /**
     * Looks up the top page when the payment succeeds, not the page that started it, and sends
     * nothing when there is no top page or its package name is empty.
     */
    private void notifyPaidEvent() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        String topPageName = null;
        if (appInfo != null) {
            topPageName = appInfo.getPackageName();
        }
        if (!TextUtils.isEmpty(topPageName)) {
            InnerBroadcastManager.INSTANCE.sendToPackage(topPageName, PUSH_MODULE_PAID_EVENT_ID, null);
        }
    }

    /**
     * Requests one page of purchase info and collects the results.
     *
     * @param request the request parameters
     * @param payClient the instance of {@link PayClient}
     * @param pageNo the value of page
     * @param rsp the instance of {@link JSONObject}
     * @param purchaseInfoList the instance of {@link JSONArray}
     * @param callback the instance of {@link JSCallback}
     */
    private void requestPurchaseInfo(JSONObject request, PayClient payClient, final long pageNo,
                                     final JSONObject rsp, final JSONArray purchaseInfoList, final JSCallback callback) {
        // Builds the request from the same JSON on every page. pageNo controls only logging and
        // the decision whether to continue, and rsp and purchaseInfoList are shared by all pages
        // of one getPurchaseInfo call.
        payClient.getPurchaseInfo(HwPayUtils.parsePurchaseInfoRequest(request))
                .addOnSuccessListener(new OnSuccessListener<PurchaseInfoResult>() {
            // Runs once per page. A nonzero status ends paging with that status code, while a null
            // result or an exception during conversion ends it with code 200.
            @Override
            public void onSuccess(PurchaseInfoResult purchaseInfoResult) {
                Result.Payload payload;
                try {
                    if (purchaseInfoResult != null) {
                        Status status = purchaseInfoResult.getStatus();
                        // A nonzero status code is forwarded as the failure code, and no further
                        // pages are requested.
                        if (status.getStatusCode() != 0) {
                            payload = Result.builder().fail("getPurchaseInfo fail", status.getStatusCode());
                            callback.invoke(payload);
                            return;
                        }
                        FastLogUtils.d(TAG, "getPurchaseInfo: pageNo=" + pageNo);
                        List<PurchaseInfo> purchaseInfoList1 = purchaseInfoResult.getPurchaseInfoList();
                        // A page with a null list adds nothing, but paging continues. Entries are
                        // appended to the shared array, so it grows across pages.
                        if (purchaseInfoList1 != null) {
                            for (PurchaseInfo purchaseInfo : purchaseInfoList1) {
                                JSONObject info = HwPayUtils.purchaseInfoToJson(purchaseInfo);
                                purchaseInfoList.add(info);
                            }
                        }

                        // Example: with pageCount 3, page 1 requests page 2, and page 2 requests
                        // page 3. On page 3 the test 3 < 3 fails and paging stops. The next
                        // request is only started here, so this page's success payload below is
                        // sent without waiting for it.
                        long pageCount = purchaseInfoResult.getPageCount();
                        if (pageNo < pageCount) {
                            requestPurchaseInfo(request, payClient, pageNo + 1, rsp, purchaseInfoList,
                                    callback);
                        }
                        // rsp is shared, so each page overwrites rtnCode, pageCount and sign with
                        // its own values and re-puts the same growing array.
                        rsp.put("rtnCode", purchaseInfoResult.getRtnCode());
                        rsp.put("pageCount", purchaseInfoResult.getPageCount());
                        rsp.put("sign", purchaseInfoResult.getSign());
                        rsp.put("purchaseInfoList", purchaseInfoList);
                        payload = Result.builder().success(rsp);
                        callback.invoke(payload);
                    } else {
                        payload = Result.builder().fail("getPurchaseInfo purchaseInfoResult is null", 200);
                        callback.invoke(payload);
                    }
                } catch (Exception e) {
                    FastLogUtils.e(TAG, "getPurchaseInfo: Exception.");
                    payload =  Result.builder().fail("getPurchaseInfo Exception!", 200);
                    callback.invoke(payload);
                }
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exception) {
                // Only an ApiException supplies a real status code, which is passed on; any other
                // exception is reported with code 200. This path has no BI report.
                if (exception instanceof ApiException) {
                    ApiException apiException = (ApiException) exception;
                    int rstCode = apiException.getStatusCode();
                    Result.Payload payload;
                    FastLogUtils.e(TAG, "getPurchaseInfo: onResult: " + "getPurchaseInfo fail="
                            + rstCode);
                    payload = Result.builder().fail("getPurchaseInfo fail!", rstCode);
                    callback.invoke(payload);
                    FastLogUtils.e(TAG, "getPurchaseInfo: pageNo=" + pageNo + "code="
                            + rstCode + " errMsg=" + apiException.getMessage());
                } else {
                    Result.Payload payload = Result.builder().fail("onFailure getPurchaseInfo fail!", 200);
                    callback.invoke(payload);
                }
            }
        });
    }

    /**
     * Finishes the pay flow for REQ_CODE_PAY. A non-OK result code, a null intent or one flagged
     * by hasParseException fails with 200. If mCallback is null at that point, the result is only
     * logged and dropped.
     */
    private void payResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || CommonUtils.hasParseException(data)
                || mCallback == null) {
            Result.Payload payload;
            FastLogUtils.e(TAG, "data is null or has exception REQ_CODE_PAY");
            if (mCallback != null) {
                payload = Result.builder().fail("REQ_CODE_PAY data is null or has exception ", 200);
                mCallback.invoke(payload);
            }
        } else {
            // mPayClient is needed because only the client that started the payment decodes its
            // result intent here.
            if (mPayClient == null) {
                Result.Payload payload = Result.builder().fail("REQ_CODE_PAY mPayClient is null", 200);
                mCallback.invoke(payload);
                return;
            }
            // A null PayResultInfo fails with 200; otherwise setReqCodePay decides between success
            // and failure from the return code.
            PayResultInfo payResultInfo = mPayClient.getPayResultInfoFromIntent(data);
            if (payResultInfo != null) {
                setReqCodePay(mCallback, payResultInfo);
            } else {
                Result.Payload payload = Result.builder().fail("REQ_CODE_PAY payResultInfo is null", 200);
                mCallback.invoke(payload);
            }
        }
    }

    /**
     * Same checks as payResult, but for REQ_CODE_PRODUCT_PAY, using mProductPayClient and
     * mTaskProductPayCallback.
     */
    private void productPayResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || CommonUtils.hasParseException(data)
                || mTaskProductPayCallback == null) {
            Result.Payload payload;
            FastLogUtils.e(TAG, "data is null or has exception REQ_CODE_PAY");
            if (mTaskProductPayCallback != null) {
                payload = Result.builder().fail("REQ_CODE_PRODUCT_PAY data is null or has exception ", 200);
                mTaskProductPayCallback.invoke(payload);
            }
        } else {
            if (mProductPayClient == null) {
                Result.Payload payload = Result.builder().fail("REQ_CODE_PRODUCT_PAY mProductPayClient is null", 200);
                mTaskProductPayCallback.invoke(payload);
                return;
            }
            // The decoded ProductPayResultInfo goes to setReqCodeProductPay, which branches on its
            // return code.
            ProductPayResultInfo payResultInfo = mProductPayClient.getProductPayResultFromIntent(data);
            if (payResultInfo != null) {
                setReqCodeProductPay(mTaskProductPayCallback, payResultInfo);
            } else {
                Result.Payload payload = Result.builder().fail("REQ_CODE_PRODUCT_PAY productPayResultInfo is null", 200);
                mTaskProductPayCallback.invoke(payload);
            }
        }
    }

    /**
     * Does nothing when the instance, its context or the BI adapter is missing, so callers can use
     * it without checks.
     */
    final void reportToBI(int errorCode, String errorMsg) {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                // Codes 30000 and 30102 go to reportAd, which receives only the context, package
                // name and message. Every other code goes to reportAppUsage with the page path,
                // the module tag and the code as a string.
                if (errorCode != 30000 && errorCode != 30102) {
                    biNormAdapter.reportAppUsage(
                            mWXSDKInstance.getContext(),
                            BiEventHelper.getSrcPackageName(mWXSDKInstance),
                            BiEventHelper.getSrcPagePath(mWXSDKInstance),
                            TAG,
                            String.valueOf(errorCode),
                            errorMsg
                    );
                } else {
                    biNormAdapter.reportAd(
                            mWXSDKInstance.getContext(),
                            BiEventHelper.getSrcPackageName(mWXSDKInstance),
                            errorMsg
                    );
                }
            }
        }
    }

    /**
     * Return code 0 is the only success: the result becomes JSON, the paid event is broadcast
     * before JS is answered, and nothing is reported. Any other code becomes the failure code and
     * is also reported to BI.
     */
    private void setReqCodePay(final JSCallback callback, PayResultInfo payResultInfo) {
        Result.Payload payload;
        if (payResultInfo.getReturnCode() == 0) {
            JSONObject rsp = HwPayUtils.createPayInfo(payResultInfo);
            FastLogUtils.i(TAG, "pay: onResult: pay success");
            notifyPaidEvent();
            payload = Result.builder().success(rsp);
            callback.invoke(payload);
        } else {
            int returnCode = payResultInfo.getReturnCode();
            String errorMsg = "Pay fail ";
            payload = Result.builder().fail(errorMsg, returnCode);
            callback.invoke(payload);
            reportToBI(returnCode, "Pay fail");
        }
    }

    /**
     * Same split as setReqCodePay for product payments. On failure, the message with its trailing
     * space is both returned to JS and reported.
     */
    private void setReqCodeProductPay(final JSCallback callback, ProductPayResultInfo payResultInfo) {
        Result.Payload payload;
        if (payResultInfo.getReturnCode() == 0) {
            JSONObject rsp = HwPayUtils.productPayResultToJson(payResultInfo);
            FastLogUtils.i(TAG, "Product pay: onResult: pay success");
            notifyPaidEvent();
            payload = Result.builder().success(rsp);
            callback.invoke(payload);
        } else {
            int returnCode = payResultInfo.getReturnCode();
            String errorMsg = "productPay fail ";
            payload = Result.builder().fail(errorMsg, returnCode);
            callback.invoke(payload);
            reportToBI(returnCode, errorMsg);
        }
    }

    /**
     * Branches on the purchase return code from the REQ_CODE_BUY screen. Each branch checks
     * callback for null because onActivityResult may pass a missing mIntentPayCallback.
     */
    private void setResultCallback(final JSCallback callback, PurchaseResultInfo purchaseResultInfo, String publicKey) {
        Result.Payload payload;
        switch (purchaseResultInfo.getReturnCode()) {
            // Success: the result is converted to JSON and the paid event is broadcast, even when
            // there is no callback to answer.
            case 0:
                JSONObject rsp = HwPayUtils.purchaseResultToJson(purchaseResultInfo);
                notifyPaidEvent();
                if (callback != null) {
                    payload = Result.builder().success(rsp);
                    callback.invoke(payload);
                }
                break;
            // -1 and 60000 get the same handling as 60051 below: the IAP error message and return
            // code go to JS and to reportToBI.
            case -1:
            case 60000:
                if (callback != null) {
                    payload = Result.builder().fail(purchaseResultInfo.getErrMsg(), purchaseResultInfo.getReturnCode());
                    callback.invoke(payload);
                }
                reportToBI(purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg());
                break;
            case 60051:
                if (callback != null) {
                    payload = Result.builder().fail(purchaseResultInfo.getErrMsg(), purchaseResultInfo.getReturnCode());
                    callback.invoke(payload);
                }
                reportToBI(purchaseResultInfo.getReturnCode(), purchaseResultInfo.getErrMsg());
                break;
            // Any other return code neither answers JS nor reports to BI, so the caller gets no
            // callback for it.
            default:
                break;
        }

    }

    /**
     * pay
     *
     * @param params the order info in JSON
     * @param callback the result callback
     */
    @JSMethod(uiThread = false)
    public void pay(final String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "pay start ");
        // Runs before the params are checked, so even a rejected pay call sets the feature flag.
        modifyUsedService();
        mCallback = callback;
        // Empty params or a null callback return without any callback.
        if (TextUtils.isEmpty(params) || mCallback == null) {
            return;
        }
        Context context = mWXSDKInstance.getContext();
        // A non-Activity context also ends the call without a callback, because the payment screen
        // needs an Activity to return its result.
        if (context instanceof Activity) {
            try {
                JSONObject rlt = JSON.parseObject(params);
                webActivity = (Activity) context;
                HashMap<String, Object> goodsInfo = getPayInfo(rlt);
                // The application id is read from the flattened order info; an empty one is
                // rejected with 202 before any client is created.
                String appId = CommonUtils.castTo(goodsInfo.get("applicationID"), String.class, true);
                if (TextUtils.isEmpty(appId)) {
                    mCallback.invoke(Result.builder().fail("pay fail appid isEmpty", 202));
                    return;
                }

                FastLogUtils.i(TAG, "init");
                // A new client is made for each pay call and kept in the field so payResult can
                // decode the returned intent. The sub app id must be set before pay is called.
                mPayClient = Pay.getPayClient(webActivity);
                mPayClient.setSubAppId(appId);
                mPayClient.pay(createPayReq(goodsInfo)).addOnSuccessListener(new OnSuccessListener<PayResult>() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        if (payResult != null) {
                            Status status = payResult.getStatus();
                            int rstCode = status.getStatusCode();
                            // Status 0 launches the payment screen. The callback is not invoked
                            // here on success; the outcome arrives later through onActivityResult
                            // with REQ_CODE_PAY.
                            if (rstCode == 0) {
                                try {
                                    // Pull up the payment screen.
                                    status.startResolutionForResult(webActivity, REQ_CODE_PAY);
                                } catch (IntentSender.SendIntentException exp) {
                                    FastLogUtils.e(TAG, "pay SendIntentException");
                                    mCallback.invoke(Result.builder().fail("pay SendIntentException", 200));
                                }
                            } else {
                                // A nonzero status fails with that status code, and the status
                                // error string is added to the message.
                                String errMsg = status.getErrorString();
                                FastLogUtils.e(TAG, "pay payResult is fail" + " rstCode =" + rstCode);
                                mCallback.invoke(Result.builder().fail("pay fail " + "message =" + errMsg, rstCode));
                            }
                        } else {
                            FastLogUtils.e(TAG, "pay payResult is null");
                            mCallback.invoke(Result.builder().fail("pay fail payResult is null", 200));
                        }
                    }
                }).addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        // ApiException failures return their status code and are reported to BI;
                        // other exceptions fail with 200 and are not reported.
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            int rstCode = apiException.getStatusCode();
                            FastLogUtils.e(TAG, "pay: onResult: " + "pay fail=" + rstCode);
                            mCallback.invoke(Result.builder().fail("pay fail!", rstCode));

                            reportToBI(rstCode, "pay fail");
                        } else {
                            Result.Payload payload = Result.builder().fail("onFailure pay fail! ", 200);
                            mCallback.invoke(payload);
                        }
                    }
                });
            } catch (JSONException | ApiException exp) {
                FastLogUtils.eF(TAG, "pay: JSONException.");
                mCallback.invoke(Result.builder().fail("pay JSONException!",200));
            }
        }
    }

    /**
     * productPay
     *
     * @param params the product pay request in JSON
     * @param callback the result callback
     */
    @JSMethod(uiThread = false)
    public void productPay(final String params, final JSCallback callback) {
        FastLogUtils.i(TAG, "productPay start ");
        modifyUsedService();
        // Unlike pay, this answers invalid input with 202 when a callback exists.
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "productPay" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail("productPay------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        // Stored only after the first check, so a rejected productPay keeps the previous
        // product-pay callback.
        mTaskProductPayCallback = callback;
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            try {
                JSONObject rlt = JSON.parseObject(params);
                final Activity activity = (Activity) context;
                // Here applicationID is read from the top level of the params, not from a nested
                // object.
                String appId = rlt.getString("applicationID");
                if (TextUtils.isEmpty(appId)) {
                    Result.Payload payload = Result.builder().fail("productPay fail applicationID isEmpty", 202);
                    callback.invoke(payload);
                    return;
                }

                FastLogUtils.i(TAG, "productPay init start");
                // The client is kept in a field because productPayResult needs the same client to
                // decode the REQ_CODE_PRODUCT_PAY intent.
                mProductPayClient = Pay.getPayClient(activity);
                mProductPayClient.setSubAppId(appId);
                mProductPayClient.productPay(HwPayUtils.parseProductPayRequest(rlt))
                        .addOnSuccessListener(new OnSuccessListener<PayResult>() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        Result.Payload payload;
                        if (payResult != null) {
                            FastLogUtils.d(TAG, "PMS pay:" + "start productPay Activity");
                            Status status = payResult.getStatus();
                            // A result without a status returns without invoking the callback.
                            if (status == null) {
                                return;
                            }
                            try {
                                // Pull up the payment screen.
                                status.startResolutionForResult(activity, REQ_CODE_PRODUCT_PAY);
                            } catch (IntentSender.SendIntentException exp) {
                                FastLogUtils.e(TAG, "productPay SendIntentException");
                                payload = Result.builder().fail("productPay SendIntentException", 200);
                                callback.invoke(payload);
                            }
                        } else {
                            FastLogUtils.e(TAG, "productPay fail payResult is null");
                            payload = Result.builder().fail("productPay fail payResult is null", 200);
                            callback.invoke(payload);
                        }
                    }
                }).addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        Result.Payload payload;
                        // The ApiException status code becomes the failure code; this flow sends
                        // nothing to BI on failure.
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            FastLogUtils.d(TAG, "productPay: error=" + apiException.getMessage() + " code ="
                                    + apiException.getStatusCode());
                            payload = Result.builder().fail("productPay: error", apiException.getStatusCode());
                            callback.invoke(payload);
                        } else {
                            payload = Result.builder().fail("onFailure productPay fail! ", 200);
                            callback.invoke(payload);
                        }
                    }
                });
            } catch (Exception e) {
                FastLogUtils.e(TAG, "productPay: Exception.");
                Result.Payload payload = Result.builder().fail("productPay Exception!", 200);
                callback.invoke(payload);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void startWalletPay(String params, JSCallback callback) {
        Result.Payload payload;
        // A missing instance or context fails with 200 before the region check, which differs from
        // the order in getWalletStatus.
        Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
        if (context == null) {
            payload = Result.builder().fail("internal error", 200);
            callbackJs(callback, payload);
            return;
        }
        // Outside the region the helper accepts, the call fails with 205 and the refusal is
        // reported to BI as code "205", without using reportToBI.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            payload = Result.builder().fail("This feature is not supported in current service country!", 205);
            callbackJs(callback, payload);
            BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportAppUsage(
                        context,
                        BiEventHelper.getSrcPackageName(mWXSDKInstance),
                        BiEventHelper.getSrcPagePath(mWXSDKInstance),
                        TAG,
                        "205",
                        "not supported in current service country"
                );
            }
            return;
        }
        // Empty params, or params without an order string, are rejected with 202.
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                String orderInfo = jsonObject.getString(WALLET_PARAM_ORDER_INFO);
                if (TextUtils.isEmpty(orderInfo)) {
                    payload = Result.builder().fail("startWalletPay" + "------invalid param!", 202);
                    callbackJs(callback, payload);
                    return;
                }
                // Only the order string comes from the caller; seType, mode and isStartUnionPay
                // are fixed values passed with every wallet payment.
                final Map<String, Object> parameter = new HashMap<>();
                parameter.put("orderInfo", orderInfo);
                parameter.put("seType", "04");
                parameter.put("mode", "00");
                parameter.put("isStartUnionPay", "true");
                WalletOpenSdkTask walletOpenSdkTask = new WalletOpenSdkTask(context);
                walletOpenSdkTask.startOnlinePay(parameter, new BundleCallback() {
                    @Override
                    public void onResult(int resultCode, Bundle bundle) {
                        Result.Payload payload;
                        // Result code 0 is success. The payload is the bundle's "resultStr", or
                        // "success" when there is no bundle; a bundle without that key gives null.
                        if (resultCode == 0) {
                            String success = "success";
                            if (bundle != null) {
                                success = bundle.getString("resultStr");
                            }
                            payload = Result.builder().success(success);
                            callbackJs(callback, payload);
                        } else {
                            String message = "failed";
                            if (bundle != null) {
                                message = bundle.getString("resultStr");
                            }
                            payload = Result.builder().fail(message, resultCode);
                            callbackJs(callback, payload);
                            reportToBI(resultCode, message);
                        }
                    }
                });
            } catch (Exception e) {
                FastLogUtils.e(TAG, "startWalletPay: exception!");
                payload = Result.builder().fail("startWalletPay Exception!", 200);
                callbackJs(callback, payload);
            }
        } else {
            payload = Result.builder().fail("startWalletPay" + "------invalid param!", 202);
            callbackJs(callback, payload);

        }
    }

    /**
     * getWalletStatus
     *
     * @param parm param
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void getWalletStatus(String parm, final JSCallback callback) {
        Result.Payload payload;
        // The region is checked before the context here, so outside the region the call fails with
        // 205 even when there is no instance.
        if (!AgreementRegionHelper.INSTANCE.isChinaCountry()) {
            payload = Result.builder().fail("This feature is not supported in current service country!", 205);
            callbackJs(callback, payload);
            return;
        }
        Context context = mWXSDKInstance != null ? mWXSDKInstance.getContext() : null;
        if (context == null) {
            payload = Result.builder().fail("internal error", 200);
            callbackJs(callback, payload);
            return;
        }

        try {
            // A null parm means the default event; a present parm must parse as a JSON object.
            String event = parm == null ? "" : JSON.parseObject(parm).getString(WALLET_PARAM_EVENT);
            final String walletEvent = TextUtils.isEmpty(event) ? "ONLINEPAY" : event;

            // A 5000 ms timeout answers JS with a failure of code 200 if the wallet does not reply
            // in time.
            final Handler handler = new Handler();
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    Result.Payload payload = Result.builder().fail("getWalletStatus timeout!", 200);
                    callbackJs(callback, payload);
                }
            };
            handler.postDelayed(timeoutTask, 5000L);
            WalletOpenSdkTask walletOpenSdkTask = new WalletOpenSdkTask(context);
            walletOpenSdkTask.getStatus(walletEvent, new BundleCallback() {
                @Override
                public void onResult(int resultCode, Bundle bundle) {
                    // Removing the timeout first keeps it from firing after a reply that arrives
                    // within 5000 ms.
                    handler.removeCallbacks(timeoutTask);
                    Result.Payload payload;
                    if (resultCode == 0) {
                        String success = "success";
                        if (bundle != null) {
                            success = bundle.getString("resultStr");
                        }
                        payload = Result.builder().success(success);
                        callbackJs(callback, payload);
                    } else {
                        String message = "failed";
                        if (bundle != null) {
                            message = bundle.getString("resultStr");
                        }
                        payload = Result.builder().fail(message, resultCode);
                        callbackJs(callback, payload);
                    }
                }
            });
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getWalletStatus: exception!");
            payload = Result.builder().fail("getWalletStatus Exception.", 200);
            callbackJs(callback, payload);
        }
    }

    /**
     * Returns a fixed provider name directly, as the method's return value, without using a
     * callback.
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        return "huawei";
    }

    @JSMethod(uiThread = false)
    public void isEnvReady(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "isEnvReady start ");
        // Invalid input is answered with 202 when a callback exists; with a null callback the call
        // returns silently.
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "isEnvReady" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail("isEnvReady" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        // A non-Activity context returns silently, since Iap.getIapClient below needs an Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            // The request data must be nested under "isEnvReadyReq"; only its applicationID is
            // read.
            JSONObject isEnvReadyReq = rlt.getJSONObject("isEnvReadyReq");
            final JSCallback jsCallback = callback;
            if (isEnvReadyReq == null) {
                Result.Payload payload = Result.builder().fail("isEnvReady fail isEnvReadyReq isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            String appId = isEnvReadyReq.getString("applicationID");
            FastLogUtils.i(TAG, "applicationID:" + appId);
            if (TextUtils.isEmpty(appId)) {
                Result.Payload payload = Result.builder().fail("isEnvReady fail applicationID isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final Activity activity = (Activity) context;
            // The certificate passed to IapAgent.authorize stays empty unless the instance is a
            // FastSdkInstance, which supplies it from its page config.
            String certificate = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
                certificate = fastSdkInstance.getPageConfig().getCertificate();
            }
            // Every IAP call in this module first goes through IapAgent.authorize. The IAP request
            // is built only in onAuthSuccess, and onAuthFailed answers with 1002.
            IapAgent.authorize(
                    context,
                    appId,
                    certificate,
                    new AuthListener(){

                        @Override
                        public void onAuthSuccess() {
                            // A new IapClient is made for each call, bound to the Activity and the
                            // caller's application id.
                            IapClient mClient =  Iap.getIapClient(activity, appId);
                            mClient.isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {

                                @Override
                                public void onSuccess(IsEnvReadyResult result) {
                                    Result.Payload payload;
                                    // Only the return code of IsEnvReadyResult is passed to JS.
                                    if (result != null) {
                                        FastLogUtils.d(TAG,"isEnvReady, success");
                                        JSONObject isEnvReadyRsp = new JSONObject();
                                        isEnvReadyRsp.put("returnCode", result.getReturnCode());
                                        payload = Result.builder().success(isEnvReadyRsp);
                                        jsCallback.invoke(payload);
                                    } else {
                                        payload = Result.builder().fail("isEnvReady result is null!", 200);
                                        jsCallback.invoke(payload);
                                    }
                                }
                            }).addOnFailureListener(new FailureCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    FastLogUtils.e(TAG,"isEnvReady, fail");
                                    // HwPayUtils.invokeFailure turns the exception into the JS
                                    // failure payload, the same way the other IAP calls do.
                                    HwPayUtils.invokeFailure(jsCallback, exception);
                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(int requestType) {
                            Result.Payload payload = Result.builder().fail("isEnvReady authorize configAuth fail!", 1002);
                            jsCallback.invoke(payload);
                        }
                    }
            );
        }  catch (Exception e) {
            FastLogUtils.e(TAG, "isEnvReady: Exception.");
            Result.Payload payload = Result.builder().fail("isEnvReady Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void consumeOwnedPurchase(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "consumeOwnedPurchase start ");
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "consumeOwnedPurchase" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail("consumeOwnedPurchase" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            JSONObject consumeOwnedPurchaseReq = rlt.getJSONObject("consumeOwnedPurchaseReq");
            final JSCallback jsCallback = callback;
            if (consumeOwnedPurchaseReq == null) {
                Result.Payload payload = Result.builder().fail("isEnvReady fail consumeOwnedPurchaseReq isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            // The purchase token is checked after the application id and public key, so a request
            // missing several of them reports the first missing one in that order.
            String inAppPurchaseData = consumeOwnedPurchaseReq.getString("purchaseToken");
            FastLogUtils.e(TAG, "inAppPurchaseData isEmpty:" + TextUtils.isEmpty(inAppPurchaseData));
            final String appId = consumeOwnedPurchaseReq.getString("applicationID");
            String publicKey = consumeOwnedPurchaseReq.getString("publicKey");
            FastLogUtils.e(TAG, "applicationID:" + appId);
            if (TextUtils.isEmpty(appId)) {
                Result.Payload payload = Result.builder().fail("consumeOwnedPurchase fail applicationID isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                Result.Payload payload = Result.builder().fail("consumeOwnedPurchase fail publicKey isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            if (TextUtils.isEmpty(inAppPurchaseData)) {
                Result.Payload payload = Result.builder().fail("consumeOwnedPurchase fail purchaseToken isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final Activity activity = (Activity) context;
            // The whole nested object is mapped onto ConsumeOwnedPurchaseReq by fastjson, so its
            // keys must match that class's property names; the validated keys travel along with
            // it.
            final ConsumeOwnedPurchaseReq request = JSON.parseObject(consumeOwnedPurchaseReq.toString(),
                    ConsumeOwnedPurchaseReq.class);
            String certificate = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
                certificate = fastSdkInstance.getPageConfig().getCertificate();
            }
            IapAgent.authorize(
                    context,
                    appId,
                    certificate,
                    new AuthListener(){

                        @Override
                        public void onAuthSuccess() {
                            FastLogUtils.i(TAG, " configAuthSUC");
                            IapClient mClient =  Iap.getIapClient(activity, appId);
                            mClient.consumeOwnedPurchase(request)
                                    .addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {

                                @Override
                                public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                    Result.Payload payload;
                                    // Success needs non-empty consume data and a non-empty
                                    // signature. A non-null result without them still fails with
                                    // code 200.
                                    if (result != null && !TextUtils.isEmpty(result.getConsumePurchaseData())
                                            && !TextUtils.isEmpty(result.getDataSignature())) {
                                        FastLogUtils.i(TAG, "consumeOwnedPurchase success");
                                        JSONObject response = new JSONObject();
                                        // When HwPayUtils.isSupportedVersion is true, the raw
                                        // consume data string is returned; otherwise it is parsed
                                        // into a JSON value first.
                                        Object data = HwPayUtils.isSupportedVersion()
                                                ? result.getConsumePurchaseData() : JSON.parse(result.getConsumePurchaseData());
                                        response.put("consumePurchaseData", data);
                                        response.put("dataSignature", result.getDataSignature());
                                        response.put("returnCode", result.getReturnCode());
                                        response.put("errMsg", result.getErrMsg());
                                        payload = Result.builder().success(response);
                                        jsCallback.invoke(payload);
                                    } else {
                                        payload = Result.builder().fail("consumeOwnedPurchase result is null", 200);
                                        jsCallback.invoke(payload);
                                    }
                                }
                            }).addOnFailureListener(new FailureCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    FastLogUtils.e(TAG,"consumeOwnedPurchase fail");
                                    HwPayUtils.invokeFailure(jsCallback, exception);
                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(int requestType) {
                            Result.Payload payload = Result.builder().fail("consumeOwnedPurchase authorize configAuth fail", 1002);
                            jsCallback.invoke(payload);
                        }
                    }
            );
        } catch (Exception e) {
            FastLogUtils.e(TAG, "consumeOwnedPurchase: Exception.");
            Result.Payload payload = Result.builder().fail("consumeOwnedPurchase Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void obtainOwnedPurchases(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "obtainOwnedPurchases start ");
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "obtainOwnedPurchases" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail("obtainOwnedPurchases" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            JSONObject ownedPurchasesReq = rlt.getJSONObject("ownedPurchasesReq");
            final JSCallback jsCallback = callback;
            if (ownedPurchasesReq == null) {
                Result.Payload payload = Result.builder().fail("isEnvReady fail ownedPurchasesReq isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            String appId = ownedPurchasesReq.getString("applicationID");
            final String publicKey = ownedPurchasesReq.getString("publicKey");
            FastLogUtils.i(TAG, "applicationID:" + appId);
            if (TextUtils.isEmpty(appId)) {
                Result.Payload payload = Result.builder().fail("obtainOwnedPurchases fail applicationID isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                Result.Payload payload = Result.builder().fail("obtainOwnedPurchases fail publicKey isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            // priceType only has to be present; any value, including 0, passes because only a null
            // lookup is rejected.
            if (ownedPurchasesReq.get("priceType") == null) {
                Result.Payload payload = Result.builder().fail("obtainOwnedPurchases fail priceType isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final Activity activity = (Activity) context;
            // Mapped onto OwnedPurchasesReq the same way as in consumeOwnedPurchase, so the key
            // names must match the class's properties.
            final OwnedPurchasesReq request = JSON.parseObject(ownedPurchasesReq.toString(),
                    OwnedPurchasesReq.class);
            String certificate = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
                certificate = fastSdkInstance.getPageConfig().getCertificate();
            }
            IapAgent.authorize(
                    context,
                    appId,
                    certificate,
                    new AuthListener(){

                        @Override
                        public void onAuthSuccess() {
                            FastLogUtils.i(TAG, " configAuthSUC");
                            IapClient mClient =  Iap.getIapClient(activity, appId);
                            mClient.obtainOwnedPurchases(request)
                                    .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {

                                @Override
                                public void onSuccess(OwnedPurchasesResult result) {
                                    Result.Payload payload;
                                    if (result != null) {
                                        JSONObject productReq = new JSONObject();
                                        productReq.put("returnCode", result.getReturnCode());
                                        // continuationToken, errMsg and itemList are added only
                                        // when non-empty, so JS must treat each of them as
                                        // optional.
                                        String token = result.getContinuationToken();
                                        if (!TextUtils.isEmpty(token)) {
                                            productReq.put("continuationToken", result.getContinuationToken());
                                        }
                                        String errorMsg = result.getErrMsg();
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            productReq.put("errMsg", result.getErrMsg());
                                        }
                                        List<String> itemList = result.getItemList();
                                        if (itemList != null && itemList.size() > 0) {
                                            productReq.put("itemList", itemList);
                                        }
                                        // Entry j of the data list is paired with entry j of
                                        // getInAppSignature, so the signature list must have at
                                        // least as many entries as the data list.
                                        List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                                        if (inAppPurchaseDataList != null
                                                && inAppPurchaseDataList.size() > 0) {
                                            JSONArray jsonDataTemp = new JSONArray();
                                            JSONArray jsonSigTemp = new JSONArray();
                                            for (int j=0;j<inAppPurchaseDataList.size();j++) {
                                                String temp = inAppPurchaseDataList.get(j);
                                                String object = result.getInAppSignature().get(j);

                                                try {
                                                    // The supported version keeps each entry as its raw
                                                    // string; otherwise each entry is parsed into a
                                                    // JSONObject, and an entry that parses to null is
                                                    // skipped while its signature is still added.
                                                    if (HwPayUtils.isSupportedVersion()) {
                                                        jsonDataTemp.add(temp);
                                                        FastLogUtils.d(TAG,"data = " + temp);
                                                    } else {
                                                        JSONObject dataJson = JSON.parseObject(temp);
                                                        if (dataJson != null) {
                                                            jsonDataTemp.add(dataJson);
                                                            FastLogUtils.d(TAG," data =" +dataJson);
                                                        }
                                                    }
                                                    jsonSigTemp.add(object);
                                                } catch (JSONException e) {
                                                    FastLogUtils.e(TAG, "obtainOwnedPurchases json exception");
                                                    payload = Result.builder().fail(
                                                            "obtainOwnedPurchases json exception", 200);
                                                    callback.invoke(payload);
                                                    return;
                                                }

                                            }
                                            productReq.put("inAppPurchaseDataList", jsonDataTemp);
                                            productReq.put("inAppSignature", jsonSigTemp);
                                        }

                                        // Placed purchases are converted the same way and paired
                                        // by index with getPlacedInappSignatureList.
                                        List<String> placedInappPurchaseDataList = result.getPlacedInappPurchaseDataList();
                                        if (placedInappPurchaseDataList != null
                                                && placedInappPurchaseDataList.size() > 0) {
                                            JSONArray jsonDataTemp2 = new JSONArray();
                                            JSONArray jsonSigTemp2 = new JSONArray();
                                            for (int i=0;i<placedInappPurchaseDataList.size();i++) {
                                                String temp2 = placedInappPurchaseDataList.get(i);
                                                String object2 = result.getPlacedInappSignatureList().get(i);
                                                try {
                                                    if (HwPayUtils.isSupportedVersion()) {
                                                        jsonDataTemp2.add(temp2);
                                                    } else {
                                                        JSONObject dataJson2 = JSON.parseObject(temp2);
                                                        if (dataJson2 != null) {
                                                            jsonDataTemp2.add(dataJson2);
                                                            FastLogUtils.d(TAG," data =" +dataJson2);
                                                        }
                                                    }
                                                    jsonSigTemp2.add(object2);
                                                } catch (JSONException e) {
                                                    FastLogUtils.e("obtainOwnedPurchases json exception");
                                                    payload = Result.builder().fail(
                                                            "obtainOwnedPurchases json exception", 200);
                                                    callback.invoke(payload);
                                                    return;
                                                }
                                            }
                                            productReq.put("placedInappPurchaseDataList", jsonDataTemp2);
                                            productReq.put("placedInappSignatureList", jsonSigTemp2);
                                        }
                                        payload = Result.builder().success(productReq);
                                        jsCallback.invoke(payload);
                                    } else {
                                        payload = Result.builder().fail("obtainOwnedPurchases result is null!", 200);
                                        jsCallback.invoke(payload);
                                    }
                                }
                            }).addOnFailureListener(new FailureCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    // Authorization passed but the query failed; invokeFailure
                                    // builds the JS failure from the exception.
                                    HwPayUtils.invokeFailure(jsCallback, exception);
                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(int requestType) {
                            Result.Payload payload = Result.builder().fail(
                                    "obtainOwnedPurchases authorize configAuth fail!", 1002);
                            jsCallback.invoke(payload);
                        }
                    }
            );
        } catch (Exception e) {
            FastLogUtils.e(TAG, "obtainOwnedPurchases: Exception.");
            Result.Payload payload = Result.builder().fail("obtainOwnedPurchases Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void obtainOwnedPurchaseRecord(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "obtainOwnedPurchaseRecord start ");
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "obtainOwnedPurchaseRecord" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail(
                        "obtainOwnedPurchaseRecord" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            // The nested key is "ownedPurchasesRecordReq", and the request is mapped onto the same
            // OwnedPurchasesReq class that obtainOwnedPurchases uses.
            JSONObject ownedPurchaseRecordReq = rlt.getJSONObject("ownedPurchasesRecordReq");
            final JSCallback jsCallback = callback;
            if (ownedPurchaseRecordReq == null) {
                Result.Payload payload = Result.builder().fail(
                        "obtainOwnedPurchaseRecord fail ownedPurchasesRecordReq isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            String appId = ownedPurchaseRecordReq.getString("applicationID");
            String publicKey = ownedPurchaseRecordReq.getString("publicKey");
            FastLogUtils.e(TAG, "applicationID:" + appId);
            if (TextUtils.isEmpty(appId)) {
                Result.Payload payload = Result.builder().fail(
                        "obtainOwnedPurchaseRecord fail applicationID isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            // Checks run in the order applicationID, priceType, publicKey, which differs from
            // obtainOwnedPurchases where publicKey comes before priceType.
            if (ownedPurchaseRecordReq.get("priceType") == null) {
                Result.Payload payload = Result.builder().fail(
                        "obtainOwnedPurchaseRecord fail priceType isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                Result.Payload payload = Result.builder().fail(
                        "obtainOwnedPurchaseRecord fail publicKey isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final Activity activity = (Activity) context;
            final OwnedPurchasesReq request = JSON
                    .parseObject(ownedPurchaseRecordReq.toString(), OwnedPurchasesReq.class);
            String certificate = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
                certificate = fastSdkInstance.getPageConfig().getCertificate();
            }
            IapAgent.authorize(
                    context,
                    appId,
                    certificate,
                    new AuthListener(){

                        @Override
                        public void onAuthSuccess() {
                            FastLogUtils.i(TAG, "obtainOwnedPurchaseRecord configAuthSUC");
                            IapClient mClient = Iap.getIapClient(activity, appId);
                            mClient.obtainOwnedPurchaseRecord(request)
                                    .addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                                @Override
                                public void onSuccess(OwnedPurchasesResult result) {
                                    FastLogUtils.i(TAG, "obtainOwnedPurchaseRecord success");
                                    Result.Payload payload;
                                    if (result != null) {
                                        JSONObject productReq = new JSONObject();
                                        productReq.put("returnCode", result.getReturnCode());
                                        String token = result.getContinuationToken();
                                        if (!TextUtils.isEmpty(token)) {
                                            productReq.put("continuationToken", result.getContinuationToken());
                                        }
                                        String errorMsg = result.getErrMsg();
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            productReq.put("errMsg", result.getErrMsg());
                                        }
                                        List<String> itemList = result.getItemList();
                                        if (itemList != null && itemList.size() > 0) {
                                            productReq.put("itemList", itemList);
                                        }
                                        // Same index pairing and per-entry string or JSON choice
                                        // as in obtainOwnedPurchases; one failed parse fails the
                                        // whole record query with 200.
                                        List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                                        if (inAppPurchaseDataList != null
                                                && inAppPurchaseDataList.size() > 0) {
                                            JSONArray jsonDataTemp = new JSONArray();
                                            JSONArray jsonSigTemp = new JSONArray();
                                            for (int j=0;j<inAppPurchaseDataList.size();j++) {
                                                String temp = inAppPurchaseDataList.get(j);
                                                String object = result.getInAppSignature().get(j);
                                                try {
                                                    if (HwPayUtils.isSupportedVersion()) {
                                                        jsonDataTemp.add(temp);
                                                        FastLogUtils.d(TAG,"data = " + temp);
                                                    } else {
                                                        JSONObject dataJson = JSON.parseObject(temp);
                                                        if (dataJson != null) {
                                                            jsonDataTemp.add(dataJson);
                                                            FastLogUtils.d(TAG," data =" + dataJson);
                                                        }
                                                    }
                                                    jsonSigTemp.add(object);
                                                } catch (JSONException e) {
                                                    FastLogUtils.e(TAG, "obtainOwnedPurchaseRecord json exception");
                                                    payload = Result.builder().fail(
                                                            "obtainOwnedPurchaseRecord json exception", 200);
                                                    callback.invoke(payload);
                                                    return;
                                                }

                                            }
                                            productReq.put("inAppPurchaseDataList", jsonDataTemp);
                                            productReq.put("inAppSignature", jsonSigTemp);
                                        }

                                        // Placed purchase entries are paired by index with
                                        // getPlacedInappSignatureList, like the owned entries
                                        // above.
                                        List<String> placedInappPurchaseDataList = result.getPlacedInappPurchaseDataList();
                                        if (placedInappPurchaseDataList != null
                                                && placedInappPurchaseDataList.size() > 0) {
                                            JSONArray jsonDataTemp2 = new JSONArray();
                                            JSONArray jsonSigTemp2 = new JSONArray();
                                            for (int i=0;i<placedInappPurchaseDataList.size();i++) {
                                                String temp2 = placedInappPurchaseDataList.get(i);
                                                String object2 = result.getPlacedInappSignatureList().get(i);
                                                try {
                                                    if (HwPayUtils.isSupportedVersion()) {
                                                        jsonDataTemp2.add(temp2);
                                                    } else {
                                                        JSONObject dataJson2 = JSON.parseObject(temp2);
                                                        if (dataJson2 != null) {
                                                            jsonDataTemp2.add(dataJson2);
                                                            FastLogUtils.d(TAG," data =" +dataJson2);
                                                        }
                                                    }
                                                    jsonSigTemp2.add(object2);
                                                } catch (JSONException e) {
                                                    FastLogUtils.e(TAG,"obtainOwnedPurchaseRecord json exception");
                                                    payload = Result.builder().fail(
                                                            "obtainOwnedPurchaseRecord json exception", 200);
                                                    callback.invoke(payload);
                                                    return;
                                                }

                                            }
                                            productReq.put("placedInappPurchaseDataList", jsonDataTemp2);
                                            productReq.put("placedInappSignatureList", jsonSigTemp2);
                                        }
                                        FastLogUtils.e(TAG, "response =" + productReq);
                                        payload = Result.builder().success(productReq);
                                        jsCallback.invoke(payload);
                                    } else {
                                        payload = Result.builder().fail(
                                                "obtainOwnedPurchaseRecord result is null", 200);
                                        jsCallback.invoke(payload);
                                    }
                                }
                            }).addOnFailureListener(new FailureCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    FastLogUtils.e(TAG,"obtainOwnedPurchaseRecord fail");
                                    HwPayUtils.invokeFailure(jsCallback, exception);
                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(int requestType) {
                            Result.Payload payload = Result.builder().fail(
                                    "obtainOwnedPurchaseRecord authorize configAuth fail", 1002);
                            jsCallback.invoke(payload);
                        }
                    }
            );
        } catch (Exception e) {
            FastLogUtils.e(TAG, "obtainOwnedPurchaseRecord: Exception.");
            Result.Payload payload = Result.builder().fail("obtainOwnedPurchaseRecord Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void obtainProductInfo(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "obtainProductInfo start ");
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "obtainProductInfo" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail(
                        "obtainProductInfo" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            JSONObject productInfoReq = rlt.getJSONObject("productInfoReq");
            final JSCallback jsCallback = callback;
            if (productInfoReq == null) {
                Result.Payload payload = Result.builder().fail(
                        "isEnvReady fail productInfoReq isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            String appId = productInfoReq.getString("applicationID");
            FastLogUtils.e(TAG, "applicationID:" + appId);
            if (TextUtils.isEmpty(appId)) {
                Result.Payload payload = Result.builder().fail(
                        "obtainProductInfo fail applicationID isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            if (productInfoReq.get("priceType") == null) {
                Result.Payload payload = Result.builder().fail(
                        "obtainProductInfo fail priceType isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            // productIds is checked only for presence; its contents reach the IAP client through
            // the ProductInfoReq mapping below.
            if (productInfoReq.get("productIds") == null) {
                Result.Payload payload = Result.builder().fail(
                        "obtainProductInfo fail productIds isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final Activity activity = (Activity) context;
            final ProductInfoReq request = JSON.parseObject(productInfoReq.toString(),
                    ProductInfoReq.class);
            String certificate = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
                certificate = fastSdkInstance.getPageConfig().getCertificate();
            }
            IapAgent.authorize(
                    context,
                    appId,
                    certificate,
                    new AuthListener(){

                        @Override
                        public void onAuthSuccess() {
                            FastLogUtils.i(TAG, " configAuthSUC");
                            IapClient mClient =  Iap.getIapClient(activity, appId);
                            mClient.obtainProductInfo(request)
                                    .addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {

                                @Override
                                public void onSuccess(ProductInfoResult result) {
                                    Result.Payload payload;
                                    if (result != null) {
                                        JSONObject productReq = new JSONObject();
                                        productReq.put("returnCode", result.getReturnCode());
                                        String errorMsg = result.getErrMsg();
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            productReq.put("errMsg", errorMsg);
                                        }

                                        // Each ProductInfo is converted by
                                        // HwPayUtils.productInfoToJson. productInfoList is omitted
                                        // from the response when the list is null or empty.
                                        List<ProductInfo> reqProduct = result.getProductInfoList();
                                        JSONArray reqProduct1 = new JSONArray();
                                        if (reqProduct != null && reqProduct.size() > 0) {
                                            for (ProductInfo p : reqProduct) {
                                                JSONObject reqProduct2 = HwPayUtils.productInfoToJson(p);
                                                reqProduct1.add(reqProduct2);
                                                FastLogUtils.d(TAG, "ProductInfo =" + reqProduct2);
                                                FastLogUtils.i(TAG, "product:" + p.getProductName());
                                            }
                                            productReq.put("productInfoList", reqProduct1);
                                        }
                                        payload = Result.builder().success(productReq);
                                        jsCallback.invoke(payload);
                                    } else {
                                        payload = Result.builder().fail("obtainOwnedPurchases result is null!", 200);
                                        jsCallback.invoke(payload);
                                    }
                                }
                            }).addOnFailureListener(new FailureCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    FastLogUtils.e(TAG,"obtainProductInfo fail");
                                    HwPayUtils.invokeFailure(jsCallback, exception);
                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(int requestType) {
                            Result.Payload payload = Result.builder().fail("obtainProductInfo authorize configAuth fail", 1002);
                            jsCallback.invoke(payload);
                        }
                    }
            );
        } catch (Exception e) {
            FastLogUtils.e(TAG, "obtainProductInfo: Exception.");
            Result.Payload payload = Result.builder().fail("obtainProductInfo Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void createPurchaseIntent(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "createPurchaseIntent start ");
        // Runs before any check, so even a rejected purchase intent sets the feature flag.
        modifyUsedService();
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "createPurchaseIntent" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail(
                        "obtainProductInfo" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        // Assigned after the Activity check but before the params are parsed, so a later
        // validation failure still leaves this callback as the one onActivityResult will use.
        mIntentPayCallback = callback;
        try {
            JSONObject rlt = JSON.parseObject(params);
            JSONObject purchaseIntentReq = rlt.getJSONObject("purchaseIntentReq");
            final JSCallback jsCallback = callback;
            if (purchaseIntentReq == null) {
                Result.Payload payload = Result.builder().fail(
                        "isEnvReady fail purchaseIntentReq isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            String appId = purchaseIntentReq.getString("applicationID");
            FastLogUtils.e(TAG, "applicationID:" + appId);
            // The public key is stored in the field before it is validated and stays there for
            // setResultCallback when the purchase screen returns.
            publicKeyPay = purchaseIntentReq.getString("publicKey");
            String productId = purchaseIntentReq.getString("productId");
            if (TextUtils.isEmpty(appId)) {
                Result.Payload payload = Result.builder().fail(
                        "createPurchaseIntent fail applicationID isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            if (purchaseIntentReq.get("priceType") == null) {
                Result.Payload payload = Result.builder().fail(
                        "createPurchaseIntent fail priceType isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            if (TextUtils.isEmpty(publicKeyPay)) {
                Result.Payload payload = Result.builder().fail(
                        "createPurchaseIntent fail publicKey isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            if (TextUtils.isEmpty(productId)) {
                Result.Payload payload = Result.builder().fail(
                        "createPurchaseIntent fail productId isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final Activity activity = (Activity) context;
            final PurchaseIntentReq request = JSON.parseObject(purchaseIntentReq.toString(),
                    PurchaseIntentReq.class);
            String certificate = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
                certificate = fastSdkInstance.getPageConfig().getCertificate();
            }
            IapAgent.authorize(
                    context,
                    appId,
                    certificate,
                    new AuthListener(){

                        @Override
                        public void onAuthSuccess() {
                            FastLogUtils.i(TAG, "createPurchaseIntent configAuthSUC");
                            // Kept in a field, unlike the other IAP calls, because
                            // onActivityResult must parse the REQ_CODE_BUY result with this
                            // client.
                            mIntentPayIapClient =  Iap.getIapClient(activity, appId);
                            mIntentPayIapClient.createPurchaseIntent(request)
                                    .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {

                                @Override
                                public void onSuccess(PurchaseIntentResult result) {
                                    Result.Payload payload;
                                    if (result != null) {
                                        FastLogUtils.i(TAG, "createPurchaseIntent success");
                                        Status status = result.getStatus();
                                        // With a resolution, the purchase screen opens and the JS
                                        // answer waits for onActivityResult. Without one, the call
                                        // fails with 200 at once.
                                        if (status.hasResolution()) {
                                            try {
                                                status.startResolutionForResult(activity, REQ_CODE_BUY);
                                                return;
                                            } catch (IntentSender.SendIntentException exp) {
                                                FastLogUtils.e(TAG, "IntentSender.SendIntentException");
                                                // This failure is built with the message only and no
                                                // explicit code.
                                                payload =  Result.builder().fail("IntentSender.SendIntentException");
                                                jsCallback.invoke(payload);
                                                return;
                                            }
                                        } else {
                                            payload = Result.builder().fail("IntentSender.SendIntentException", 200);
                                            jsCallback.invoke(payload);
                                            return;
                                        }
                                    } else {
                                        payload = Result.builder().fail("createPurchaseIntent result is null",200);
                                        jsCallback.invoke(payload);
                                        return;
                                    }
                                }
                            }).addOnFailureListener(new FailureCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    FastLogUtils.d(TAG, "onFailure");
                                    HwPayUtils.invokeFailure(jsCallback, exception);
                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(int requestType) {
                            Result.Payload payload = Result.builder().fail("createPurchaseIntent authorize configAuth fail", 1002);
                            jsCallback.invoke(payload);
                        }
                    }
            );
        } catch (Exception e) {
            FastLogUtils.e(TAG, "createPurchaseIntent: Exception.");
            Result.Payload payload = Result.builder().fail("obtainProductInfo Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void isSandboxActivated(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "isSandboxActivated start ");
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "isSandboxActivated" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail(
                        "isSandboxActivated" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            JSONObject isSandboxActivatedReq = rlt.getJSONObject("isSandboxActivatedReq");
            final JSCallback jsCallback = callback;
            if (isSandboxActivatedReq == null) {
                Result.Payload payload = Result.builder().fail(
                        "isEnvReady fail isSandboxActivatedReq isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            String appId = isSandboxActivatedReq.getString("applicationID");
            FastLogUtils.e(TAG, "applicationID:" + appId);
            if (TextUtils.isEmpty(appId)) {
                Result.Payload payload = Result.builder().fail(
                        "isSandboxActivated fail applicationID isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final Activity activity = (Activity) context;
            String certificate = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
                certificate = fastSdkInstance.getPageConfig().getCertificate();
            }
            IapAgent.authorize(
                    context,
                    appId,
                    certificate,
                    new AuthListener(){

                        @Override
                        public void onAuthSuccess() {
                            FastLogUtils.i(TAG, " configAuthSUC");
                            IapClient mClient =  Iap.getIapClient(activity,appId);
                            // The IAP request itself is empty; the nested object only supplies the
                            // application id for authorization and the client.
                            mClient.isSandboxActivated(new IsSandboxActivatedReq())
                                    .addOnSuccessListener(new OnSuccessListener<IsSandboxActivatedResult>() {

                                @Override
                                public void onSuccess(IsSandboxActivatedResult result) {
                                    Result.Payload payload;
                                    if (result != null) {
                                        JSONObject productReq = HwPayUtils.sandboxResultToJson(result);
                                        FastLogUtils.i(TAG,"isSandboxActivated success user = "+result.getIsSandboxUser());
                                        payload = Result.builder().success(productReq);
                                        jsCallback.invoke(payload);
                                    } else {
                                        payload = Result.builder().fail("isSandboxActivated result is null", 200);
                                        jsCallback.invoke(payload);
                                    }
                                }
                            }).addOnFailureListener(new FailureCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    FastLogUtils.e(TAG,"isSandboxActivated fail");
                                    HwPayUtils.invokeFailure(jsCallback, exception);
                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(int requestType) {
                            Result.Payload payload = Result.builder().fail("isSandboxActivated authorize configAuth fail", 1002);
                            jsCallback.invoke(payload);
                        }
                    }
            );
        } catch (Exception e) {
            FastLogUtils.e(TAG, "isSandboxActivated: Exception.");
            Result.Payload payload = Result.builder().fail("isSandboxActivated Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void startIapActivity(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "startIapActivity start ");
        // Invalid input is also reported to BI as "202" through mWXSDKInstance.getContext(), even
        // when there is no callback to answer.
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "startIapActivity" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail(
                        "startIapActivity" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            String errorMsg = "startIapActivity invalid param";
            BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportAppUsage(
                        mWXSDKInstance.getContext(),
                        BiEventHelper.getSrcPackageName(mWXSDKInstance),
                        BiEventHelper.getSrcPagePath(mWXSDKInstance),
                        TAG,
                        "202",
                        errorMsg
                );
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            JSONObject startIapActivityReq = rlt.getJSONObject("startIapActivityReq");
            final JSCallback jsCallback = callback;
            if (startIapActivityReq == null) {
                Result.Payload payload = Result.builder().fail(
                        "isEnvReady fail startIapActivityReq isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final String appId = startIapActivityReq.getString("applicationID");
            FastLogUtils.e(TAG, "applicationID:" + appId);
            if (TextUtils.isEmpty(appId)) {
                Result.Payload payload = Result.builder().fail(
                        "startIapActivity fail applicationID isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            // The type key must be present; its value reaches the IAP client through the
            // StartIapActivityReq mapping below.
            if (startIapActivityReq.get("type") == null) {
                Result.Payload payload = Result.builder().fail(
                        "startIapActivity fail type isEmpty", 202);
                callback.invoke(payload);
                return;
            }
            final StartIapActivityReq startIapReq = JSON.parseObject(startIapActivityReq.toString(),
                    StartIapActivityReq.class);
            final Activity activity = (Activity) context;
            String certificate = "";
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance fastSdkInstance = (FastSdkInstance) mWXSDKInstance;
                certificate = fastSdkInstance.getPageConfig().getCertificate();
            }
            IapAgent.authorize(
                    context,
                    appId,
                    certificate,
                    new AuthListener(){

                        @Override
                        public void onAuthSuccess() {
                            FastLogUtils.i(TAG, " configAuthSUC");
                            IapClient mClient =  Iap.getIapClient(activity,appId);
                            mClient.startIapActivity(startIapReq)
                                    .addOnSuccessListener(new OnSuccessListener<StartIapActivityResult>() {

                                @Override
                                public void onSuccess(StartIapActivityResult result) {
                                    Result.Payload payload;
                                    if (result != null) {
                                        Status status = result.getStatus();
                                        if (status.hasResolution()) {
                                            try {
                                                // Opens the IAP screen with REQ_CODE_BUY, so its
                                                // result arrives in onActivityResult and is handled
                                                // by the purchase-intent branch there.
                                                status.startResolutionForResult(activity, REQ_CODE_BUY);
                                                return;
                                            } catch (IntentSender.SendIntentException exp) {
                                                FastLogUtils.e(TAG, "startIapActivity IntentSender.SendIntentException");
                                                payload = Result.builder().fail("startIapActivity IntentSender.SendIntentException");
                                                jsCallback.invoke(payload);
                                                String errorMsg = "startIapActivity IntentSender.SendIntentException ";
                                                BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
                                                if (biNormAdapter != null) {
                                                    biNormAdapter.reportAppUsage(
                                                            mWXSDKInstance.getContext(),
                                                            BiEventHelper.getSrcPackageName(mWXSDKInstance),
                                                            BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                                            TAG,
                                                            "200",
                                                            errorMsg
                                                    );
                                                }
                                                return;
                                            }
                                        } else {
                                            String errorMsg = "startIapActivity IntentSender.SendIntentException";
                                            payload = Result.builder().fail(errorMsg, 200);
                                            jsCallback.invoke(payload);
                                            BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
                                            if (biNormAdapter != null) {
                                                biNormAdapter.reportAppUsage(
                                                        mWXSDKInstance.getContext(),
                                                        BiEventHelper.getSrcPackageName(mWXSDKInstance),
                                                        BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                                        TAG,
                                                        "200",
                                                        errorMsg
                                                );
                                            }
                                            return;
                                        }
                                    }
                                    // Reached only when result is null, because both branches
                                    // above return.
                                    String errorMsg = "startIapActivity result is null";
                                    payload = Result.builder().fail(errorMsg, 200);
                                    jsCallback.invoke(payload);
                                    BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
                                    if (biNormAdapter != null) {
                                        biNormAdapter.reportAppUsage(
                                                mWXSDKInstance.getContext(),
                                                BiEventHelper.getSrcPackageName(mWXSDKInstance),
                                                BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                                TAG,
                                                 "200",
                                                errorMsg
                                        );
                                    }
                                }
                            }).addOnFailureListener(new FailureCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    if (exception instanceof IapApiException) {
                                        IapApiException apiException = (IapApiException) exception;
                                        int statusCode = apiException.getStatusCode();
                                        FastLogUtils.e(TAG,"startIapActivity fail errCode = "+statusCode);
                                        String errorMsg1 = "startIapActivity fail not cancel";
                                        BiReporter biNormAdapter1 = null;
                                        // For status 60000, JS is not answered; only a BI record
                                        // labelled "cancel" is sent. Any other IapApiException
                                        // code is returned to JS and reported with that code.
                                        if (statusCode == 60000) {
                                            WXLogUtils.d("startIapActivity cancel");
                                            errorMsg1 = "cancel";
                                            biNormAdapter1 = WXSDKManager.getInstance().getmBiNormAdapter();
                                        } else {
                                            Result.Payload payload = Result.builder().fail(errorMsg1, statusCode);
                                            jsCallback.invoke(payload);
                                            BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
                                            if (biNormAdapter != null) {
                                                biNormAdapter.reportAppUsage(
                                                        mWXSDKInstance.getContext(),
                                                        BiEventHelper.getSrcPackageName(mWXSDKInstance),
                                                        BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                                        TAG,
                                                        String.valueOf(statusCode),
                                                        errorMsg1
                                                );
                                            }
                                        }

                                        if (biNormAdapter1 != null) {
                                            biNormAdapter1.reportAppUsage(
                                                    mWXSDKInstance.getContext(),
                                                    BiEventHelper.getSrcPackageName(mWXSDKInstance),
                                                    BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                                    TAG,
                                                    String.valueOf(statusCode),
                                                    errorMsg1
                                            );
                                        }
                                    } else {
                                        // An exception that is not an IapApiException fails with
                                        // 200 and is reported as "200".
                                        Result.Payload payload = Result.builder().fail(
                                                "onFailure startIapActivity fail! ",
                                                200
                                        );
                                        jsCallback.invoke(payload);
                                        String errorMsg1 = "startIapActivity fail";
                                        BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
                                        if (biNormAdapter != null) {
                                            biNormAdapter.reportAppUsage(
                                                    mWXSDKInstance.getContext(),
                                                    BiEventHelper.getSrcPackageName(mWXSDKInstance),
                                                    BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                                    TAG,
                                                    "200",
                                                    errorMsg1
                                            );
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAuthFailed(int requestType) {
                            // Authorization failure answers 1002 and reports the same code to BI.
                            Result.Payload payload = Result.builder().fail("startIapActivity authorize configAuth fail", 1002);
                            jsCallback.invoke(payload);
                            String errorMsg = "startIapActivity authorize configAuth fail";
                            BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
                            if (biNormAdapter != null) {
                                biNormAdapter.reportAppUsage(
                                        mWXSDKInstance.getContext(),
                                        BiEventHelper.getSrcPackageName(mWXSDKInstance),
                                        BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                        TAG,
                                        "1002",
                                        errorMsg
                                );
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Any exception while parsing or authorizing fails with 200 and is reported to BI
            // using the context read at the start of the method.
            FastLogUtils.e(TAG, "startIapActivity: Exception.");
            Result.Payload payload = Result.builder().fail(
                    "startIapActivity Exception!", 200);
            callback.invoke(payload);
            String errorMsg = "startIapActivity fail cause exception";
            BiReporter biNormAdapter = WXSDKManager.getInstance().getmBiNormAdapter();
            if (biNormAdapter != null) {
                biNormAdapter.reportAppUsage(
                        context,
                        BiEventHelper.getSrcPackageName(mWXSDKInstance),
                        BiEventHelper.getSrcPagePath(mWXSDKInstance),
                        TAG,
                        "200",
                        errorMsg
                );
            }
        }
    }

    @JSMethod(uiThread = false)
    public void getProductDetails(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "getProductDetails start");
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "getProductDetails" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail(
                        "getProductDetails" + "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            final Activity activity = (Activity) context;
            // HwPayUtils.parseProductDetailParams turns the params into string values; only the
            // applicationID is checked here before the request is built from the same map.
            HashMap<String, String> productDetailParams = HwPayUtils.parseProductDetailParams(rlt);
            String applicationId = productDetailParams.get("applicationID");
            if (TextUtils.isEmpty(applicationId)) {
                Result.Payload payload = Result.builder().fail("getProductDetails fail appid isEmpty", 202);
                callback.invoke(payload);
                return;
            }

            FastLogUtils.i(TAG, "getProductDetails init start");
            PayClient payClient = Pay.getPayClient(activity);
            // As with pay and productPay, the sub app id is set before the request is made.
            payClient.setSubAppId(applicationId);
            payClient.getProductDetails(HwPayUtils.parseProductDetailRequest(productDetailParams))
                    .addOnSuccessListener(new OnSuccessListener<ProductDetailResult>() {
                @Override
                public void onSuccess(ProductDetailResult result) {
                    Result.Payload payload;
                    if (result != null) {
                        Status status = result.getStatus();
                        // Status 0 gives requestId together with productList and failList. Both
                        // arrays are always present, and they are empty when the result lists are
                        // null.
                        if (status.getStatusCode() == 0) {
                            FastLogUtils.d(TAG, "getProductDetails: getRequestId=" + result.getRequestId());
                            List<ProductDetail> productList = result.getProductList();
                            JSONObject rsp = new JSONObject();
                            rsp.put("requestId", result.getRequestId());

                            JSONArray productArr = new JSONArray();
                            JSONArray failArr = new JSONArray();
                            if (productList != null) {
                                for (int j = 0; j < productList.size(); j++) {
                                    ProductDetail poorInfo = productList.get(j);
                                    JSONObject reqProduct2 = HwPayUtils.productDetailToJson(poorInfo);
                                    productArr.add(reqProduct2);
                                }
                            }
                            rsp.put("productList", productArr);
                            List<ProductFailObject> failList = result.getFailList();
                            if (failList != null) {
                                for (int i = 0; i < failList.size(); i++) {
                                    ProductFailObject failObject = failList.get(i);
                                    JSONObject failList1 = HwPayUtils.createFailList(failObject);
                                    failArr.add(failList1);
                                }
                            }
                            rsp.put("failList", failArr);
                            payload = Result.builder().success(rsp);
                            callback.invoke(payload);
                        } else {
                            int registerStatus = status.getStatusCode();
                            payload = Result.builder().fail("getProductDetails fail ", registerStatus);
                            callback.invoke(payload);
                        }
                    } else {
                        FastLogUtils.e(TAG, "getProductDetails productDetailResult is null");
                        payload = Result.builder().fail("getProductDetails fail productDetailResult is null",200);
                        callback.invoke(payload);
                    }
                }
            }).addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception exception) {
                    Result.Payload payload;
                    // ApiException status codes are passed on; other exceptions fail with 200.
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        FastLogUtils.d(TAG, "getProductDetails: error="
                                + apiException.getMessage() + " code =" + apiException.getStatusCode());
                        payload = Result.builder().fail("getProductDetails: error",
                                apiException.getStatusCode());
                        callback.invoke(payload);
                    } else {
                        payload = Result.builder().fail("onFailure getProductDetails fail! ", 200);
                        callback.invoke(payload);
                    }
                }
            });
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getProductDetails: Exception.");
            Result.Payload payload = Result.builder().fail("getProductDetails Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void getOrderDetail(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "getOrderDetail start ");
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "getOrderDetail" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail("getOrderDetail" +
                        "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            final Activity activity = (Activity) context;
            FastLogUtils.i(TAG, "getOrderDetail init start");

            // This local variable hides the mPayClient field, so this query leaves the client that
            // payResult relies on unchanged.
            PayClient mPayClient = Pay.getPayClient(activity);

            // Unlike the other pay-client calls, no application id is required here and no sub app
            // id is set; HwPayUtils.parseOrderRequest builds the request from the whole params
            // object.
            mPayClient.getOrderDetail(HwPayUtils.parseOrderRequest(rlt))
                    .addOnSuccessListener(new OnSuccessListener<OrderResult>() {
                @Override
                public void onSuccess(OrderResult result) {
                    Result.Payload payload;
                    if (result != null) {
                        Status status = result.getStatus();
                        // Status 0 returns the order converted by HwPayUtils.createOrderResult;
                        // any other status becomes the failure code.
                        if (status.getStatusCode() == 0) {
                            // Successfully distribute goods
                            JSONObject orderResult = HwPayUtils.createOrderResult(result);
                            FastLogUtils.d(TAG, "getOrderDetail:  successfully, distribution of goods+" + orderResult);
                            payload = Result.builder().success(orderResult);
                            callback.invoke(payload);
                        } else {
                            int registerStatus = status.getStatusCode();
                            payload = Result.builder().fail("getOrderDetail fail", registerStatus);
                            callback.invoke(payload);
                        }
                    } else {
                        payload = Result.builder().fail("getOrderDetail orderResult is null", 200);
                        callback.invoke(payload);
                    }
                }
            }).addOnFailureListener(new FailureCallback() {
                @Override
                public void onFailure(Exception exception) {
                    Result.Payload payload;
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        int rstCode = apiException.getStatusCode();
                        FastLogUtils.e(TAG, "getOrderDetail fail =" + rstCode);
                        payload = Result.builder().fail("getOrderDetail fail!", rstCode);
                        callback.invoke(payload);
                    } else {
                        payload = Result.builder().fail("onFailure getOrderDetail fail!", 200);
                        callback.invoke(payload);
                    }
                }
            });
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getOrderDetail: Exception.");
            Result.Payload payload = Result.builder().fail("getOrderDetail Exception!", 200);
            callback.invoke(payload);
        }
    }

    @JSMethod(uiThread = false)
    public void getPurchaseInfo(String params, JSCallback callback) {
        FastLogUtils.i(TAG, "getPurchaseInfo start ");
        if (TextUtils.isEmpty(params) || callback == null) {
            FastLogUtils.e(TAG, "getPurchaseInfo" + "------invalid param!");
            if (callback != null) {
                Result.Payload payload = Result.builder().fail("getPurchaseInfo" +
                        "------invalid param!", 202);
                callback.invoke(payload);
            }
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject rlt = JSON.parseObject(params);
            final Activity activity = (Activity) context;
            // This method reads the application id from the key "appId", not "applicationID".
            String applicationId1 = rlt.getString("appId");
            if (TextUtils.isEmpty(applicationId1)) {
                Result.Payload payload = Result.builder().fail(
                        "getPurchaseInfo fail appId isEmpty", 202);
                callback.invoke(payload);
                return;
            }

            FastLogUtils.i(TAG, "getPurchaseInfo init start");
            // Paging starts at 1 unless the params name a page. getInteger returns an Integer that
            // is widened to long here, so "pageNo": 2 starts at page 2.
            long pageNo = 1;
            if (rlt.containsKey("pageNo")) {
                pageNo = rlt.getInteger("pageNo");
            }
            // rsp and purchaseInfoList are created once and shared by every recursive page
            // request.
            final JSONObject rsp = new JSONObject();
            final JSONArray purchaseInfoList = new JSONArray();
            PayClient payClient = Pay.getPayClient(activity);
            payClient.setSubAppId(applicationId1);
            requestPurchaseInfo(rlt, payClient, pageNo, rsp, purchaseInfoList, callback);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getPurchaseInfo: Exception.");
            Result.Payload payload = Result.builder().fail("getPurchaseInfo Exception!", 200);
            callback.invoke(payload);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FastLogUtils.i(TAG, "HwPay onActivityResult");
        // The superclass handler runs first, before this module routes the result by request code.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity, a missing intent or an intent flagged by
        // CommonUtils.hasParseException ends the flow here with code 200. Each check needs its
        // own null test on mIntentPayCallback, because nothing guarantees a purchase-intent call
        // stored a callback before this result arrived.
        if (requestCode == REQ_CODE_BUY) {
            if (resultCode != Activity.RESULT_OK || data == null || CommonUtils.hasParseException(data)) {
                FastLogUtils.e(TAG, "data is null or has exception");
                if (mIntentPayCallback != null) {
                    Result.Payload payload = Result.builder().fail("data is null or has exception", 200);
                    mIntentPayCallback.invoke(payload);
                }
                return;
            } else {
                // A successful screen result still fails with 200 when no purchase-intent client
                // was ever stored.
                if (mIntentPayIapClient == null) {
                    if (mIntentPayCallback != null) {
                        Result.Payload payload = Result.builder().fail("mIntentPayIapClient is null", 200);
                        mIntentPayCallback.invoke(payload);
                    }
                    return;
                }
                // A null PurchaseResultInfo ends the flow without answering JS.
                PurchaseResultInfo purchaseResultInfo = mIntentPayIapClient.parsePurchaseResultInfoFromIntent(data);
                if (purchaseResultInfo != null) {
                    setResultCallback(mIntentPayCallback, purchaseResultInfo, publicKeyPay);
                }
            }
        } else if (requestCode == REQ_CODE_PAY) {
            // Pay and product-pay results are handled in helpers that apply the same result-code
            // and intent checks.
            payResult(resultCode, data);
        } else if (requestCode == REQ_CODE_PRODUCT_PAY) {
            productPayResult(resultCode, data);
        }
    }
}
