/*
 * Bridges JavaScript calls from a game page in a WebView to in-app-purchase, legacy pay and
 * game-account services, and reports each outcome back by loading a "javascript:" URL into that
 * WebView. Each purchase entry point parses its JSON string argument with fastjson and checks the
 * keys it needs. IAP calls first authorize through IapAgent with the page certificate. Each then
 * starts an asynchronous SDK request, and the request's success and failure listeners format a
 * result object into one of the callback templates. sendCallback and sendPayCallback wrap a code
 * and a data payload, and postJavascript queues the load onto the WebView's thread through
 * LoadUrlRunnable. The iapClient, payClient, productPayClient, publicKey and floatWindowFlag
 * fields hold whatever the latest matching call stored, and getters expose them.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.gameaccount.BaseGameManager;
import com.huawei.fastapp.api.module.gameaccount.GameAccountCallbacks;
import com.huawei.fastapp.api.service.hmspay.AuthListener;
import com.huawei.fastapp.api.service.hmspay.HwPayUtils;
import com.huawei.fastapp.api.service.hmspay.IapAgent;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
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
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;
import com.huawei.hms.support.api.entity.pay.PurchaseInfo;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.PurchaseInfoResult;
import com.huawei.hms.support.api.paytask.Pay;
import com.huawei.hms.support.api.paytask.PayClient;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Result;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Each PlayerBridge override below runs a purchase, pay or account operation. The template
 * constant it formats decides which page-side HwFastappObject handler receives the answer, so
 * changing an override means keeping that pairing intact. Purchase paths use 202 for failed input
 * checks, 1002 for failed authorization, and 200 for null results, exceptions that carry no status
 * code, and caught exceptions.
 */
public class GameIapBridge extends BaseGameManager implements PlayerBridge {
    /**
     * Each template is a "javascript:" URL that calls one HwFastappObject function with a single
     * argument. String.format fills the %s with JSON object text, so a code of 0 with data "ok"
     * makes the page run onObtainOwnedPurchasesResult with an object holding those two fields. The
     * split literals join at compile time into one constant.
     */
    private static final String OBTAIN_OWNED_PURCHASES_JS =
            "javascript:HwFastappObject.onObtainOwnedPurchasesResult" + "(%s);";
    private static final String OBTAIN_PRODUCT_INFO_JS =
            "javascript:HwFastappObject.onObtainProductInfoResult" + "(%s);";
    private static final String CONSUME_PURCHASE_JS =
            "javascript:HwFastappObject.onConsumeOwnedPurchaseResult" + "(%s);";
    private static final String OBTAIN_OWNED_RECORD_JS =
            "javascript:HwFastappObject.onObtainOwnedPurchaseRecordResult" + "(%s);";
    private static final String START_IAP_ACTIVITY_JS =
            "javascript:HwFastappObject.onStartIapActivityResult" + "(%s);";
    private static final String HAS_INSTALLED_JS =
            "javascript:HwFastappObject.onHasInstalledResult" + "(%s);";
    private static final String INSTALL_JS =
            "javascript:HwFastappObject.onInstallResult" + "(%s);";
    /**
     * Public, unlike most templates, so code outside this class can format the same
     * purchase-intent callback URL that hideControls uses.
     */
    public static final String CREATE_PURCHASE_INTENT_JS =
            "javascript:HwFastappObject.onCreatePurchaseIntentResult" + "(%s);";
    /**
     * The template behind sendPayCallback. It is public like the purchase-intent and product-pay
     * templates, so other classes can post to the same page handler.
     */
    public static final String PAY_JS =
            "javascript:HwFastappObject.onPayResult" + "(%s);";
    /**
     * Tag for FastLogUtils. Several log calls in this class pass only a message, or a tag of their
     * own such as "GamePay", instead of this one.
     */
    private static final String LOG_TAG = "H5ClientGameManager";
    /**
     * setPlayerLoop answers here. setPlayerCover makes the same login call but answers through the
     * next template, so the page can tell the two requests apart by handler.
     */
    private static final String GAME_LOGIN_JS = "javascript:HwFastappObject.onGameLoginResult(%s);";
    private static final String GAME_LOGIN_WITH_REAL_JS = "javascript:HwFastappObject.onGameLoginWithRealResult(%s);";
    private static final String CACHE_PLAYER_ID_JS = "javascript:HwFastappObject.onGetCachePlayerIdResult(%s);";
    private static final String PLAYER_EXTRA_INFO_JS = "javascript:HwFastappObject.onGetPlayerExtraInfoResult(%s);";
    /**
     * This template and SAVE_PLAYER_INFO_SPACED_JS keep a space before the argument list.
     * JavaScript allows whitespace between a function name and its parentheses, so the call still
     * reaches the named handler.
     */
    private static final String SUBMIT_PLAYER_EVENT_JS = "javascript:HwFastappObject.onSubmitPlayerEventResult (%s);";
    /**
     * Names the same page function as SAVE_PLAYER_INFO_JS. setPlayerSpeed formats this spaced
     * form, and mutePlayer formats the unspaced one.
     */
    private static final String SAVE_PLAYER_INFO_SPACED_JS = "javascript:HwFastappObject.onSavePlayerInfoResult (%s);";
    public static final String PRODUCT_PAY_JS = "javascript:HwFastappObject.onProductPayResult(%s);";
    private static final String PRODUCT_DETAILS_JS = "javascript:HwFastappObject.onGetProductDetailsResult(%s);";
    private static final String PURCHASE_INFO_JS = "javascript:HwFastappObject.onGetPurchaseInfoResult(%s);";
    private static final String ORDER_DETAIL_JS = "javascript:HwFastappObject.onGetOrderDetailResult(%s);";
    private static final String SAVE_PLAYER_INFO_JS = "javascript:HwFastappObject.onSavePlayerInfoResult(%s);";
    private static final String IS_ENV_READY_JS = "javascript:HwFastappObject.onIsEnvReadyResult(%s);";
    private static final String IS_SANDBOX_ACTIVATED_JS =
            "javascript:HwFastappObject.onIsSandboxActivatedResult(%s);";
    /**
     * Set only in hideControls, after authorization succeeds, and replaced on each such call.
     * Until then getIapClient returns null. Other IAP methods build their own short-lived clients
     * and never touch this field.
     */
    private IapClient iapClient;
    /**
     * Replaced by pay each time a request passes validation, and read back through getPayClient.
     * releasePlayer and setPlayerVolume create separate clients that are not stored.
     */
    private PayClient payClient;
    /**
     * Replaced by setPlayerUrl before each productPay request. It keeps the client scoped to the
     * latest applicationID given there.
     */
    private PayClient productPayClient;
    /**
     * hideControls writes this from its purchaseIntentReq object before any check runs. A call
     * later rejected, for example for a missing productId, still replaces the stored key.
     */
    private String publicKey;

    /**
     * The last param passed to showFloatWindowWithFlag; null until that method has run once.
     */
    private String floatWindowFlag;
    /**
     * The target of every posted callback, set once in the constructor. postJavascript loads into
     * it directly, while the account callbacks test it for null first.
     */
    private WebView webView = null;

    /**
     * Requests one page of legacy purchase records and, when the success listener runs, issues the
     * next page request while pageNo is below the reported page count, so pages are walked one
     * after another. result and purchaseInfoListJson are shared by every page: each page appends
     * its entries and then sends a PURCHASE_INFO_JS callback with everything gathered so far.
     * Starting at pageNo 1 with pageCount 3, successful pages 1, 2 and 3 each send one callback.
     * pageNo is not passed into the request; it drives the recursion and the log lines.
     */
    private void fetchPurchaseInfoPages(JSONObject jsonObject, PayClient mPayClient, long pageNo, JSONObject result,
            JSONArray purchaseInfoListJson) {
        // parsePurchaseInfoRequest rebuilds the request from the same jsonObject on every page.
        // The listeners are attached to the task this call returns.
        mPayClient.getPurchaseInfo(HwPayUtils.parsePurchaseInfoRequest(jsonObject))
                .addOnSuccessListener(new OnSuccessListener<PurchaseInfoResult>() {
            @Override
            public void onSuccess(PurchaseInfoResult purchaseInfoResult) {
                try {
                    // A null result is answered with 200 and stops the walk at this page.
                    if (purchaseInfoResult != null) {
                        Status status = purchaseInfoResult.getStatus();
                        // Only status code 0 counts as a page of data. Any other code is forwarded
                        // with a fixed "getPurchaseInfo fail" text and no further page is
                        // requested.
                        if (status.getStatusCode() == 0) {
                            FastLogUtils.d(LOG_TAG, "getPurchaseInfo: pageNo=" + pageNo);
                            List<PurchaseInfo> purchaseInfoList = purchaseInfoResult.getPurchaseInfoList();
                            // A null list adds nothing, but the page still counts, so paging and
                            // the callback still happen.
                            if (purchaseInfoList != null) {
                                for (PurchaseInfo purchaseInfo : purchaseInfoList) {
                                    // Entries are appended to the array shared with earlier pages,
                                    // so entries already added stay in place.
                                    purchaseInfoListJson.add(HwPayUtils.purchaseInfoToJson(purchaseInfo));
                                }
                            }
                            // pageCount is read from each response, so the walk ends once the
                            // current pageNo reaches it. With pageNo 2 and pageCount 2, no further
                            // request is made.
                            long pageCount = purchaseInfoResult.getPageCount();
                            // request the next page while more pages remain
                            if (pageNo < pageCount) {
                                fetchPurchaseInfoPages(jsonObject, mPayClient, pageNo + 1, result,
                                        purchaseInfoListJson);
                            }
                            // These keys are overwritten on every page. Their values come from the
                            // page being handled, while purchaseInfoList keeps growing.
                            result.put("rtnCode", purchaseInfoResult.getRtnCode());
                            result.put("pageCount", purchaseInfoResult.getPageCount());
                            result.put("sign", purchaseInfoResult.getSign());
                            result.put("purchaseInfoList", purchaseInfoListJson);
                            // A callback is sent for every successful page, not once at the end.
                            // The page sees the accumulated list grow across calls.
                            sendCallback(status.getStatusCode(), result.toString(), PURCHASE_INFO_JS);
                        } else {
                            // The status code from the service becomes the callback code, paired
                            // with a fixed text.
                            sendCallback(status.getStatusCode(), "getPurchaseInfo fail", PURCHASE_INFO_JS);
                        }
                    } else {
                        sendCallback(200,
                                "getPurchaseInfo purchaseInfoResult is null", PURCHASE_INFO_JS);
                    }
                } catch (Exception exception) {
                    // Any exception while reading or converting this page, such as from
                    // purchaseInfoToJson, is reported as 200 and ends the walk.
                    FastLogUtils.e(LOG_TAG, "getPurchaseInfo: Exception.");
                    sendCallback(200, "getPurchaseInfo Exception!", PURCHASE_INFO_JS);
                }
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exception) {
                // Only an ApiException carries a status code, and that code is passed on. Any
                // other failure type is reported as 200.
                if (exception instanceof ApiException) {
                    ApiException iapApiException = (ApiException) exception;
                    int returnCode = iapApiException.getStatusCode();
                    FastLogUtils.e(LOG_TAG, "getPurchaseInfo: onResult: getPurchaseInfo fail=" + returnCode);
                    sendCallback(returnCode, "getPurchaseInfo fail!", PURCHASE_INFO_JS);
                    FastLogUtils.e(LOG_TAG,
                            "getPurchaseInfo: pageNo=" + pageNo + "code=" + returnCode + " errMsg="
                                    + iapApiException.getMessage());
                } else {
                    sendCallback(200, "onFailure getPurchaseInfo fail!",
                            PURCHASE_INFO_JS);
                }
            }
        });
    }

    /**
     * View.post queues the runnable on the view's UI thread, which WebView requires for loadUrl.
     * Whatever thread raises a result, the page callback is loaded on that thread.
     */
    private void postJavascript(WebView webView, String url) {
        webView.post(new LoadUrlRunnable(webView, url));
    }

    /**
     * Same shape as sendCallback, but always aimed at PAY_JS. pay uses it for every answer, and
     * releasePlayer, setPlayerVolume, setPlayerUrl and showControls use it when fastjson returns a
     * null object.
     */
    private void sendPayCallback(int code, String data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("data", data);
        FastLogUtils.d("game payCallback " + jsonObject.toString());
        // A code of 202 with "game pay fail PARAMETER ERROR" yields a URL that calls onPayResult
        // with an object holding that code and that message.
        String javascript = String.format(Locale.ROOT, PAY_JS, jsonObject.toString());
        postJavascript(webView, javascript);
    }

    /**
     * The base class receives the context and instance. The WebView is kept here as the only
     * destination for callbacks.
     */
    public GameIapBridge(Context context, WebView webView, WXSDKInstance instance) {
        super(context, instance);
        this.webView = webView;
    }

    /**
     * Null until hideControls has authorized at least once.
     */
    public IapClient getIapClient() {
        return this.iapClient;
    }

    /**
     * Null until pay has passed validation at least once.
     */
    public PayClient getPayClient() {
        return this.payClient;
    }

    /**
     * Null until setPlayerUrl has passed validation at least once.
     */
    public PayClient getProductPayClient() {
        return this.productPayClient;
    }

    /**
     * Holds the key from the latest hideControls call, including a call that later failed its
     * checks; null before the first one.
     */
    public String getPublicKey() {
        return this.publicKey;
    }

    /**
     * Asks the IAP service whether sandbox testing is active for the applicationID found in an
     * "isSandboxActivatedReq" object inside param. The guard needs a non-empty param and a live
     * instance context. It then validates the inner object, authorizes, builds a client and
     * converts the result for IS_SANDBOX_ACTIVATED_JS. Every branch after the Activity test posts
     * exactly one callback.
     */
    @Override
    public void setPlayerTitle(String param) {
        FastLogUtils.i(LOG_TAG, "game isSandboxActivated start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game isSandboxActivated start " + param);
            Context mContext = this.wxInstance.getContext();
            // The IAP client is built from an Activity. With any other context the method returns
            // here and posts no callback.
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                // fastjson throws on malformed text, and the throw lands in the catch below as
                // 200. Well-formed text without the key gives null and takes the 202 branch.
                JSONObject jsonObject = JSON.parseObject(param).getJSONObject("isSandboxActivatedReq");
                if (jsonObject == null) {
                    sendCallback(202,
                            "game productPay fail isSandboxActivatedReq isEmpty", IS_SANDBOX_ACTIVATED_JS);
                    return;
                }
                // Only applicationID is required. The sandbox request is sent empty and does not
                // use the rest of the object.
                String applicationID = jsonObject.getString("applicationID");
                if (TextUtils.isEmpty(applicationID)) {
                    sendCallback(202,
                            "game isSandboxActivated fail applicationID isEmpty", IS_SANDBOX_ACTIVATED_JS);
                    return;
                }
                FastLogUtils.i(LOG_TAG, "applicationID:" + applicationID);
                final Activity activity = (Activity) mContext;
                // The certificate from the page config is passed only when wxInstance is a
                // FastSdkInstance; otherwise an empty string is passed. The request is built
                // inside onAuthSuccess, so nothing reaches the IAP service when authorization
                // fails.
                IapAgent.authorize(mContext, applicationID,
                        this.wxInstance instanceof FastSdkInstance ?
                                ((FastSdkInstance) this.wxInstance).getPageConfig().getCertificate() : "",
                        new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        // A fresh client bound to this Activity and applicationID, used for this
                        // one request and not stored in iapClient.
                        IapClient mIapClient = Iap.getIapClient(activity, applicationID);
                        mIapClient.isSandboxActivated(new IsSandboxActivatedReq())
                                .addOnSuccessListener(new OnSuccessListener<IsSandboxActivatedResult>() {
                            @Override
                            public void onSuccess(IsSandboxActivatedResult result) {
                                if (result != null) {
                                    FastLogUtils.d(LOG_TAG, "isSandboxActivated, success");
                                    // HwPayUtils converts the SDK result. The result's own return
                                    // code becomes the callback code, so a non-zero service code
                                    // can still arrive through this success path.
                                    JSON jsonObject = HwPayUtils.sandboxResultToJson(result);
                                    sendCallback(result.getReturnCode(), jsonObject.toJSONString(),
                                            IS_SANDBOX_ACTIVATED_JS);
                                } else {
                                    sendCallback(200,
                                            "isSandboxActivated: result is null.!", IS_SANDBOX_ACTIVATED_JS);
                                }
                            }
                        }).addOnFailureListener(new FailureCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                FastLogUtils.e(LOG_TAG, "isSandboxActivated, fail");
                                // iapExceptionToJson supplies a "statusCode" entry, which becomes
                                // the callback code; the whole converted object is sent as the
                                // data text.
                                JSONObject jsonObject = HwPayUtils.iapExceptionToJson(exception);
                                sendCallback(jsonObject.getInteger("statusCode"), jsonObject.toJSONString(),
                                        IS_SANDBOX_ACTIVATED_JS);
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        // The errorCode from authorization is not forwarded; the page always
                        // receives 1002.
                        sendCallback(1002, "isSandboxActivated authorize configAuth fail!",
                                IS_SANDBOX_ACTIVATED_JS);
                    }
                });
            } catch (Exception exception) {
                // This catch only covers code that runs synchronously here, namely parsing,
                // validation and starting authorization. Errors inside the listeners are handled
                // within them.
                FastLogUtils.e(LOG_TAG, "isSandboxActivated: Exception.");
                sendCallback(200, "isSandboxActivated: Exception.!",
                        IS_SANDBOX_ACTIVATED_JS);
            }
        } else {
            sendCallback(202, "game isSandboxActivated fail PARAMETER ERROR",
                    IS_SANDBOX_ACTIVATED_JS);
        }
    }

    /**
     * Lists owned purchases for the "ownedPurchasesReq" object in param after checking
     * applicationID, publicKey and priceType. fastjson maps the whole object onto
     * OwnedPurchasesReq, copying keys that match its properties. The service result is then
     * rebuilt as JSON, purchase data paired with signatures, and sent to
     * OBTAIN_OWNED_PURCHASES_JS.
     */
    @Override
    public void setSubtitle(String param) {
        FastLogUtils.i(LOG_TAG, "game obtainOwnedPurchases start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game obtainOwnedPurchases start " + param);
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param).getJSONObject("ownedPurchasesReq");
                if (jsonObject == null) {
                    sendCallback(202, "game productPay fail ownedPurchasesReq isEmpty",
                            OBTAIN_OWNED_PURCHASES_JS);
                    return;
                }
                String applicationID = jsonObject.getString("applicationID");
                // A local variable. It is checked for presence only, and unlike in hideControls
                // the publicKey field stays unchanged.
                String publicKey = jsonObject.getString("publicKey");
                if (TextUtils.isEmpty(applicationID)) {
                    sendCallback(202,
                            "game obtainOwnedPurchases fail applicationID isEmpty", OBTAIN_OWNED_PURCHASES_JS);
                    return;
                }
                if (TextUtils.isEmpty(publicKey)) {
                    sendCallback(202,
                            "game obtainOwnedPurchases fail publicKey isEmpty", OBTAIN_OWNED_PURCHASES_JS);
                    return;
                }
                // priceType is tested with get rather than a string check, so a value of 0 passes
                // and only a missing or null entry is rejected.
                if (jsonObject.get("priceType") == null) {
                    sendCallback(202,
                            "game obtainOwnedPurchases fail priceType isEmpty", OBTAIN_OWNED_PURCHASES_JS);
                    return;
                }
                FastLogUtils.i(LOG_TAG, "applicationID:" + applicationID);
                final Activity activity = (Activity) mContext;
                // Built before authorization, so a mapping failure reaches the catch below as 200
                // and no authorization is attempted.
                final OwnedPurchasesReq request = JSON.parseObject(jsonObject.toString(), OwnedPurchasesReq.class);
                IapAgent.authorize(mContext, applicationID,
                        this.wxInstance instanceof FastSdkInstance
                                ? ((FastSdkInstance) this.wxInstance).getPageConfig().getCertificate()
                                : "", new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        IapClient mIapClient = Iap.getIapClient(activity, applicationID);
                        // priceType is read again here only for the log line.
                        FastLogUtils.i(LOG_TAG, "priceType:" + jsonObject.getInteger("priceType"));
                        mIapClient.obtainOwnedPurchases(request).addOnSuccessListener(
                                new OnSuccessListener<OwnedPurchasesResult>() {
                                    @Override
                                    public void onSuccess(OwnedPurchasesResult result) {
                                        if (result != null) {
                                            JSONObject resultJson = new JSONObject();
                                            resultJson.put("returnCode", result.getReturnCode());
                                            // The key is left out when the token is null or empty,
                                            // so the page gets a continuationToken only when the
                                            // service returned one.
                                            if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                                resultJson.put("continuationToken", result.getContinuationToken());
                                            }
                                            // errMsg is always written, even when null.
                                            resultJson.put("errMsg", result.getErrMsg());
                                            List<String> itemList = result.getItemList();
                                            // itemList is omitted when null or empty instead of
                                            // being sent as an empty array.
                                            if (itemList != null && itemList.size() > 0) {
                                                resultJson.put("itemList", itemList);
                                            }
                                            List<String> purchaseDataList = result.getInAppPurchaseDataList();
                                            if (purchaseDataList != null && purchaseDataList.size() > 0) {
                                                JSONArray array = new JSONArray();
                                                JSONArray signArray = new JSONArray();
                                                // Purchase data and inAppSignature are read at the
                                                // same index i, so signature i is sent in the same
                                                // position as record i. A list of three records
                                                // yields two three-entry arrays.
                                                for (int i = 0; i < purchaseDataList.size(); i++) {
                                                    String data = purchaseDataList.get(i);
                                                    String sign = result.getInAppSignature().get(i);
                                                    try {
                                                        // When isSupportedVersion is true, each record is
                                                        // forwarded as its raw string. Otherwise it is
                                                        // parsed into a JSON object, so the page receives
                                                        // nested data instead of text.
                                                        if (HwPayUtils.isSupportedVersion()) {
                                                            array.add(data);
                                                        } else {
                                                            JSONObject jsonObject = JSON.parseObject(data);
                                                            if (jsonObject != null) {
                                                                array.add(jsonObject);
                                                                FastLogUtils.d(LOG_TAG, " data =" + jsonObject);
                                                            }
                                                        }
                                                        signArray.add(sign);
                                                    } catch (JSONException jsonException) {
                                                        FastLogUtils.e("obtainOwnedPurchases json exception");
                                                        sendCallback(200,
                                                                "obtainOwnedPurchases json exception",
                                                                OBTAIN_OWNED_PURCHASES_JS);
                                                        return;
                                                    }
                                                }
                                                resultJson.put("inAppPurchaseDataList", array);
                                                resultJson.put("inAppSignature", signArray);
                                            }
                                            // Placed purchases follow the same raw-or-parsed rule
                                            // and the same index pairing, here with
                                            // placedInappSignatureList.
                                            List<String> placeDataList = result.getPlacedInappPurchaseDataList();
                                            if (placeDataList != null && placeDataList.size() > 0) {
                                                JSONArray array = new JSONArray();
                                                JSONArray signArray = new JSONArray();
                                                for (int i = 0; i < placeDataList.size(); i++) {
                                                    String data = placeDataList.get(i);
                                                    String sign = result.getPlacedInappSignatureList().get(i);
                                                    try {
                                                        if (HwPayUtils.isSupportedVersion()) {
                                                            array.add(data);
                                                        } else {
                                                            JSONObject jsonObject = JSON.parseObject(data);
                                                            if (jsonObject != null) {
                                                                array.add(jsonObject);
                                                                FastLogUtils.d(LOG_TAG, " data =" + jsonObject);
                                                            }
                                                        }
                                                        signArray.add(sign);
                                                    } catch (JSONException jsonException) {
                                                        FastLogUtils.e(LOG_TAG,
                                                                "obtainOwnedPurchases json exception");
                                                        sendCallback(200,
                                                                "obtainOwnedPurchases json exception",
                                                                OBTAIN_OWNED_PURCHASES_JS);
                                                        return;
                                                    }
                                                }
                                                resultJson.put("placedInappPurchaseDataList", array);
                                                resultJson.put("placedInappSignatureList", signArray);
                                            }
                                            // The service returnCode doubles as the callback code,
                                            // so the page reads the service's own status from the
                                            // code field.
                                            sendCallback(result.getReturnCode(), resultJson.toJSONString(),
                                                    OBTAIN_OWNED_PURCHASES_JS);
                                        } else {
                                            // A null result is distinct from an empty one: it is
                                            // answered with 200 and a fixed text instead of a JSON
                                            // body.
                                            sendCallback(200,
                                                    "obtainOwnedPurchases result is null", OBTAIN_OWNED_PURCHASES_JS);
                                        }
                                    }
                                }).addOnFailureListener(new FailureCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                FastLogUtils.e(LOG_TAG, "obtainOwnedPurchases, fail");
                                // Same conversion as in the other IAP failure listeners: the
                                // exception's status code becomes the callback code.
                                JSONObject jsonObject = HwPayUtils.iapExceptionToJson(exception);
                                sendCallback(jsonObject.getInteger("statusCode"), jsonObject.toJSONString(),
                                        OBTAIN_OWNED_PURCHASES_JS);
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        // Fixed at 1002 regardless of the authorization error code.
                        sendCallback(1002, "obtainOwnedPurchases authorize configAuth fail!",
                                OBTAIN_OWNED_PURCHASES_JS);
                    }
                });
            } catch (Exception exception) {
                // Catches only synchronous failures in parsing, mapping or starting authorization.
                FastLogUtils.e(LOG_TAG, "obtainOwnedPurchases: Exception.");
                sendCallback(200, "obtainOwnedPurchases: Exception.!",
                        OBTAIN_OWNED_PURCHASES_JS);
            }
        } else {
            sendCallback(202, "game obtainOwnedPurchases fail PARAMETER ERROR",
                    OBTAIN_OWNED_PURCHASES_JS);
        }
    }

    /**
     * Fetches product information for the "productInfoReq" object after checking applicationID,
     * productIds and priceType, with the object mapped onto ProductInfoReq. Each returned
     * ProductInfo is converted by HwPayUtils. When the service returns no products, only
     * returnCode and errMsg are posted to OBTAIN_PRODUCT_INFO_JS.
     */
    @Override
    public void setVideoSource(String param) {
        FastLogUtils.i(LOG_TAG, "game obtainProductInfo start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game obtainProductInfo start " + param);
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param).getJSONObject("productInfoReq");
                if (jsonObject == null) {
                    sendCallback(202, "game productPay fail productInfoReq isEmpty",
                            OBTAIN_PRODUCT_INFO_JS);
                    return;
                }
                String applicationID = jsonObject.getString("applicationID");
                if (TextUtils.isEmpty(applicationID)) {
                    sendCallback(202,
                            "game obtainProductInfo fail applicationID isEmpty", OBTAIN_PRODUCT_INFO_JS);
                    return;
                }
                // productIds and priceType are tested for presence only. An empty productIds array
                // is not null, so it passes.
                if (jsonObject.get("productIds") == null) {
                    sendCallback(202, "game obtainProductInfo fail productIds isEmpty",
                            OBTAIN_PRODUCT_INFO_JS);
                    return;
                }
                if (jsonObject.get("priceType") == null) {
                    sendCallback(202, "game obtainProductInfo fail priceType isEmpty",
                            OBTAIN_PRODUCT_INFO_JS);
                    return;
                }
                FastLogUtils.i(LOG_TAG, "appId:" + applicationID);
                final Activity activity = (Activity) mContext;
                // Mapped before authorization, so a value that cannot bind to ProductInfoReq
                // becomes a 200 from the catch below.
                final ProductInfoReq request = JSON.parseObject(jsonObject.toString(), ProductInfoReq.class);
                IapAgent.authorize(mContext, applicationID,
                        this.wxInstance instanceof FastSdkInstance
                                ? ((FastSdkInstance) this.wxInstance).getPageConfig().getCertificate()
                                : "", new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        IapClient mIapClient = Iap.getIapClient(activity, applicationID);
                        // A fresh client per call, not the stored iapClient.
                        mIapClient.obtainProductInfo(request).addOnSuccessListener(
                                new OnSuccessListener<ProductInfoResult>() {
                                    @Override
                                    public void onSuccess(ProductInfoResult result) {
                                        if (result != null) {
                                            FastLogUtils.i(LOG_TAG, "obtainProductInfo success");
                                            JSONObject resultJson = new JSONObject();
                                            resultJson.put("returnCode", result.getReturnCode());
                                            resultJson.put("errMsg", result.getErrMsg());
                                            List<ProductInfo> productInfoList = result.getProductInfoList();
                                            // The array is always created but attached only when
                                            // at least one product came back, so productInfoList
                                            // is absent rather than empty.
                                            JSONArray array = new JSONArray();
                                            if (productInfoList != null && productInfoList.size() > 0) {
                                                for (ProductInfo productInfo : productInfoList) {
                                                    array.add(HwPayUtils.productInfoToJson(productInfo));
                                                }
                                                resultJson.put("productInfoList", array);
                                            }
                                            // The service returnCode is used as the callback code.
                                            sendCallback(result.getReturnCode(), resultJson.toJSONString(),
                                                    OBTAIN_PRODUCT_INFO_JS);
                                        } else {
                                            sendCallback(200,
                                                    "obtainProductInfo result is null",
                                                    OBTAIN_PRODUCT_INFO_JS);
                                        }
                                    }
                                }).addOnFailureListener(new FailureCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                FastLogUtils.e(LOG_TAG, "obtainProductInfo, fail");
                                JSONObject jsonObject = HwPayUtils.iapExceptionToJson(exception);
                                sendCallback(jsonObject.getInteger("statusCode"), jsonObject.toJSONString(),
                                        OBTAIN_PRODUCT_INFO_JS);
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        // The page always receives 1002 here, whatever error authorization
                        // reported.
                        sendCallback(1002, "obtainProductInfo authorize configAuth fail!",
                                OBTAIN_PRODUCT_INFO_JS);
                    }
                });
            } catch (Exception exception) {
                FastLogUtils.e(LOG_TAG, "obtainProductInfo: Exception.");
                sendCallback(200, "obtainProductInfo: Exception.!",
                        OBTAIN_PRODUCT_INFO_JS);
            }
        } else {
            sendCallback(202, "game obtainProductInfo fail PARAMETER ERROR",
                    OBTAIN_PRODUCT_INFO_JS);
        }
    }

    /**
     * Passes param unchanged to the account service's submitPlayerEvent. The callback posts the
     * code and transactionId to SUBMIT_PLAYER_EVENT_JS.
     */
    @Override
    public void setScreenMode(String param) {
        GameAccountCallbacks.SubmitEventCallback callback = new GameAccountCallbacks.SubmitEventCallback() {
            @Override
            public void onResult(int i, String transactionId) {
                FastLogUtils.d("submitPlayerEvent Callback transactionId:" + transactionId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", i);
                // A null transactionId is replaced with an empty string, so the page always
                // receives a string field.
                jsonObject.put("transactionId", transactionId == null ? "" : transactionId);
                // The account callbacks skip posting when no WebView is held; the purchase paths
                // call postJavascript without this test.
                if (webView != null) {
                    String javascript = String.format(Locale.ROOT, SUBMIT_PLAYER_EVENT_JS, jsonObject.toString());
                    postJavascript(webView, javascript);
                }
            }
        };
        getAccountService().submitPlayerEvent(param, callback);
    }

    /**
     * Starts a game login with param and sends code, data and the gameUserData object to
     * GAME_LOGIN_JS. When no WebView is held, it logs a warning instead.
     */
    @Override
    public void setPlayerLoop(String param) {
        FastLogUtils.i(LOG_TAG, "h5 game login: use hms 2.0," + "app :" + this.wxInstance.getPackageName());
        GameAccountCallbacks.LoginCallback callback = new GameAccountCallbacks.LoginCallback() {
            @Override
            public void onLogin(int code, String data, JSONObject userData) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("data", data);
                // userData is stored as a nested object, so the page receives structured user data
                // and not a string.
                jsonObject.put("gameUserData", userData);
                FastLogUtils.d("game loginCallback " + jsonObject.toString());
                String url = String.format(Locale.ROOT, GAME_LOGIN_JS, jsonObject.toString());
                if (webView != null) {
                    postJavascript(webView, url);
                } else {
                    FastLogUtils.w(LOG_TAG, "h5GameWebview is null.");
                }
            }
        };
        getAccountService().login(param, callback);
    }

    /**
     * Makes the same getAccountService().login call as setPlayerLoop. The answer goes to
     * GAME_LOGIN_WITH_REAL_JS, and a missing WebView is skipped silently rather than logged.
     */
    @Override
    public void setPlayerCover(String param) {
        FastLogUtils.i("h5 game loginWithReal: use hms 4.0,app :" + this.wxInstance.getPackageName());
        GameAccountCallbacks.LoginCallback callback = new GameAccountCallbacks.LoginCallback() {
            @Override
            public void onLogin(int code, String data, JSONObject userData) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("data", data);
                jsonObject.put("gameUserData", userData);
                FastLogUtils.d("game loginCallback " + jsonObject.toString());
                String url = String.format(Locale.ROOT, GAME_LOGIN_WITH_REAL_JS, jsonObject.toString());
                if (webView != null) {
                    postJavascript(webView, url);
                }
            }
        };
        getAccountService().login(param, callback);
    }

    /**
     * Reads the cached player id through the account service and posts it with its code to
     * CACHE_PLAYER_ID_JS.
     */
    @Override
    public void getCachePlayerId() {
        GameAccountCallbacks.CachePlayerIdCallback callback = new GameAccountCallbacks.CachePlayerIdCallback() {
            @Override
            public void onResult(int code, String data) {
                FastLogUtils.d("getCachePlayerId Callback " + data);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                // The id is sent only for code 0; any other code sends an empty playerId, so the
                // field is always present. Code 0 with data "p1" gives playerId "p1", while code 3
                // gives "".
                if (code == 0) {
                    jsonObject.put("playerId", data);
                } else {
                    jsonObject.put("playerId", "");
                }

                String url = String.format(Locale.ROOT, CACHE_PLAYER_ID_JS, jsonObject.toString());
                if (webView != null) {
                    postJavascript(webView, url);
                }
            }
        };
        getAccountService().getCachePlayerId(callback);
    }

    /**
     * Forwards param to getPlayerExtraInfo and posts the answer to PLAYER_EXTRA_INFO_JS.
     */
    @Override
    public void getPlayerExtraInfo(String param) {
        GameAccountCallbacks.PlayerInfoCallback callback = new GameAccountCallbacks.PlayerInfoCallback() {
            @Override
            public void onPlayerInfo(int retCode, PlayerExtraInfo playerExtraInfo) {
                FastLogUtils.d("getPlayerExtraInfo Callback " + playerExtraInfo);
                // An initial capacity of 5 covers the code plus the four player fields added
                // below.
                JSONObject jsonObject = new JSONObject(5);
                jsonObject.put("code", retCode);
                // The player fields are added only when retCode is 0 and an info object arrived;
                // otherwise the page gets the code alone.
                if (retCode == 0 && playerExtraInfo != null) {
                    jsonObject.put("isAdult", playerExtraInfo.getIsAdult());
                    jsonObject.put("playerId", playerExtraInfo.getPlayerId());
                    jsonObject.put("playerDuration", playerExtraInfo.getPlayerDuration());
                    jsonObject.put("isRealName", playerExtraInfo.getIsRealName());
                }

                if (webView != null) {
                    String url = String.format(Locale.ROOT, PLAYER_EXTRA_INFO_JS, jsonObject.toString());
                    postJavascript(webView, url);
                }
            }
        };
        getAccountService().getPlayerExtraInfo(param, callback);
    }

    /**
     * Saves player info through the account service and posts only the return code, using the
     * spaced template. mutePlayer makes the same service call with the unspaced one.
     */
    @Override
    public void setPlayerSpeed(String param) {
        GameAccountCallbacks.SavePlayerInfoCallback callback = new GameAccountCallbacks.SavePlayerInfoCallback() {
            @Override
            public void onResult(int retCode) {
                FastLogUtils.d("getPlayerExtraInfo Callback retCode:" + retCode);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", retCode);
                if (webView != null) {
                    String url = String.format(Locale.ROOT, SAVE_PLAYER_INFO_SPACED_JS, jsonObject.toString());
                    postJavascript(webView, url);
                }
            }
        };
        getAccountService().savePlayerInfo(param, callback);
    }

    /**
     * Asks the base class to add a shortcut with param. The result arrives as a method name plus
     * arguments and is posted to INSTALL_JS.
     */
    @Override
    public void loadPlayerPlugin(String param) throws IllegalAccessException, java.lang.InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        addShortcut(param, new GameJsCallback() {
            @Override
            public void onCallback(String method, Object[] objects) {
                JSONObject jsonObject = new JSONObject();
                // Result.builder().success().getMethod() supplies the name the success path
                // reports. Any other method name maps to -1, so the page sees only 0 or -1.
                int code = method.equals(Result.builder().success().getMethod()) ? 0 : -1;
                jsonObject.put("code", code);
                // A String first argument becomes data; any other type leaves the data key out.
                if (objects[0] instanceof String) {
                    jsonObject.put("data", (String) objects[0]);
                }
                FastLogUtils.d("game install " + jsonObject.toString());
                String javascript = String.format(Locale.ROOT, INSTALL_JS, jsonObject.toString());
                postJavascript(webView, javascript);
            }
        });
    }

    /**
     * Asks the base class whether the shortcut is installed and posts the answer to
     * HAS_INSTALLED_JS. The code follows the same success-name rule as loadPlayerPlugin.
     */
    @Override
    public void initPlayerCore() throws IllegalAccessException, java.lang.InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        this.hasShortcutInstalled(new GameJsCallback() {
            @Override
            public void onCallback(String methodName, Object[] args) {
                JSONObject jsonObject = new JSONObject();
                int isOk = methodName.equals(Result.builder().success().getMethod()) ? 0 : -1;
                jsonObject.put("code", isOk);
                // hasInstalled is true only for a Boolean true first argument. A non-Boolean or
                // false value yields false.
                boolean installed = args[0] instanceof Boolean ? (Boolean) args[0] : false;
                jsonObject.put("hasInstalled", installed);
                FastLogUtils.d("game hasInstalled " + jsonObject.toString());
                String jsInstallCallback = String.format(Locale.ROOT, HAS_INSTALLED_JS, jsonObject.toString());
                postJavascript(webView, jsInstallCallback);
            }
        });
    }

    /**
     * Starts the paged purchase-record walk for the top-level JSON in param. It checks appId,
     * builds a pay client scoped to it, and hands fresh shared containers to
     * fetchPurchaseInfoPages. Unlike the IAP methods, no authorization step runs first.
     */
    @Override
    public void releasePlayer(String param) {
        FastLogUtils.i(LOG_TAG, "game getPurchaseInfo start ");
        // Same three conditions the other methods test, written as an early return: an empty
        // param, a missing instance or a missing context all give 202.
        if (TextUtils.isEmpty(param) || this.wxInstance == null || this.wxInstance.getContext() == null) {
            sendCallback(202, "game getPurchaseInfo fail PARAMETER ERROR",
                    PURCHASE_INFO_JS);
            return;
        }

        FastLogUtils.i(LOG_TAG, "game getPurchaseInfo start " + param);

        Context mContext = this.wxInstance.getContext();
        // Returns without any callback when the context is not an Activity, as the other entry
        // points do.
        if (!(mContext instanceof Activity)) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(param);
            if (jsonObject == null) {
                sendPayCallback(202, "game getPurchaseInfo fail PARAMETER ERROR");
                return;
            }
            final Activity activity = (Activity) mContext;

            // The key is "appId" here, while the other methods read "applicationID".
            String appId = jsonObject.getString("appId");
            if (TextUtils.isEmpty(appId)) {
                sendCallback(202, "game getPurchaseInfo fail appId isEmpty",
                        PURCHASE_INFO_JS);
                return;
            }

            FastLogUtils.i(LOG_TAG, "getPurchaseInfo init start");
            // A new pay client per call, scoped by setSubAppId before use and not stored in
            // payClient.
            PayClient mPayClient = Pay.getPayClient(activity);
            mPayClient.setSubAppId(appId);
            FastLogUtils.i(LOG_TAG, "getPurchaseInfo init end");
            // pageNo defaults to 1 when the key is absent. A present value is read as an Integer
            // and widened to long, so {"pageNo":3} starts the walk at page 3.
            long pageNo = jsonObject.containsKey("pageNo") ? jsonObject.getInteger("pageNo") : 1L;
            // Created once here and filled across every page, so each page's callback includes the
            // entries of the pages before it.
            JSONObject result = new JSONObject();
            JSONArray purchaseInfoListJson = new JSONArray();
            fetchPurchaseInfoPages(jsonObject, mPayClient, pageNo, result, purchaseInfoListJson);
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "getPurchaseInfo: Exception.");
            // Only exceptions raised before the first request is sent land here; later pages
            // report through the listeners.
            sendCallback(200, "getPurchaseInfo Exception!", PURCHASE_INFO_JS);
        }
    }

    /**
     * Checks whether the IAP environment is ready for the applicationID inside "isEnvReadyReq". On
     * success only the service returnCode and a fixed message are posted; the result's other
     * contents are not sent.
     */
    @Override
    public void pausePlayer(String param) {
        FastLogUtils.i(LOG_TAG, "game isEnvReady start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game isEnvReady start " + param);
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param).getJSONObject("isEnvReadyReq");
                if (jsonObject == null) {
                    sendCallback(202, "game productPay fail isEnvReadyReq isEmpty",
                            IS_ENV_READY_JS);
                    return;
                }
                String applicationID = jsonObject.getString("applicationID");
                if (TextUtils.isEmpty(applicationID)) {
                    // This and the check above reuse "productPay" wording, but they answer on
                    // IS_ENV_READY_JS.
                    sendCallback(202, "game productPay fail applicationID isEmpty",
                            IS_ENV_READY_JS);
                    return;
                }
                FastLogUtils.i(LOG_TAG, "applicationID:" + applicationID);
                final Activity activity = (Activity) mContext;
                IapAgent.authorize(mContext, applicationID,
                        this.wxInstance instanceof FastSdkInstance
                                ? ((FastSdkInstance) this.wxInstance).getPageConfig().getCertificate()
                                : "", new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        IapClient mIapClient = Iap.getIapClient(activity, applicationID);
                        // isEnvReady takes no request object. The applicationID only decides which
                        // client is built.
                        mIapClient.isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                            @Override
                            public void onSuccess(IsEnvReadyResult result) {
                                if (result != null) {
                                    FastLogUtils.d(LOG_TAG, "isEnvReady, success");
                                    sendCallback(result.getReturnCode(), "game isEnvReady success", IS_ENV_READY_JS);
                                } else {
                                    sendCallback(200,
                                            "isEnvReady: result is null.!", IS_ENV_READY_JS);
                                }
                            }
                        }).addOnFailureListener(new FailureCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                FastLogUtils.e(LOG_TAG, "isEnvReady, fail");
                                JSONObject jsonObject = HwPayUtils.iapExceptionToJson(exception);
                                // The exception's status code becomes the callback code, and the
                                // converted exception object is the data.
                                sendCallback(jsonObject.getInteger("statusCode"), jsonObject.toJSONString(),
                                        IS_ENV_READY_JS);
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        // The authorization error code is dropped in favour of 1002.
                        sendCallback(1002, "isEnvReady authorize configAuth fail!", IS_ENV_READY_JS);
                    }
                });
            } catch (Exception exception) {
                FastLogUtils.e(LOG_TAG, "isEnvReady: Exception.");
                sendCallback(200, "isEnvReady: Exception.!", IS_ENV_READY_JS);
            }
        } else {
            sendCallback(202, "game isEnvReady fail PARAMETER ERROR", IS_ENV_READY_JS);
        }
    }

    /**
     * Consumes a purchase identified by purchaseToken, after checking applicationID, publicKey and
     * purchaseToken in "consumeOwnedPurchaseReq". The object is mapped onto
     * ConsumeOwnedPurchaseReq. On success the consumed data, its signature, returnCode and errMsg
     * are posted, with returnCode as the callback code.
     */
    @Override
    public void stopPlayer(String param) {
        FastLogUtils.i(LOG_TAG, "game consumeOwnedPurchase start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game consumeOwnedPurchase start " + param);
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param).getJSONObject("consumeOwnedPurchaseReq");
                if (jsonObject == null) {
                    sendCallback(202, "game productPay fail consumeOwnedPurchaseReq isEmpty",
                            CONSUME_PURCHASE_JS);
                    return;
                }
                String applicationID = jsonObject.getString("applicationID");
                String purchaseToken = jsonObject.getString("purchaseToken");
                // A local variable checked for presence only; the publicKey field is not touched.
                String publicKey = jsonObject.getString("publicKey");
                FastLogUtils.e(LOG_TAG, "applicationID:" + applicationID);
                if (TextUtils.isEmpty(applicationID)) {
                    sendCallback(202,
                            "game consumeOwnedPurchase fail applicationID isEmpty", CONSUME_PURCHASE_JS);
                    return;
                }
                // The order of checks decides which message comes back: applicationID, then
                // publicKey, then purchaseToken, each answering 202.
                if (TextUtils.isEmpty(publicKey)) {
                    sendCallback(202,
                            "game obtainProductInfo fail publicKey isEmpty", CONSUME_PURCHASE_JS);
                    return;
                }
                if (TextUtils.isEmpty(purchaseToken)) {
                    sendCallback(202,
                            "game obtainProductInfo fail purchaseToken isEmpty", CONSUME_PURCHASE_JS);
                    return;
                }
                FastLogUtils.i(LOG_TAG, "appId:" + applicationID);
                final Activity activity = (Activity) mContext;
                // Mapped before authorization, so the token and other matching keys are bound
                // here; a mapping failure is caught below as 200.
                final ConsumeOwnedPurchaseReq request =
                        JSON.parseObject(jsonObject.toString(), ConsumeOwnedPurchaseReq.class);
                IapAgent.authorize(mContext, applicationID,
                        this.wxInstance instanceof FastSdkInstance
                                ? ((FastSdkInstance) this.wxInstance).getPageConfig().getCertificate()
                                : "", new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        IapClient mIapClient = Iap.getIapClient(activity, applicationID);
                        mIapClient.consumeOwnedPurchase(request).addOnSuccessListener(
                                new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
                                    @Override
                                    public void onSuccess(ConsumeOwnedPurchaseResult result) {
                                        if (result != null) {
                                            FastLogUtils.i(LOG_TAG, "consumeOwnedPurchase success ="
                                                    + result.getConsumePurchaseData());
                                            JSONObject jsonObject = new JSONObject();
                                            // With isSupportedVersion the consumed data is passed
                                            // as its raw string; otherwise JSON.parse turns it
                                            // into a nested value for the page.
                                            jsonObject.put("consumePurchaseData",
                                                    HwPayUtils.isSupportedVersion()
                                                            ? result.getConsumePurchaseData()
                                                            : JSON.parse(result.getConsumePurchaseData()));
                                            jsonObject.put("dataSignature", result.getDataSignature());
                                            jsonObject.put("returnCode", result.getReturnCode());
                                            jsonObject.put("errMsg", result.getErrMsg());
                                            sendCallback(result.getReturnCode(), jsonObject.toJSONString(),
                                                    CONSUME_PURCHASE_JS);
                                        } else {
                                            sendCallback(200,
                                                    "consumeOwnedPurchase result is null", CONSUME_PURCHASE_JS);
                                        }
                                    }
                                }).addOnFailureListener(new FailureCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                FastLogUtils.e(LOG_TAG, "consumeOwnedPurchase, fail");
                                // Failures carry the status code from iapExceptionToJson instead
                                // of a fixed value.
                                JSONObject jsonObject = HwPayUtils.iapExceptionToJson(exception);
                                sendCallback(jsonObject.getInteger("statusCode"), jsonObject.toJSONString(),
                                        CONSUME_PURCHASE_JS);
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        // Authorization failure is always answered with 1002.
                        sendCallback(1002, "consumeOwnedPurchase authorize configAuth fail!",
                                CONSUME_PURCHASE_JS);
                    }
                });
            } catch (Exception exception) {
                // Covers only parsing, validation and the synchronous start of authorization.
                FastLogUtils.e(LOG_TAG, "consumeOwnedPurchase: Exception.");
                sendCallback(200, "consumeOwnedPurchase: Exception.!",
                        CONSUME_PURCHASE_JS);
            }
        } else {
            sendCallback(202, "game consumeOwnedPurchase fail PARAMETER ERROR",
                    CONSUME_PURCHASE_JS);
        }
    }

    /**
     * Shows the float window through the base class. The callback only logs, so nothing is posted
     * to the page for this call.
     */
    @Override
    public void seekPlayer(String param) {
        super.showFloatWindow(param, new GameAccountCallbacks.FloatWindowCallback() {
            @Override
            public void onResult(int i, String s) {
                FastLogUtils.d(LOG_TAG, "showFloatWindow do nothing");
            }
        });
    }

    /**
     * Hides the float window through the base class; as with seekPlayer, the outcome is only
     * logged.
     */
    @Override
    public void setPlayerQuality(String param) {
        super.hideFloatWindow(param, new GameAccountCallbacks.FloatWindowCallback() {
            @Override
            public void onResult(int i, String s) {
                FastLogUtils.d(LOG_TAG, "showFloatWindow do nothing");
            }
        });
    }

    /**
     * The float window parameter last shown with, so that a reloaded game shows it again.
     */
    public String getFloatWindowFlag() {
        return floatWindowFlag;
    }

    /**
     * Stores param in floatWindowFlag before calling configAuth with the orientation flag, so
     * getFloatWindowFlag returns it even when configuration does not succeed. The callback only
     * logs.
     */
    public void showFloatWindowWithFlag(String param, boolean isVertical) {
        floatWindowFlag = param;
        super.configAuth(param, isVertical, new GameAccountCallbacks.FloatWindowCallback() {
            @Override
            public void onResult(int i, String s) {
                FastLogUtils.d(LOG_TAG, "showFloatWindow do nothing");
            }
        });
    }

    /**
     * Saves player info through the account service and posts the return code to
     * SAVE_PLAYER_INFO_JS, but only when a WebView is held.
     */
    @Override
    public void mutePlayer(String param) {
        FastLogUtils.i(LOG_TAG, "game savePlayerInfo start ");
        GameAccountCallbacks.SavePlayerInfoCallback callback = new GameAccountCallbacks.SavePlayerInfoCallback() {
            @Override
            public void onResult(int i) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", i);
                FastLogUtils.d("savePlayerInfo Callback " + jsonObject.toString());
                String javascript = String.format(Locale.ROOT, SAVE_PLAYER_INFO_JS, jsonObject.toString());
                if (webView != null) {
                    postJavascript(webView, javascript);
                }
            }
        };
        getAccountService().savePlayerInfo(param, callback);
    }

    /**
     * Wraps code and data into one JSON object and formats it into the chosen template. data is a
     * plain string, so structured results arrive already serialized and reach the page as a string
     * field. sendCallback(1002, "x", IS_ENV_READY_JS) posts a call to onIsEnvReadyResult with code
     * 1002 and data "x".
     */
    public void sendCallback(int code, String data, String urlCode) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("data", data);
        FastLogUtils.d("game productPayCallback " + jsonObject.toString());
        // Locale.ENGLISH here and Locale.ROOT elsewhere give the same text, because the only
        // specifier is a lone %s filled with a String.
        String url = String.format(Locale.ENGLISH, urlCode, jsonObject.toString());
        postJavascript(webView, url);
    }

    /**
     * Looks up an order through a legacy pay client, with the request built from the whole JSON
     * object by parseOrderRequest. For status 0 the converted order is sent; for any other code a
     * fixed "getOrderDetail fail" text is sent. This path makes no applicationID check and no
     * setSubAppId call.
     */
    @Override
    public void setPlayerVolume(String param) {
        FastLogUtils.i(LOG_TAG, "game getOrderDetail start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game getOrderDetail start " + param);
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }

            try {
                JSONObject jsonObject = JSON.parseObject(param);
                if (jsonObject == null) {
                    sendPayCallback(202, "game getOrderDetail fail PARAMETER ERROR");
                    return;
                }
                final Activity activity = (Activity) mContext;
                FastLogUtils.i("game getOrderDetail", "init start");
                // A new client per call, not stored in payClient.
                PayClient mPayClient = Pay.getPayClient(activity);
                mPayClient.getOrderDetail(HwPayUtils.parseOrderRequest(jsonObject))
                        .addOnSuccessListener(new OnSuccessListener<OrderResult>() {
                    @Override
                    public void onSuccess(OrderResult result) {
                        if (result != null) {
                            Status status = result.getStatus();
                            if (status.getStatusCode() == 0) {
                                // createOrderResult turns the order into JSON, and its text
                                // becomes the data field of ORDER_DETAIL_JS.
                                JSON jsonRes = HwPayUtils.createOrderResult(result);
                                FastLogUtils.d(LOG_TAG,
                                        "getOrderDetail:  successfully," + " distribution of goods+" + jsonRes);
                                sendCallback(status.getStatusCode(), jsonRes.toString(), ORDER_DETAIL_JS);
                            } else {
                                sendCallback(status.getStatusCode(), "getOrderDetail fail", ORDER_DETAIL_JS);
                            }
                        } else {
                            sendCallback(200,
                                    "getOrderDetail orderResult is null", ORDER_DETAIL_JS);
                        }

                    }
                }).addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        // An ApiException supplies the callback code; any other failure gives 200.
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            int returnCode = apiException.getStatusCode();
                            FastLogUtils.e(LOG_TAG, "getOrderDetail fail =" + returnCode);
                            sendCallback(returnCode, "getOrderDetail fail!", ORDER_DETAIL_JS);
                        } else {
                            sendCallback(200, "onFailure getOrderDetail fail!",
                                    ORDER_DETAIL_JS);
                        }
                    }
                });
            } catch (Exception e) {
                FastLogUtils.e(LOG_TAG, "game getOrderDetail: Exception.");
                sendCallback(200, "game getOrderDetail Exception!", ORDER_DETAIL_JS);
            }
        } else {
            sendCallback(202, "game getOrderDetail fail PARAMETER ERROR",
                    ORDER_DETAIL_JS);
        }
    }

    /**
     * Starts a product payment. It checks applicationID, stores a new scoped client in
     * productPayClient, and sends the request built by parseProductPayRequest. On success it
     * launches the payment screen through startResolutionForResult with request code 4003, so the
     * payment outcome returns to the Activity's result handler under that code. PRODUCT_PAY_JS
     * only carries failures from this method.
     */
    @Override
    public void setPlayerUrl(String param) {
        FastLogUtils.i(LOG_TAG, "game productPay start ");
        // An empty param is rejected before the instance checks. Methods that test all three
        // conditions together report the same code either way.
        if (TextUtils.isEmpty(param)) {
            sendCallback(202,
                    "game productPay fail PARAMETER ERROR", PRODUCT_PAY_JS);
            return;
        }

        if (this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game productPay start " + param);
            // Called before the Activity test, so it runs even when the method then returns
            // without sending a request.
            modifyUsedService();
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }

            try {
                JSONObject jsonObject = JSON.parseObject(param);
                if (jsonObject == null) {
                    sendPayCallback(202, "game productPay fail PARAMETER ERROR");
                    return;
                }
                final Activity activity = (Activity) mContext;
                String appId = jsonObject.getString("applicationID");
                if (TextUtils.isEmpty(appId)) {
                    sendCallback(202, "game productPay fail appid isEmpty", PRODUCT_PAY_JS);
                    return;
                }
                FastLogUtils.i(LOG_TAG, "game productPay init start");
                // Stored in the field, so getProductPayClient reflects the client of the latest
                // accepted call.
                productPayClient = Pay.getPayClient(activity);
                productPayClient.setSubAppId(appId);
                productPayClient.productPay(HwPayUtils.parseProductPayRequest(jsonObject))
                        .addOnSuccessListener(new OnSuccessListener<PayResult>() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        if (payResult != null) {
                            FastLogUtils.d(LOG_TAG, "PMS pay:start productPay Activity");
                            Status status = payResult.getStatus();
                            // A missing status ends the listener without posting anything to the
                            // page.
                            if (status == null) {
                                return;
                            }
                            try {
                                // The status code is not checked before launching, unlike pay,
                                // which launches only for code 0.
                                status.startResolutionForResult(activity, 4003);
                            } catch (IntentSender.SendIntentException sendIntentException) {
                                FastLogUtils.e(LOG_TAG, "productPay SendIntentException");
                                sendCallback(200,
                                        "productPay SendIntentException", PRODUCT_PAY_JS);
                            }
                        } else {
                            FastLogUtils.e(LOG_TAG, "productPay fail payResult is null");
                            sendCallback(200,
                                    "productPay fail payResult is null", PRODUCT_PAY_JS);
                        }
                    }
                }).addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            FastLogUtils.d(LOG_TAG, "productPay: error=" + apiException.getMessage() + " code ="
                                    + apiException.getStatusCode());
                            // The ApiException status code is sent with a fixed "productPay:
                            // error" text.
                            sendCallback(apiException.getStatusCode(), "productPay: error", PRODUCT_PAY_JS);
                        } else {
                            sendCallback(200, "onFailure productPay fail!",
                                    PRODUCT_PAY_JS);
                        }
                    }
                });
            } catch (Exception e) {
                FastLogUtils.e(LOG_TAG, "productPay: Exception.");
                sendCallback(200, "productPay Exception!", PRODUCT_PAY_JS);
            }
        } else {
            sendCallback(202,
                    "game productPay fail PARAMETER ERROR", PRODUCT_PAY_JS);
        }
    }

    /**
     * Queries legacy product details. parseProductDetailParams turns the JSON into a string map,
     * its "applicationID" entry scopes the client, and parseProductDetailRequest builds the
     * request from that map. For status 0 the page gets requestId, productList and failList; both
     * lists are always present, possibly empty.
     */
    @Override
    public void showControls(String param) {
        FastLogUtils.i(LOG_TAG, "game getProductDetails start");
        if (TextUtils.isEmpty(param)) {
            sendCallback(202,
                    "game getProductDetails fail PARAMETER ERROR", PRODUCT_DETAILS_JS);
            return;
        }

        if (this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game getProductDetails start " + param);
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                if (jsonObject == null) {
                    sendPayCallback(202, "game getProductDetails fail PARAMETER ERROR");
                    return;
                }

                final Activity activity = (Activity) mContext;
                HashMap<String, String> data = HwPayUtils.parseProductDetailParams(jsonObject);
                // Validation uses the map produced by parseProductDetailParams, not the raw JSON,
                // so the entry must survive that conversion.
                String appId = data.get("applicationID");
                if (TextUtils.isEmpty(appId)) {
                    sendCallback(202, "game getProductDetails fail PARAMETER ERROR",
                            PRODUCT_DETAILS_JS);
                    return;
                }

                FastLogUtils.i(LOG_TAG, "game getProductDetailsinit start");
                // A fresh client per call, scoped with setSubAppId and not stored.
                PayClient mPayClient = Pay.getPayClient(activity);
                mPayClient.setSubAppId(appId);
                mPayClient.getProductDetails(HwPayUtils.parseProductDetailRequest(data))
                        .addOnSuccessListener(new OnSuccessListener<ProductDetailResult>() {
                    @Override
                    public void onSuccess(ProductDetailResult productDetailResult) {
                        if (productDetailResult != null) {
                            Status status = productDetailResult.getStatus();
                            if (status.getStatusCode() == 0) {
                                FastLogUtils.d(LOG_TAG, "getProductDetails: getRequestId=" +
                                        productDetailResult.getRequestId());
                                List<ProductDetail> productDetails = productDetailResult.getProductList();
                                JSONObject productDetailsJson = new JSONObject();
                                productDetailsJson.put("requestId", productDetailResult.getRequestId());
                                JSONArray productArray = new JSONArray();
                                JSONArray productFailArray = new JSONArray();
                                // A null product list leaves productArray empty, so the key is
                                // still sent as an empty array.
                                if (productDetails != null) {
                                    for (int index = 0; index < productDetails.size(); index++) {
                                        ProductDetail productDetail = productDetails.get(index);
                                        productArray.add(HwPayUtils.productDetailToJson(productDetail));
                                    }
                                }
                                productDetailsJson.put("productList", productArray);

                                // Products that could not be fetched arrive in a separate list,
                                // each converted by createFailList into the failList array.
                                List<ProductFailObject> productFailList = productDetailResult.getFailList();
                                if (productFailList != null) {
                                    for (int i = 0; i < productFailList.size(); i++) {
                                        productFailArray.add(
                                                HwPayUtils.createFailList(productFailList.get(i)));
                                    }
                                }
                                productDetailsJson.put("failList", productFailArray);
                                sendCallback(status.getStatusCode(), productDetailsJson.toString(),
                                        PRODUCT_DETAILS_JS);
                            } else {
                                // A non-zero status is forwarded as the callback code with a fixed
                                // error text.
                                sendCallback(status.getStatusCode(), "game getProductDetails: error",
                                        PRODUCT_DETAILS_JS);
                                FastLogUtils.d(LOG_TAG,
                                        "game getProductDetails: error=" + status.getStatusCode());
                            }
                        } else {
                            FastLogUtils.e(LOG_TAG, "game getProductDetails productDetailResult is null");
                            sendCallback(200,
                                    "game getProductDetails fail productDetailResult is null", PRODUCT_DETAILS_JS);
                        }
                    }
                }).addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        // An ApiException supplies the status code; any other failure is reported
                        // as 200.
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            FastLogUtils.d(LOG_TAG, "getProductDetails: error=" + apiException.getMessage()
                                    + " code =" + apiException.getStatusCode());
                            sendCallback(apiException.getStatusCode(), "getProductDetails: error",
                                    PRODUCT_DETAILS_JS);
                        } else {
                            sendCallback(200, "onFailure getProductDetails fail!",
                                    PRODUCT_DETAILS_JS);
                        }
                    }
                });
            } catch (Exception e) {
                FastLogUtils.e(LOG_TAG, "game getProductDetails: Exception.");
                sendCallback(200, "game getProductDetails Exception!",
                        PRODUCT_DETAILS_JS);
            }
        } else {
            sendCallback(202, "game getProductDetails fail PARAMETER ERROR",
                    PRODUCT_DETAILS_JS);
        }
    }

    /**
     * Create purchase intent
     *
     * @param param JSON string of purchase-intent param
     */
    @Override
    public void hideControls(String param) {
        // Checks applicationID, productId, publicKey and priceType in "purchaseIntentReq",
        // authorizes, stores the new client in iapClient and creates the intent. When the returned
        // status has a resolution, the checkout screen is launched with request code 4002, so the
        // outcome returns to the Activity's result handler. iapClient and publicKey stay readable
        // through the getters.
        FastLogUtils.i(LOG_TAG, "game createPurchaseIntent start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game createPurchaseIntent start " + param);
            // Runs before the Activity test, as in setPlayerUrl and pay.
            modifyUsedService();
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param).getJSONObject("purchaseIntentReq");
                if (jsonObject == null) {
                    sendCallback(202,
                            "game productPay fail purchaseIntentReq isEmpty", CREATE_PURCHASE_INTENT_JS);
                    return;
                }
                String applicationID = jsonObject.getString("applicationID");
                // The field is assigned before any check, so a rejected call still replaces the
                // previously stored key.
                publicKey = jsonObject.getString("publicKey");
                String productId = jsonObject.getString("productId");
                if (TextUtils.isEmpty(applicationID)) {
                    sendCallback(202,
                            "game createPurchaseIntent fail applicationID isEmpty", CREATE_PURCHASE_INTENT_JS);
                    return;
                }
                if (TextUtils.isEmpty(productId)) {
                    sendCallback(202,
                            "game createPurchaseIntent fail productId isEmpty", CREATE_PURCHASE_INTENT_JS);
                    return;
                }
                if (TextUtils.isEmpty(publicKey)) {
                    sendCallback(202,
                            "game obtainProductInfo fail publicKeyPay isEmpty", CREATE_PURCHASE_INTENT_JS);
                    return;
                }
                // Presence check only, so a priceType of 0 is accepted.
                if (jsonObject.get("priceType") == null) {
                    sendCallback(202,
                            "game obtainProductInfo fail priceType isEmpty", CREATE_PURCHASE_INTENT_JS);
                    return;
                }
                FastLogUtils.i(LOG_TAG, "appId:" + applicationID);
                final Activity activity = (Activity) mContext;
                // Mapped before authorization; a binding failure becomes a 200 from the catch
                // below.
                final PurchaseIntentReq purchaseIntentReq =
                        JSON.parseObject(jsonObject.toString(), PurchaseIntentReq.class);
                IapAgent.authorize(mContext, applicationID,
                        this.wxInstance instanceof FastSdkInstance
                                ? ((FastSdkInstance) this.wxInstance).getPageConfig().getCertificate()
                                : "", new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        // Unlike the other IAP methods, the client is kept in the field, so
                        // getIapClient returns the client that created the most recent intent.
                        iapClient = Iap.getIapClient(activity, applicationID);
                        iapClient.createPurchaseIntent(purchaseIntentReq).addOnSuccessListener(
                                new OnSuccessListener<PurchaseIntentResult>() {
                                    @Override
                                    public void onSuccess(PurchaseIntentResult result) {
                                        FastLogUtils.i(LOG_TAG, "createPurchaseIntent success");
                                        if (result == null) {
                                            FastLogUtils.e(LOG_TAG, "createPurchaseIntentWithPrice result is null");
                                            sendCallback(200,
                                                    "createPurchaseIntent result is null",
                                                    CREATE_PURCHASE_INTENT_JS);
                                            return;
                                        }
                                        Status status = result.getStatus();
                                        if (status == null) {
                                            sendCallback(200,
                                                    "createPurchaseIntent status is null",
                                                    CREATE_PURCHASE_INTENT_JS);
                                            return;
                                        }
                                        // Without a resolution there is nothing to launch, and the
                                        // page receives 200 with a fixed message.
                                        if (status.hasResolution()) {
                                            try {
                                                status.startResolutionForResult(activity, 4002);
                                            } catch (IntentSender.SendIntentException exp) {
                                                FastLogUtils.e(LOG_TAG, "IntentSender.SendIntentException");
                                                // When the launch fails, the result's returnCode is
                                                // used as the code instead of 200.
                                                sendCallback(result.getReturnCode(),
                                                        "IntentSender.SendIntentException",
                                                        CREATE_PURCHASE_INTENT_JS);
                                            }
                                        } else {
                                            FastLogUtils.e(LOG_TAG, "status not  hasResolution");
                                            sendCallback(200,
                                                    "status not  hasResolution",
                                                    CREATE_PURCHASE_INTENT_JS);
                                        }
                                    }
                                }).addOnFailureListener(new FailureCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                FastLogUtils.e(LOG_TAG, "createPurchaseIntent, fail");
                                JSONObject jsonObject = HwPayUtils.iapExceptionToJson(exception);
                                // The exception's converted status code and body go to the page.
                                sendCallback(jsonObject.getInteger("statusCode"), jsonObject.toJSONString(),
                                        CREATE_PURCHASE_INTENT_JS);
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        // Authorization failure always yields 1002.
                        sendCallback(1002, "createPurchaseIntent authorize configAuth fail!",
                                CREATE_PURCHASE_INTENT_JS);
                    }
                });
            } catch (Exception ex) {
                FastLogUtils.e(LOG_TAG, "createPurchaseIntent: Exception.");
                sendCallback(200, "createPurchaseIntent: Exception.!",
                        CREATE_PURCHASE_INTENT_JS);
            }

        } else {
            sendCallback(202, "game createPurchaseIntent fail PARAMETER ERROR",
                    CREATE_PURCHASE_INTENT_JS);
        }
    }

    /**
     * Start Iapactivity
     * @param param param
     */
    @Override
    public void reportPlayerEvent(String param) {
        // Opens an IAP-managed screen described by "startIapActivityReq" after authorizing for its
        // applicationID. Success is reported as code 0 as soon as startActivity returns, before
        // anything happens on the opened screen.
        FastLogUtils.i(LOG_TAG, "game startIapActivity start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game startIapActivity start " + param);
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param).getJSONObject("startIapActivityReq");
                if (jsonObject == null) {
                    sendCallback(202,
                            "game productPay fail startIapActivityReq isEmpty", START_IAP_ACTIVITY_JS);
                    return;
                }
                // Mapped before the applicationID check, so a binding error reaches the catch as
                // 200 even when applicationID is also missing.
                StartIapActivityReq request =
                        JSON.parseObject(jsonObject.toString(), StartIapActivityReq.class);

                String applicationID = jsonObject.getString("applicationID");
                FastLogUtils.e(LOG_TAG, "applicationID:" + applicationID);
                if (TextUtils.isEmpty(applicationID)) {
                    sendCallback(202,
                            "game startIapActivity fail appid isEmpty", START_IAP_ACTIVITY_JS);
                    return;
                }
                final Activity activity = (Activity) mContext;
                IapAgent.authorize(mContext, applicationID,
                        this.wxInstance instanceof FastSdkInstance
                                ? ((FastSdkInstance) this.wxInstance).getPageConfig().getCertificate()
                                : "", new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        IapClient mIapClient = Iap.getIapClient(activity, applicationID);
                        mIapClient.startIapActivity(request).addOnSuccessListener(
                                new OnSuccessListener<StartIapActivityResult>() {
                                    @Override
                                    public void onSuccess(StartIapActivityResult result) {
                                        FastLogUtils.i(LOG_TAG, "startIapActivity success");
                                        // The try covers startActivity, so a launch failure
                                        // becomes a 200 callback instead of escaping the listener.
                                        try {
                                            if (result != null) {
                                                result.startActivity(activity);
                                                sendCallback(0,
                                                        "startIapActivity success", START_IAP_ACTIVITY_JS);
                                            } else {
                                                sendCallback(200,
                                                        "startIapActivity result is null",
                                                        START_IAP_ACTIVITY_JS);
                                            }
                                        } catch (Exception exception) {
                                            FastLogUtils.e("startIapActivity Exception");
                                            sendCallback(200,
                                                    "startIapActivity Exception",
                                                    START_IAP_ACTIVITY_JS);
                                        }
                                    }
                                }).addOnFailureListener(new FailureCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                FastLogUtils.e(LOG_TAG, "startIapActivity, fail");
                                // Failures report the status code carried by the converted
                                // exception.
                                JSONObject jsonObject = HwPayUtils.iapExceptionToJson(exception);
                                sendCallback(jsonObject.getInteger("statusCode"), jsonObject.toJSONString(),
                                        START_IAP_ACTIVITY_JS);
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        // The page always receives 1002 on authorization failure.
                        sendCallback(1002, "startIapActivity authorize configAuth fail!",
                                START_IAP_ACTIVITY_JS);
                    }
                });
            } catch (Exception exception) {
                FastLogUtils.e(LOG_TAG, "startIapActivity: Exception.");
                sendCallback(200, "startIapActivity: Exception.!",
                        START_IAP_ACTIVITY_JS);
            }
        } else {
            // The guard's failure reply goes to START_IAP_ACTIVITY_JS with code 202.
            sendCallback(202, "game obtainOwnedPurchaseRecord fail PARAMETER ERROR",
                    START_IAP_ACTIVITY_JS);
        }
    }

    /**
     * Obtain owned purchase records
     * @param param param
     */
    @Override
    public void resumePlayer(String param) {
        // Builds the same JSON shape as setSubtitle, but from obtainOwnedPurchaseRecord, and
        // answers on OBTAIN_OWNED_RECORD_JS. Here priceType is checked before publicKey, and
        // parsed records are not logged.
        FastLogUtils.i(LOG_TAG, "game obtainOwnedPurchaseRecord start ");
        if (!TextUtils.isEmpty(param) && this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game obtainOwnedPurchaseRecord start " + param);
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param).getJSONObject("ownedPurchasesRecordReq");
                if (jsonObject == null) {
                    sendCallback(202,
                            "game obtainOwnedPurchaseRecord fail ownedPurchasesRecordReq isEmpty",
                            OBTAIN_OWNED_RECORD_JS);
                    return;
                }
                String applicationID = jsonObject.getString("applicationID");
                // A local variable used only for the presence check; the publicKey field is left
                // as it was.
                String publicKey = jsonObject.getString("publicKey");
                FastLogUtils.e(LOG_TAG, "applicationID:" + applicationID);
                if (TextUtils.isEmpty(applicationID)) {
                    sendCallback(202,
                            "game obtainOwnedPurchaseRecord fail applicationID isEmpty", OBTAIN_OWNED_RECORD_JS);
                    return;
                }
                if (jsonObject.get("priceType") == null) {
                    sendCallback(202,
                            "game obtainOwnedPurchaseRecord fail priceType isEmpty", OBTAIN_OWNED_RECORD_JS);
                    return;
                }
                if (TextUtils.isEmpty(publicKey)) {
                    sendCallback(202,
                            "game obtainOwnedPurchaseRecord fail publicKey isEmpty", OBTAIN_OWNED_RECORD_JS);
                    return;
                }
                FastLogUtils.i(LOG_TAG, "appId:" + applicationID);
                final Activity activity = (Activity) mContext;
                // Reuses OwnedPurchasesReq for the record query, bound from the same inner object
                // before authorization.
                final OwnedPurchasesReq request =
                        JSON.parseObject(jsonObject.toString(), OwnedPurchasesReq.class);
                IapAgent.authorize(mContext, applicationID,
                        this.wxInstance instanceof FastSdkInstance
                                ? ((FastSdkInstance) this.wxInstance).getPageConfig().getCertificate()
                                : "", new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        IapClient mIapClient = Iap.getIapClient(activity, applicationID);
                        mIapClient.obtainOwnedPurchaseRecord(request).addOnSuccessListener(
                                new OnSuccessListener<OwnedPurchasesResult>() {
                                    @Override
                                    public void onSuccess(OwnedPurchasesResult result) {
                                        FastLogUtils.i(LOG_TAG, "obtainOwnedPurchaseRecord success");
                                        if (result != null) {
                                            JSONObject resultJson = new JSONObject();
                                            resultJson.put("returnCode", result.getReturnCode());
                                            // The token key is omitted when empty, so a present
                                            // continuationToken means the service returned one.
                                            if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                                resultJson.put("continuationToken", result.getContinuationToken());
                                            }
                                            resultJson.put("errMsg", result.getErrMsg());
                                            List<String> itemList = result.getItemList();
                                            if (itemList != null && itemList.size() > 0) {
                                                resultJson.put("itemList", itemList);
                                            }
                                            List<String> purchaseDataList = result.getInAppPurchaseDataList();
                                            if (purchaseDataList != null && purchaseDataList.size() > 0) {
                                                JSONArray array = new JSONArray();
                                                JSONArray signArray = new JSONArray();
                                                // Data and signature lists are paired by index, as
                                                // in setSubtitle; record i and signature i land at
                                                // the same position.
                                                for (int i = 0; i < purchaseDataList.size(); i++) {
                                                    String data = purchaseDataList.get(i);
                                                    String sign = result.getInAppSignature().get(i);
                                                    try {
                                                        // Raw string when isSupportedVersion is true,
                                                        // otherwise a parsed JSON object.
                                                        if (HwPayUtils.isSupportedVersion()) {
                                                            array.add(data);
                                                        } else {
                                                            JSONObject jsonObject = JSON.parseObject(data);
                                                            if (jsonObject != null) {
                                                                array.add(jsonObject);
                                                            }
                                                        }
                                                        signArray.add(sign);
                                                    } catch (JSONException jsonException) {
                                                        FastLogUtils.e(LOG_TAG,
                                                                "obtainOwnedPurchases json exception");
                                                        sendCallback(200,
                                                                "obtainOwnedPurchases json exception",
                                                                OBTAIN_OWNED_RECORD_JS);
                                                        return;
                                                    }
                                                }
                                                resultJson.put("inAppPurchaseDataList", array);
                                                resultJson.put("inAppSignature", signArray);
                                            }
                                            List<String> placeDataList = result.getPlacedInappPurchaseDataList();
                                            if (placeDataList != null && placeDataList.size() > 0) {
                                                JSONArray array = new JSONArray();
                                                JSONArray signArray = new JSONArray();
                                                // Placed records pair with placedInappSignatureList
                                                // by the same index rule.
                                                for (int i = 0; i < placeDataList.size(); i++) {
                                                    String data = placeDataList.get(i);
                                                    String sign = result.getPlacedInappSignatureList().get(i);
                                                    try {
                                                        if (HwPayUtils.isSupportedVersion()) {
                                                            array.add(data);
                                                        } else {
                                                            JSONObject jsonObject = JSON.parseObject(data);
                                                            if (jsonObject != null) {
                                                                array.add(jsonObject);
                                                            }
                                                        }
                                                        signArray.add(sign);
                                                    } catch (JSONException jsonException) {
                                                        FastLogUtils.e(LOG_TAG,
                                                                "obtainOwnedPurchases json exception");
                                                        sendCallback(200,
                                                                "obtainOwnedPurchases json exception",
                                                                OBTAIN_OWNED_RECORD_JS);
                                                        return;
                                                    }
                                                }
                                                resultJson.put("placedInappPurchaseDataList", array);
                                                resultJson.put("placedInappSignatureList", signArray);
                                            }
                                            // The service returnCode is used as the callback code.
                                            sendCallback(result.getReturnCode(), resultJson.toJSONString(),
                                                    OBTAIN_OWNED_RECORD_JS);
                                        } else {
                                            sendCallback(200,
                                                    "obtainOwnedPurchases result is null", OBTAIN_OWNED_RECORD_JS);
                                        }
                                    }
                                }).addOnFailureListener(new FailureCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                FastLogUtils.e(LOG_TAG, "obtainOwnedPurchaseRecord, fail");
                                JSONObject jsonObject = HwPayUtils.iapExceptionToJson(exception);
                                sendCallback(jsonObject.getInteger("statusCode"), jsonObject.toJSONString(),
                                        OBTAIN_OWNED_RECORD_JS);
                            }
                        });
                    }

                    @Override
                    public void onAuthFailed(int errorCode) {
                        // Fixed 1002 for any authorization failure.
                        sendCallback(1002, "obtainOwnedPurchaseRecord authorize configAuth fail!",
                                OBTAIN_OWNED_RECORD_JS);
                    }
                });

            } catch (Exception exception) {
                FastLogUtils.e(LOG_TAG, "obtainOwnedPurchaseRecord: Exception.");
                sendCallback(200, "obtainOwnedPurchaseRecord: Exception.!",
                        OBTAIN_OWNED_RECORD_JS);
            }
        } else {
            sendCallback(202,
                    "game obtainOwnedPurchaseRecord fail PARAMETER ERROR", OBTAIN_OWNED_RECORD_JS);
        }
    }

    /**
     * Pay
     * @param param param
     */
    @Override
    public void pay(String param) {
        // Legacy payment. parseOrderInfo turns the JSON into an order map, its applicationID
        // scopes a new payClient, and buildPayReq builds the request. Status 0 launches the
        // payment screen with request code 4001, so the outcome returns to the Activity's result
        // handler; any other status code is posted with that code in the message. Every answer
        // here goes through sendPayCallback to PAY_JS.
        FastLogUtils.i(LOG_TAG, "game pay start ");
        if (TextUtils.isEmpty(param)) {
            sendPayCallback(202, "game pay fail PARAMETER ERROR");
            return;
        }

        if (this.wxInstance != null && this.wxInstance.getContext() != null) {
            FastLogUtils.i(LOG_TAG, "game pay start " + param);
            modifyUsedService();
            Context mContext = this.wxInstance.getContext();
            if (!(mContext instanceof Activity)) {
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject(param);
                if (jsonObject == null) {
                    sendPayCallback(202, "game pay fail PARAMETER ERROR");
                    return;
                }
                final Activity activity = (Activity) mContext;
                HashMap<String, Object> orderRequest = parseOrderInfo(jsonObject);
                // The value is read through CommonUtils.castTo. The trim test also rejects ids
                // made only of whitespace: "  " trims to "" and gets 202.
                String appId = CommonUtils.castTo(orderRequest.get("applicationID"), String.class, true);
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appId.trim())) {
                    sendPayCallback(202, "game pay fail PARAMETER ERROR");
                    return;
                }

                FastLogUtils.i("GamePay", "init");

                // Stored in the field before the request, so getPayClient returns this client from
                // here on.
                payClient = Pay.getPayClient(activity);
                payClient.setSubAppId(appId);
                payClient.pay(buildPayReq(orderRequest)).addOnSuccessListener(new OnSuccessListener<PayResult>() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        if (payResult != null) {
                            Status status = payResult.getStatus();
                            int statusCode = status.getStatusCode();
                            // Only code 0 leads to the payment screen. A status of 5 posts code 5
                            // with data "game pay fail 5".
                            if (statusCode == 0) {
                                try {
                                    status.startResolutionForResult(activity, 4001);
                                } catch (IntentSender.SendIntentException exp) {
                                    FastLogUtils.e(LOG_TAG, "pay SendIntentException");
                                    sendPayCallback(200, "pay SendIntentException");
                                }
                            } else {
                                FastLogUtils.e(LOG_TAG, "pay payResult is null");
                                sendPayCallback(statusCode, "game pay fail " + statusCode);
                            }
                        } else {
                            FastLogUtils.e(LOG_TAG, "pay payResult is null");
                            sendPayCallback(200, "pay fail payResult is null!");
                        }
                    }
                }).addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        if (exception instanceof ApiException) {
                            ApiException apiException = (ApiException) exception;
                            int returnCode = apiException.getStatusCode();
                            FastLogUtils.e(LOG_TAG, "game  pay fail=" + returnCode);
                            // The ApiException status code is both the callback code and part of
                            // the message text.
                            sendPayCallback(returnCode, "game pay fail " + returnCode);
                        } else {
                            sendPayCallback(200, "game pay onFailure!");
                        }
                    }
                });
            } catch (JSONException | ApiException e) {
                FastLogUtils.e(LOG_TAG, "pay: JSONException.");
                sendPayCallback(200, "game pay fail JSONException!");
            }
        } else {
            sendPayCallback(202, "game pay fail PARAMETER ERROR");
        }
    }

    /**
     * Static, so it holds no reference to the bridge, only the WebView and the one URL it loads
     * when the posted task runs.
     */
    private static class LoadUrlRunnable implements Runnable {
        private WebView webView;
        private String url;

        public LoadUrlRunnable(WebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }

        @Override
        public void run() {
            // Runs on the WebView's thread, because postJavascript hands it to View.post.
            this.webView.loadUrl(this.url);
        }
    }
}
