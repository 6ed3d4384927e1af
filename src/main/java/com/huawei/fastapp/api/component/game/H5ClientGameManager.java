/*
 * Bridges calls from an H5 game page running in a WebView to the game-account base class and to
 * the HMS payment and IAP services, and sends each outcome back by running a JavaScript callback
 * on the page's HwFastappObject. Each entry point checks its JSON string argument, starts the
 * platform call, and in the asynchronous handler builds a JSON reply. That reply is formatted into
 * one of the javascript: URL templates and posted to the WebView by loadUrl. The entry points that
 * use an IapClient share one order: check the input, parse the nested request object, run
 * IapAgent.startAuth, and only in its onSuccess create the client and issue the request. Shared
 * state is the WebView given at construction, plus the public key and IapClient that
 * onCreatePurchaseIntent stores for the two getters.
 */
package com.huawei.fastapp.api.component.game;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.pay.e;
import com.huawei.android.hms.agent.pay.g.d;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.component.game.jsbridge.GameJsApi;
import com.huawei.fastapp.api.module.gameaccount.BaseGameManager;
import com.huawei.fastapp.api.module.gameaccount.callback.FloatWindowCallback;
import com.huawei.fastapp.api.module.gameaccount.callback.PlayerExtraInfoCallback;
import com.huawei.fastapp.api.module.gameaccount.callback.PlayerIdCallback;
import com.huawei.fastapp.api.module.gameaccount.callback.PlayerInfoUpdateCallback;
import com.huawei.fastapp.api.module.gameaccount.callback.SavePlayerInfoCallback;
import com.huawei.fastapp.api.module.gameaccount.callback.SubmitEventCallback;
import com.huawei.fastapp.api.service.hmspay.AuthCallback;
import com.huawei.fastapp.api.service.hmspay.IapAgent;
import com.huawei.fastapp.api.service.hmspay.PayUtils;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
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
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.huawei.hms.support.api.pay.ProductDetailResult;
import com.huawei.hms.support.api.pay.ProductPayResultInfo;
import com.huawei.hms.support.api.pay.PurchaseInfoResult;
import com.taobao.weex.WXSDKInstance;

import v1.c.j.h.h;
import v1.c.j.h.i;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * H5 client game manager
 */
public class H5ClientGameManager extends BaseGameManager implements GameJsApi {
    private static final String logTag = "H5ClientGameManager";
    /**
     * Each template below is a javascript: URL with a single %s that receives a serialized JSON
     * object, so the named HwFastappObject function is called with an object literal. Every
     * template must keep exactly one %s, because notifyPayResult, notifyProductPayResult and the
     * player-info handlers each pass exactly one format argument. A template with no %s would drop
     * the reply, and one with two would throw a MissingFormatArgumentException.
     */
    private static final String payCallbackJs = "javascript:HwFastappObject.onPayResult(%s);";
    private static final String savePlayerInfoCallbackJs = "javascript:HwFastappObject.onSavePlayerInfoResult(%s);";
    private static final String gameLoginCallbackJs = "javascript:HwFastappObject.onGameLoginResult(%s);";
    private static final String getCachePlayerIdCallbackJs = "javascript:HwFastappObject.onGetCachePlayerIdResult(%s);";
    private static final String getPlayerExtraInfoCallbackJs = "javascript:HwFastappObject.onGetPlayerExtraInfoResult(%s);";
    /**
     * The space before the opening parenthesis is still a valid JavaScript call expression, so
     * this template calls onSubmitPlayerEventResult just as the unspaced form would.
     */
    private static final String submitPlayerEventCallbackJs = "javascript:HwFastappObject.onSubmitPlayerEventResult (%s);";
    private static final String savePlayerInfoLegacyCallbackJs = "javascript:HwFastappObject.onSavePlayerInfoResult (%s);";
    private static final String gameLoginWithRealCallbackJs = "javascript:HwFastappObject.onGameLoginWithRealResult(%s);";
    private static final String productDetailsCallbackJs = "javascript:HwFastappObject.onGetProductDetailsResult(%s);";
    /**
     * This is the only public template, and notifyProductPayResult is public too, so code holding
     * this manager can post a reply to onCreatePurchaseIntentResult with them. Inside this class
     * it is used only by onCreatePurchaseIntent.
     */
    public static final String createPurchaseIntentCallbackJs = "javascript:HwFastappObject.onCreatePurchaseIntentResult(%s);";
    private static final String purchaseInfoCallbackJs = "javascript:HwFastappObject.onGetPurchaseInfoResult(%s);";
    private static final String productPayCallbackJs = "javascript:HwFastappObject.onProductPayResult(%s);";
    private static final String obtainOwnedPurchasesCallbackJs = "javascript:HwFastappObject.onObtainOwnedPurchasesResult(%s);";
    private static final String consumeOwnedPurchaseCallbackJs = "javascript:HwFastappObject.onConsumeOwnedPurchaseResult(%s);";
    private static final String obtainProductInfoCallbackJs = "javascript:HwFastappObject.onObtainProductInfoResult(%s);";
    private static final String isEnvReadyCallbackJs = "javascript:HwFastappObject.onIsEnvReadyResult(%s);";
    private static final String obtainOwnedPurchaseRecordCallbackJs = "javascript:HwFastappObject.onObtainOwnedPurchaseRecordResult(%s);";
    private static final String isSandboxActivatedCallbackJs = "javascript:HwFastappObject.onIsSandboxActivatedResult(%s);";
    private static final String startIapActivityCallbackJs = "javascript:HwFastappObject.onStartIapActivityResult(%s);";
    private static final String hasInstalledCallbackJs = "javascript:HwFastappObject.onHasInstalledResult(%s);";
    private static final String installCallbackJs = "javascript:HwFastappObject.onInstallResult(%s);";
    private static final String orderDetailCallbackJs = "javascript:HwFastappObject.onGetOrderDetailResult(%s);";
    /**
     * Written only by onCreatePurchaseIntent, and there before the request's other fields are
     * checked, then read through getPublicKey. It is null until the first such call. Every other
     * payment method declares its own local publicKey from its own request, which shadows this
     * field inside that method.
     */
    private String publicKey;
    /**
     * Set only inside onCreatePurchaseIntent's authorization success handler, to the client
     * created there, and returned by getAuthHuaweiId. It stays null until one authorization has
     * succeeded. Each later success replaces it with the newer client.
     */
    private IapClient iapClient;

    /**
     * The Web.
     */
    private WebView web = null;
    /**
     * A Runnable that carries one WebView and one URL so that loadUrl can be handed to View.post
     * and run on the thread that owns the view. Being a static nested class, it keeps no reference
     * to the manager, only to the view and the string.
     */
    private static class UrlLoadTask implements Runnable {
        private String url;

        private WebView webView;

        public UrlLoadTask(WebView webView, String url) {
            this.webView = webView;
            this.url = url;
        }

        @Override
        public void run() {
            // Loading a javascript: URL runs the script in the page that is already loaded instead
            // of navigating away, which is how every reply reaches HwFastappObject.
            webView.loadUrl(url);
        }
    }

    /**
     * H5 client game manager
     *
     * @param context    the context
     * @param webView    the web view
     * @param wxInstance the wxInstance
     */
    public H5ClientGameManager(Context context, WebView webView, WXSDKInstance wxInstance) {
        // The wxInstance used throughout the payment methods is not declared in this class. It is
        // the instance handed to the base class here, and those methods read its context and, for
        // the IAP calls, its app info.
        super(context, wxInstance);
        // The view is set once and never replaced. Some handlers check it for null before posting.
        // notifyPayResult, notifyProductPayResult and the shortcut handlers call loadUrl without
        // that check, and loadUrl calls post on it, so those paths need a non-null WebView.
        this.web = webView;
    }

    /**
     * Runs the pay flow that uses parseOrderInfo, buildPayReq and a_2.g.a, and reports through
     * onPayResult. Codes: 202 for empty input, a missing instance or context, a null parse or an
     * empty applicationID; 200 for a JSONException; 1001 when e.a returns false for a successful
     * result; otherwise the handler's retCode. Only JSONException is caught in this method.
     */
    @Override
    public void onPay(String jsonParam) {
        FastAppLog.info(logTag, "game pay start ");
        // Empty input, a missing instance or a missing context each reply 202 at once, before
        // markServiceUsed runs. A context that exists but is not an Activity passes this test and
        // is handled below.
        if (TextUtils.isEmpty(jsonParam) || wxInstance == null || wxInstance.getContext() == null) {
            notifyPayResult(202, "game pay fail PARAMETER ERROR");
            return;
        }
        FastAppLog.info(logTag, "game pay start " + jsonParam);
        markServiceUsed();
        Context context = wxInstance.getContext();
        // A non-Activity context ends the call here with no JavaScript reply at all.
        // markServiceUsed has already been called by this point.
        if (!(context instanceof Activity)) {
            return;
        }

        try {
            Activity activity = (Activity) context;
            // A body such as the text null parses to a null object and is answered with 202 below,
            // while text that is not JSON throws the JSONException caught at the end.
            final JSONObject jsonObject = JSON.parseObject(jsonParam);
            if (null == jsonObject) {
                notifyPayResult(202, "game pay fail PARAMETER ERROR");
                return;
            }

            final HashMap<String, Object> params = parseOrderInfo(jsonObject);
            // IntentUtils.getValue reads applicationID as a String from the parsed order map. A
            // value that is empty or holds only spaces, for example "   ", fails the trim test and
            // gives 202, so setup never runs with a blank ID.
            String appid = IntentUtils.getValue(params.get("applicationID"), String.class, true);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(appid.trim())) {
                notifyPayResult(202, "game pay fail PARAMETER ERROR");
                return;
            }
            FastAppLog.info("GamePay", "init");
            // Called with the Activity and the application ID before the request is sent. The
            // other methods that use a_2.g.a make the same a_2.a call first, with their own ID or,
            // in onGetOrderDetail, with null.
            v1.c.d.a.a.a_2.a(activity, appid, null, false);

            // Captured as a final local that shadows the field, so the handler below uses the key
            // from this request and not the one stored by onCreatePurchaseIntent.
            final String publicKey = IntentUtils.getValue(params.get("publicKey"), String.class, true);
            // The request is built from the parsed order map by buildPayReq, and the anonymous d
            // handler receives a return code and a PayResultInfo. Everything after this line runs
            // inside that handler, so its replies are not covered by the catch below unless the
            // handler runs before a_2.g.a returns.
            v1.c.d.a.a.a_2.g.a(buildPayReq(params),
                    new d() {
                        @Override
                        public void onResult(int retCode, PayResultInfo payResultInfo) {
                            // The success branch needs both retCode 0 and a non-null info object.
                            // Any other combination, including code 0 with a null object, takes
                            // the else branch and forwards retCode as it is, with the message
                            // "game pay fail" followed by that code.
                            if (retCode == 0 && payResultInfo != null) {
                                // pay success
                                JSONObject ret = new JSONObject();
                                try {
                                    JSONObject json = new JSONObject();
                                    // Nine fields are copied from the result into a nested object
                                    // under the key result. The whole wrapper is later serialized
                                    // to text, so the page gets it as a string inside data.
                                    json.put("returnCode", payResultInfo.getReturnCode());
                                    json.put("userName", payResultInfo.getUserName());
                                    json.put("orderID", payResultInfo.getOrderID());
                                    json.put("amount", payResultInfo.getAmount());
                                    json.put("errMsg", payResultInfo.getErrMsg());
                                    json.put("time", payResultInfo.getTime());
                                    json.put("requestId", payResultInfo.getRequestId());
                                    json.put("currency", payResultInfo.getCurrency());
                                    json.put("country", payResultInfo.getCountry());
                                    ret.put("result", json);
                                } catch (JSONException e) {
                                    FastAppLog.error(logTag, "gamepay JSONException.");
                                    notifyPayResult(200, "game pay JSONException!");
                                    return;
                                }
                                // Clear the cached eventId
                                clearPaidEventId();
                                // The cached event ID was cleared just above, before this boolean
                                // is looked at, so it is cleared whether the outcome is the
                                // success reply or the 1001 reply.
                                boolean checkSign = e.a(payResultInfo, publicKey);
                                FastAppLog.info(logTag, "gamepay success and checksign= " + checkSign);
                                if (checkSign) {
                                    // retCode is 0 here, and data holds the string form of
                                    // {"result":{...}}, for example
                                    // {"code":0,"data":"{\"result\":{\"orderID\":...}}"}. The page
                                    // has to parse data a second time to reach the fields.
                                    notifyPayResult(retCode, ret.toString());
                                } else {
                                    notifyPayResult(1001, "game pay check publickey fail!");
                                }
                            } else {
                                // pay failed
                                FastAppLog.error(logTag, "pay: onResult: pay fail=" + retCode);
                                notifyPayResult(retCode, "game pay fail " + retCode);
                            }

                        }
                    });
        } catch (JSONException e) {
            // Only a JSONException from parsing or building the reply arrives here, and it becomes
            // code 200.
            FastAppLog.error(logTag, "pay: JSONException.");
            notifyPayResult(200, "game pay fail JSONException!");
        }
    }

    /**
     * Passes the string to the base savePlayerInfo and replies {"code":n} through
     * onSavePlayerInfoResult, where n is whatever code the base callback gives. Nothing is posted
     * when web is null.
     */
    @Override
    public void onSavePlayerInfo(String playerInfoString) {
        FastAppLog.info(logTag, "game savePlayerInfo start ");
        super.savePlayerInfo(playerInfoString, new SavePlayerInfoCallback() {
            @Override
            public void onResult(int code) {
                JSONObject ret = new JSONObject();
                ret.put("code", code);
                FastAppLog.debug("savePlayerInfo Callback " + ret.toString());
                // Locale.ROOT keeps the formatting independent of the device locale. The JSON is
                // passed as the argument and not as the format, so a % inside it is copied through
                // unchanged.
                String jsCall = String.format(Locale.ROOT, savePlayerInfoCallbackJs, ret.toString());
                if (web != null) {
                    loadUrl(web, jsCall);
                }
            }
        });
    }

    /**
     * Runs authorizeWithFlag with the flag false and forwards the three callback values as code,
     * data and gameUserData, for example {"code":0,"data":sign,"gameUserData":info}, to
     * onGameLoginResult. The values are put as they arrive, so a null sign or info becomes a
     * missing or null member in the JSON.
     */
    @Override
    public void onGameLogin(String playerInfoString) {
        authorizeWithFlag(playerInfoString, false,
                (retCode, playerSign, playerInfo) -> {
                    JSONObject ret = new JSONObject();
                    ret.put("code", retCode);
                    ret.put("data", playerSign);
                    ret.put("gameUserData", playerInfo);
                    FastAppLog.debug("game loginCallback " + ret.toString());
                    String jsCall = String.format(Locale.ROOT, gameLoginCallbackJs, ret.toString());
                    if (web != null) {
                        loadUrl(web, jsCall);
                    }
                    FastAppLog.debug(logTag, "Other cases.");
                });
    }

    /**
     * Gane client on payResult
     *
     * @param retCode retCode
     * @param obj obj
     */
    private void notifyPayResult(int retCode, String obj) {
        // Wraps a code and a message as {"code":retCode,"data":obj}, with obj kept as a string
        // even when it holds JSON, and always targets onPayResult. onGetOrderDetail,
        // onGetPurchaseInfo, onProductPay and onGetProductDetails also route a null parse here, so
        // that case is answered through onPayResult.
        JSONObject ret = new JSONObject();
        ret.put("code", retCode);
        ret.put("data", obj);
        FastAppLog.debug("game payCallback " + ret.toString());
        String jsCall = String.format(Locale.ROOT, payCallbackJs, ret.toString());
        // Posts through loadUrl without checking web, so web must be non-null when any pay reply
        // is sent.
        loadUrl(web, jsCall);
    }

    /**
     * Replies {code, playerId} through onGetCachePlayerIdResult. The ID is forwarded only when the
     * code is 0; for any other code playerId is the empty string, even if the callback supplied a
     * value.
     */
    @Override
    public void getCachePlayerId() {
        super.getCachePlayerId2(new PlayerIdCallback() {
            @Override
            public void onResult(int retCode, String playerId) {
                FastAppLog.debug("getCachePlayerId Callback " + playerId);
                JSONObject ret = new JSONObject();
                ret.put("code", retCode);
                if (retCode == 0) {
                    ret.put("playerId", playerId);
                } else {
                    ret.put("playerId", "");
                }

                String jsCall = String.format(Locale.ROOT, getCachePlayerIdCallbackJs, ret.toString());
                if (web != null) {
                    loadUrl(web, jsCall);
                }
            }
        });

    }

    /**
     * Replies through onGetPlayerExtraInfoResult. With code 0 and an info object the reply holds
     * code, isAdult, playerId, playerDuration and isRealName; otherwise it holds only the code, so
     * code 7 gives just {"code":7}.
     */
    @Override
    public void getPlayerExtraInfo(String scope) {
        super.getPlayerExtraInfo2(scope, new PlayerExtraInfoCallback() {
            @Override
            public void onResult(int retCode, PlayerExtraInfo playerExtraInfo) {
                FastAppLog.debug("getPlayerExtraInfo Callback " + playerExtraInfo);
                // The initial capacity of 5 matches the largest number of keys put into this
                // object below.
                JSONObject ret = new JSONObject(5);
                ret.put("code", retCode);
                if (retCode == 0 && playerExtraInfo != null) {
                    ret.put("isAdult", playerExtraInfo.getIsAdult());
                    ret.put("playerId", playerExtraInfo.getPlayerId());
                    ret.put("playerDuration", playerExtraInfo.getPlayerDuration());
                    ret.put("isRealName", playerExtraInfo.getIsRealName());
                }
                if (web != null) {
                    String jsCall = String.format(Locale.ROOT, getPlayerExtraInfoCallbackJs, ret.toString());
                    loadUrl(web, jsCall);
                }
            }
        });
    }

    /**
     * Replies {code, transactionId} through onSubmitPlayerEventResult. A null ID is replaced by
     * the empty string. Unlike getCachePlayerId, a non-null ID is forwarded whatever the code is.
     */
    @Override
    public void submitPlayerEvent(String subjectCode) {
        super.submitPlayerEvent(subjectCode, new SubmitEventCallback() {
            @Override
            public void onResult(int retCode, String transactionId) {
                FastAppLog.debug("submitPlayerEvent Callback transactionId:" + transactionId);
                JSONObject ret = new JSONObject();
                ret.put("code", retCode);
                if (transactionId != null) {
                    ret.put("transactionId", transactionId);
                } else {
                    ret.put("transactionId", "");
                }

                if (web != null) {
                    String jsCall = String.format(Locale.ROOT, submitPlayerEventCallbackJs, ret.toString());
                    loadUrl(web, jsCall);
                }
            }
        });
    }

    /**
     * Same reply shape as onGameLogin, code, data and gameUserData, but the work is done by
     * loginWithCallback with the real-info string and the reply goes to onGameLoginWithRealResult.
     */
    @Override
    public void onGameLoginWithReal(String realInfoString) {
        super.loginWithCallback(realInfoString,
                (retCode, playerSign, playerInfo) -> {
                    JSONObject ret = new JSONObject();
                    ret.put("code", retCode);
                    ret.put("data", playerSign);
                    ret.put("gameUserData", playerInfo);
                    FastAppLog.debug("game loginCallback " + ret.toString());
                    String jsCall = String.format(Locale.ROOT, gameLoginWithRealCallbackJs, ret.toString());
                    if (web != null) {
                        loadUrl(web, jsCall);
                    }
                });
    }

    /**
     * Hands the string to savePlayerInfoToHms and replies {"code":n}. The template it uses calls
     * the same onSavePlayerInfoResult function as onSavePlayerInfo, so the page cannot tell the
     * two replies apart by function name.
     */
    @Override
    public void onSavePlayerInfoWithReal(String realInfoString) {
        super.savePlayerInfoToHms(realInfoString, new PlayerInfoUpdateCallback() {
            @Override
            public void onResult(int retCode) {
                FastAppLog.debug("getPlayerExtraInfo Callback retCode:" + retCode);
                JSONObject ret = new JSONObject();
                ret.put("code", retCode);
                if (web != null) {
                    String jsCall = String.format(Locale.ROOT, savePlayerInfoLegacyCallbackJs, ret.toString());
                    loadUrl(web, jsCall);
                }
            }
        });
    }

    /**
     * Goes through succeedNoop with the position string. The callback only logs, so no JavaScript
     * reply is posted for this call.
     */
    @Override
    public void onShowFloatWindow(String position) {
        super.succeedNoop(position, new FloatWindowCallback() {
            @Override
            public void onResult(int code, String msg) {
                FastAppLog.debug(logTag, "showFloatWindow do nothing");
            }
        });
    }

    /**
     * Goes through succeedWithoutAction with the position string. As with onShowFloatWindow, the
     * callback only logs and posts nothing to the page.
     */
    @Override
    public void onHideFloatWindow(String position) {
        super.succeedWithoutAction(position, new FloatWindowCallback() {
            @Override
            public void onResult(int code, String msg) {
                FastAppLog.debug(logTag, "showFloatWindow do nothing");
            }
        });
    }

    /**
     * Installs a shortcut through installShortcut and replies through onInstallResult. The code is
     * 0 when the method name the listener receives equals the method name of a success Result, and
     * -1 for any other name.
     */
    @Override
    public void onInstall(String shortcutName) {
        super.installShortcut(shortcutName, new v1.c.h.a.a_2() {
            @Override
            public void a(String methodName, Object[] o) {
                JSONObject ret = new JSONObject();
                // A fresh success Result is built on each comparison just to read its method name.
                ret.put("code", methodName.equals(Result.builder().success().getMethod()) ?
                    0 : -1);
                // o[0] is read without checking the array length, so the listener needs at least
                // one argument. It is added as data only when it is a String; any other type
                // leaves data out of the reply.
                if (o[0] instanceof String) {
                    ret.put("data", (String) o[0]);
                }
                FastAppLog.debug("game install " + ret.toString());
                String jsCall = String.format(Locale.ROOT, installCallbackJs, ret.toString());
                loadUrl(web, jsCall);
            }
        });
    }

    /**
     * Replies {code, hasInstalled} through onHasInstalledResult, with the code worked out from the
     * method name as in onInstall.
     */
    @Override
    public void checkInstalled() {
        super.hasShortcutInstalled(new v1.c.h.a.a_2() {
            @Override
            public void a(String methodName, Object[] o) {
                JSONObject ret = new JSONObject();
                ret.put("code", methodName.equals(Result.builder().success().getMethod()) ?
                        0 : -1);
                // hasInstalled falls back to false whenever the first argument is not a Boolean,
                // and that includes a null first argument, since instanceof is false for null.
                if (o[0] instanceof Boolean) {
                    ret.put("hasInstalled", (Boolean) o[0]);
                } else {
                    ret.put("hasInstalled", false);
                }
                FastAppLog.debug("game hasInstalled " + ret.toString());
                String jsCall = String.format(Locale.ROOT, hasInstalledCallbackJs, ret.toString());
                loadUrl(web, jsCall);
            }
        });
    }

    /**
     * Reads ownedPurchasesReq, requires applicationID, publicKey and a priceType key, authorizes,
     * then queries owned purchases. It returns only the entries for which e.a returns true with
     * publicKey. Codes: 202 for input problems, 1002 when authorization fails, 200 for a null
     * result, a JSON error or any exception on this thread, the statusCode from exceptionToJson on
     * a failed query, and otherwise the result's return code.
     */
    @Override
    public void onObtainOwnedPurchases(String productOwnedPurchasesReq) {
        FastAppLog.info(logTag, "game obtainOwnedPurchases start ");
        // Same first gate as the other IAP methods: empty text, a missing instance or a missing
        // context each reply 202 right away.
        if (TextUtils.isEmpty(productOwnedPurchasesReq) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game obtainOwnedPurchases fail PARAMETER ERROR",
                    obtainOwnedPurchasesCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game obtainOwnedPurchases start " + productOwnedPurchasesReq);
        Context context = wxInstance.getContext();
        // A non-Activity context ends the call with no reply, because both the client and the
        // authorization below need the Activity.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            Activity activity = (Activity) context;
            // A body that parses to null makes the getJSONObject call throw, and the outer catch
            // turns that into code 200 rather than 202.
            JSONObject jsonObject = JSON.parseObject(productOwnedPurchasesReq);
            final JSONObject ownedPurchasesReqJson = jsonObject.getJSONObject("ownedPurchasesReq");
            if (ownedPurchasesReqJson == null) {
                notifyProductPayResult(202, "game productPay fail ownedPurchasesReq isEmpty",
                        obtainOwnedPurchasesCallbackJs);
                return;
            }
            final String applicationId = ownedPurchasesReqJson.getString("applicationID");
            final String publicKey = ownedPurchasesReqJson.getString("publicKey");
            if (TextUtils.isEmpty(applicationId)) {
                notifyProductPayResult(202, "game obtainOwnedPurchases fail applicationID isEmpty",
                        obtainOwnedPurchasesCallbackJs);
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                notifyProductPayResult(202, "game obtainOwnedPurchases fail publicKey isEmpty",
                        obtainOwnedPurchasesCallbackJs);
                return;
            }
            // Only presence is tested. Any priceType value, including 0, passes, while a key
            // holding JSON null counts as missing and gives 202.
            if (ownedPurchasesReqJson.get("priceType") == null) {
                notifyProductPayResult(202, "game obtainOwnedPurchases fail priceType isEmpty",
                        obtainOwnedPurchasesCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "applicationID:" + applicationId);
            // The checked object is serialized and parsed back into OwnedPurchasesReq, so fastjson
            // binds its keys to the request bean's properties by name.
            final OwnedPurchasesReq req = JSON.parseObject(ownedPurchasesReqJson.toString(), OwnedPurchasesReq.class);
            // Nothing in this callback runs until IapAgent.startAuth below answers. onFailure
            // replies 1002 and onSuccess performs the query, so every IAP call here depends on
            // that authorization first.
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess() {
                    // A new client is created for this Activity and application ID on every call.
                    // It is not stored in the iapClient field; only onCreatePurchaseIntent does
                    // that.
                    IapClient mClient = Iap.getIapClient(activity, applicationId);
                    FastAppLog.info(logTag, "priceType:" + ownedPurchasesReqJson.getInteger("priceType"));
                    // The handler with onSuccess receives the OwnedPurchasesResult. The handler
                    // with onFailure receives an Exception, which is turned into a reply by
                    // PayUtils.exceptionToJson.
                    mClient.obtainOwnedPurchases(req).a(new i<OwnedPurchasesResult>() {
                        @Override
                        public void onSuccess(OwnedPurchasesResult result) {
                            if (result != null) {
                                JSONObject retBean = new JSONObject();
                                retBean.put("returnCode", result.getReturnCode());
                                // continuationToken and itemList are added only when they are
                                // non-empty, so their absence in the reply stands for no token or
                                // no items rather than an error.
                                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                    retBean.put("continuationToken", result.getContinuationToken());
                                }
                                retBean.put("errMsg", result.getErrMsg());
                                List<String> itemList = result.getItemList();
                                if (itemList != null && itemList.size() > 0) {
                                    retBean.put("itemList", itemList);
                                }
                                List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                                if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0) {
                                    JSONArray purchaseDataArray = new JSONArray();
                                    JSONArray sginaturearray = new JSONArray();
                                    // Entries are paired by index: the i-th signature from
                                    // getInAppSignature belongs to the i-th purchase data string,
                                    // so the signature list must be at least as long as the data
                                    // list. An entry for which e.a returns false is left out of
                                    // both arrays.
                                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                        String purchaseData = inAppPurchaseDataList.get(i);
                                        String signature = result.getInAppSignature().get(i);
                                        try {
                                            boolean checkStatus = e.a(purchaseData, signature, publicKey);
                                            if (checkStatus) {
                                                JSONObject data = JSON.parseObject(purchaseData);
                                                if (data != null) {
                                                    purchaseDataArray.add(data);
                                                    FastAppLog.debug(logTag, " data =" + data);
                                                }
                                                // The signature is kept whenever e.a returns true,
                                                // even if the data parsed to null, so in that case
                                                // the signature array can hold one more entry than
                                                // the data array.
                                                sginaturearray.add(signature);
                                            }
                                        } catch (JSONException e) {
                                            FastAppLog.error("obtainOwnedPurchases json exception");
                                            notifyProductPayResult(200, "obtainOwnedPurchases json exception",
                                                    obtainOwnedPurchasesCallbackJs);
                                            return;
                                        }
                                    }
                                    // If purchaseDataArray is empty, information verification fails
                                    retBean.put("inAppPurchaseDataList", purchaseDataArray);
                                    retBean.put("inAppSignature", sginaturearray);
                                }
                                // The placed purchases go through the same index pairing and
                                // filtering as above, against getPlacedInappSignatureList, and end
                                // up under their own two keys.
                                List<String> placedInappPurchaseDataList = result.getPlacedInappPurchaseDataList();
                                if (placedInappPurchaseDataList != null && placedInappPurchaseDataList.size() > 0) {
                                    JSONArray purchaseList = new JSONArray();
                                    JSONArray signatureList = new JSONArray();
                                    for (int i = 0; i < placedInappPurchaseDataList.size(); i++) {
                                        String purchaseData = placedInappPurchaseDataList.get(i);
                                        String signature = result.getPlacedInappSignatureList().get(i);
                                        try {
                                            boolean checkStatus = e.a(purchaseData, signature, publicKey);
                                            if (checkStatus) {
                                                JSONObject data = JSON.parseObject(purchaseData);
                                                if (data != null) {
                                                    purchaseList.add(data);
                                                    FastAppLog.debug(logTag, " data =" + data);
                                                }
                                                signatureList.add(signature);
                                            }
                                        } catch (JSONException e) {
                                            FastAppLog.error(logTag, "obtainOwnedPurchases json exception");
                                            notifyProductPayResult(200, "obtainOwnedPurchases json exception",
                                                    obtainOwnedPurchasesCallbackJs);
                                            return;
                                        }
                                    }
                                    // If purchaseList is empty, information verification fails
                                    retBean.put("placedInappPurchaseDataList", purchaseList);
                                    retBean.put("placedInappSignatureList", signatureList);
                                }
                                // The reply code is the result's own return code, not a fixed 0,
                                // and data is the JSON text of retBean, for example
                                // {"returnCode":0,"errMsg":...,"inAppPurchaseDataList":[...],"inAppSignature":[...]}.
                                notifyProductPayResult(result.getReturnCode(), retBean.toJSONString(),
                                        obtainOwnedPurchasesCallbackJs);
                            } else {
                                notifyProductPayResult(200, "obtainOwnedPurchases result is null",
                                        obtainOwnedPurchasesCallbackJs);
                            }
                        }
                    }).a(new h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(logTag, "obtainOwnedPurchases, fail");
                            JSONObject jsonObj = PayUtils.exceptionToJson(e);
                            // getInteger returns a boxed value that is unboxed into the int code,
                            // so the JSON built by exceptionToJson has to contain statusCode. The
                            // whole object is sent as the data text.
                            notifyProductPayResult(jsonObj.getInteger("statusCode"), jsonObj.toJSONString(),
                                    obtainOwnedPurchasesCallbackJs);
                        }
                    });
                }

                // Any authorization failure gives 1002 whatever rtn is; the value of rtn itself is
                // not passed on to the page.
                @Override
                public void onFailure(int rtn) {
                    // failed
                    notifyProductPayResult(1002, "obtainOwnedPurchases authorize configAuth fail!",
                            obtainOwnedPurchasesCallbackJs);
                }
            };
            // The cast to FastSDKInstance throws ClassCastException for any other wxInstance type,
            // and the catch below reports that as 200. The subject code from the app info is
            // passed with the application ID to startAuth.
            IapAgent.startAuth(context,
                    applicationId,
                    ((FastSDKInstance) wxInstance).getAppInfo().getSubjectCode(),
                    authCallback);
        } catch (Exception e) {
            // This catches what is thrown on the calling thread while the method runs, including
            // from startAuth itself. Exceptions inside the handlers are caught here only if those
            // handlers run before startAuth returns.
            FastAppLog.error(logTag, "obtainOwnedPurchases: Exception.");
            notifyProductPayResult(200, "obtainOwnedPurchases: Exception.!", obtainOwnedPurchasesCallbackJs);
        }
    }

    /**
     * Queries the details of one order. requestId and publicKey come straight from the top-level
     * JSON, the request is built by PayUtils.buildOrderRequest, and every reply except the
     * null-parse case goes to onGetOrderDetailResult.
     */
    @Override
    public void onGetOrderDetail(String payResultString) {
        FastAppLog.info(logTag, "game getOrderDetail start ");
        // Judges the input parameter
        if (TextUtils.isEmpty(payResultString) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game getOrderDetail fail PARAMETER ERROR", orderDetailCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game getOrderDetail start " + payResultString);
        Context context = wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            Activity activity = (Activity) context;
            final JSONObject jsonObject = JSON.parseObject(payResultString);
            // A parse to null is answered with 202 through notifyPayResult, so this case reaches
            // onPayResult instead of onGetOrderDetailResult.
            if (null == jsonObject) {
                // Return in case of invalid request parameters
                notifyPayResult(202, "game getOrderDetail fail PARAMETER ERROR");
                return;
            }
            FastAppLog.info("game getOrderDetail", "init start");
            final String requestId = jsonObject.getString("requestId");
            // The a_2.a call comes before the request as in the other methods, but here it gets no
            // application ID, only the Activity.
            v1.c.d.a.a.a_2.a(activity, null, null, false);
            FastAppLog.info("game getOrderDetail", "init end");
            // requestId and publicKey may be absent; getString then returns null, and requestId is
            // used only in the log lines of the handler.
            final String publicKey = jsonObject.getString("publicKey");
            v1.c.d.a.a.a_2.g.a(PayUtils.buildOrderRequest(jsonObject),
                new com.huawei.android.hms.agent.pay.g.a_2() {
                    @Override
                    public void onResult(int retCode, OrderResult payResultInfo) {
                        // Check whether the request completes API calling by verifying whether the result object
                        // is null.
                        FastAppLog.debug(logTag, "game getOrderDetail: reqId=" + requestId +
                                "  retCode=" + retCode);
                        // The result is accepted only when it exists and its own return code
                        // equals retCode. A mismatch, such as retCode 0 with a return code of 5,
                        // takes the outer else and is sent with retCode and the fixed failure
                        // message.
                        if (payResultInfo != null && payResultInfo.getReturnCode() == retCode) {
                            if (retCode == 0) {
                                // With retCode 0 and matching codes, a false result from this call
                                // gives 1001 instead of the order data.
                                boolean checkRst = com.huawei.android.hms.agent.pay.e.a(payResultInfo, publicKey);
                                FastAppLog.debug(logTag, "game getOrderDetail: reqId=" + requestId +
                                        " retCode=" + retCode + "checkRst =" + checkRst);
                                if (checkRst) {
                                    // orderResultToJson builds the data, and toString gives its
                                    // JSON text, which is sent as a string inside data.
                                    JSON resValue = PayUtils.orderResultToJson(payResultInfo);
                                    notifyProductPayResult(retCode, resValue.toString(), orderDetailCallbackJs);
                                } else {
                                    FastAppLog.debug(logTag, "getOrderDetail: Failed to verify signature, pay failed");
                                    notifyProductPayResult(1001, "getOrderDetail check publicKey fail!",
                                            orderDetailCallbackJs);
                                }
                            } else {
                                FastAppLog.error(logTag, "getOrderDetail: onResult: pay fail=" + retCode);
                                notifyProductPayResult(retCode, "getOrderDetail fail!", orderDetailCallbackJs);
                            }
                        } else {
                            FastAppLog.error(logTag, "getOrderDetail: onResult:  fail=" + retCode);
                            notifyProductPayResult(retCode, "getOrderDetail fail!", orderDetailCallbackJs);
                        }
                    }
                });
        } catch (Exception e) {
            FastAppLog.error(logTag, "game getOrderDetail: Exception.");
            notifyProductPayResult(200, "game getOrderDetail Exception!", orderDetailCallbackJs);
        }
    }

    /**
     * Queries purchase information, possibly over several pages. It checks appId, runs a_2.a with
     * it, then starts queryPurchaseInfo at pageNo with one empty result object and one empty array
     * that every page's handler shares.
     */
    @Override
    public void onGetPurchaseInfo(String purchaseInfoString) {
        FastAppLog.info(logTag, "game getPurchaseInfo start ");
        // Judges the input parameter
        if (TextUtils.isEmpty(purchaseInfoString) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game getPurchaseInfo fail PARAMETER ERROR", purchaseInfoCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game getPurchaseInfo start " + purchaseInfoString);
        Context context = wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            Activity activity = (Activity) context;
            final JSONObject jsonObject = JSON.parseObject(purchaseInfoString);
            if (null == jsonObject) {
                // Return in case of invalid request parameters
                notifyPayResult(202, "game getPurchaseInfo fail PARAMETER ERROR");
                return;
            }
            // This method reads the key appId, while onPay, onProductPay and onGetProductDetails
            // read applicationID.
            String appId = jsonObject.getString("appId");
            if (TextUtils.isEmpty(appId)) {
                notifyProductPayResult(202, "game getPurchaseInfo fail appId isEmpty", purchaseInfoCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "getPurchaseInfo init start");
            v1.c.d.a.a.a_2.a(activity, appId, null, false);
            FastAppLog.info(logTag, "getPurchaseInfo init end");
            final String publicKey = jsonObject.getString("publicKey");
            // pageNo defaults to 1 when the key is absent. For {"pageNo":3} the paging starts at
            // page 3. A key present with JSON null unboxes to a NullPointerException, which the
            // catch below reports as 200.
            long pageNo = jsonObject.containsKey("pageNo") ? jsonObject.getInteger("pageNo") : 1L;
            JSONObject resJson = new JSONObject();
            // Created once here and passed down through every recursive call, so the items of all
            // pages that pass their check collect in this one array.
            JSONArray subscriptionList = new JSONArray();
            queryPurchaseInfo(jsonObject, publicKey, pageNo, resJson, subscriptionList);
        } catch (Exception e) {
            FastAppLog.error(logTag, "getPurchaseInfo: Exception.");
            notifyProductPayResult(200, "getPurchaseInfo Exception!", purchaseInfoCallbackJs);
        }
    }

    /**
     * Sends one request built from requestJson by buildPurchaseInfoRequest and, when e.a returns
     * true for the result, appends that page's items to purchaseInfos. The same requestJson, key,
     * result object and array are passed to each later page; pageNo is used for the page-count
     * comparison and for logging.
     */
    private void queryPurchaseInfo(final JSONObject requestJson, final String publicKey,
                                   final long pageNo, final JSONObject resultJson, final JSONArray purchaseInfos) {
        v1.c.d.a.a.a_2.g.a(PayUtils.buildPurchaseInfoRequest(requestJson),
                new com.huawei.android.hms.agent.pay.g.c() {
                    @Override
                    public void onResult(int retCode, PurchaseInfoResult result) {
                        // Only code 0 with a non-null result is examined. Any other code is
                        // forwarded with a fixed message, and no further page is requested.
                        if (retCode == 0 && result != null) {
                            try {
                                // Each page is checked on its own. A false result on any page
                                // posts 1001 and stops paging from that page, though replies
                                // already posted by earlier pages stand.
                                boolean checkSign = com.huawei.android.hms.agent.pay.e.a(result, publicKey);
                                FastAppLog.debug(logTag, "getPurchaseInfo: pageNo=" + pageNo + " checkSign=" + checkSign);
                                if (checkSign) {
                                    List<PurchaseInfo> list = result.getPurchaseInfoList();
                                    if (list != null) {
                                        for (PurchaseInfo info : list) {
                                            purchaseInfos.add(PayUtils.purchaseInfoToJson(info));
                                        }
                                    }
                                    // pageCount comes from the page just received, so the stop
                                    // condition follows what the latest result reports.
                                    long pageCount = result.getPageCount();
                                    // Request the next page; its items accumulate in purchaseInfos
                                    if (pageNo < pageCount) {
                                        queryPurchaseInfo(requestJson, publicKey, pageNo + 1, resultJson, purchaseInfos);
                                    }
                                    // With pageNo 1 and pageCount 3, page 1's handler requests
                                    // page 2 and then posts its own reply, page 2 does the same
                                    // for page 3, and page 3 posts without recursing. The page can
                                    // therefore receive one reply per page; in each, rtnCode,
                                    // pageCount and sign come from that page, while
                                    // purchaseInfoList is the shared array at that moment.
                                    resultJson.put("rtnCode", result.getRtnCode());
                                    resultJson.put("pageCount", result.getPageCount());
                                    resultJson.put("sign", result.getSign());
                                    resultJson.put("purchaseInfoList", purchaseInfos);
                                    // The code sent is retCode, which is 0 on this branch; the
                                    // page's own rtnCode is only inside the data text.
                                    notifyProductPayResult(retCode, resultJson.toString(), purchaseInfoCallbackJs);
                                } else {
                                    notifyProductPayResult(1001, "getPurchaseInfo check publicKey fail!",
                                        purchaseInfoCallbackJs);
                                }
                            } catch (Exception e) {
                                FastAppLog.error(logTag, "getPurchaseInfo: Exception.");
                                notifyProductPayResult(200, "getPurchaseInfo Exception!", purchaseInfoCallbackJs);
                            }
                        } else {
                            // Failures are forwarded with the original retCode, so the page sees
                            // the same number the handler received.
                            FastAppLog.error(logTag, "getPurchaseInfo: onResult: getPurchaseInfo fail=" + retCode);
                            notifyProductPayResult(retCode, "getPurchaseInfo fail!", purchaseInfoCallbackJs);
                        }
                    }
                });
    }

    /**
     * Pays for a product. It requires applicationID, runs a_2.a with it, sends the request built
     * by buildProductPayRequest, and replies through onProductPayResult, except for a null parse,
     * which goes to onPayResult.
     */
    @Override
    public void onProductPay(String payResultString) {
        FastAppLog.info(logTag, "game productPay start ");
        // Judges the input parameter
        if (TextUtils.isEmpty(payResultString) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game productPay fail PARAMETER ERROR", productPayCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game productPay start " + payResultString);
        // markServiceUsed runs after the input gate but before the Activity check, so a
        // non-Activity context still marks the service as used.
        markServiceUsed();
        Context context = wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            Activity activity = (Activity) context;
            // Initiating Payment
            final JSONObject jsonObject = JSON.parseObject(payResultString);
            if (null == jsonObject) {
                // Return in case of invalid request parameters
                notifyPayResult(202, "game productPay fail PARAMETER ERROR");
                return;
            }

            // The request text is passed as a whole to buildProductPayRequest; only applicationID
            // and publicKey are read here.
            String appId = jsonObject.getString("applicationID");
            if (TextUtils.isEmpty(appId)) {
                notifyProductPayResult(202, "game productPay fail appid isEmpty", productPayCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "game productPay init start");
            v1.c.d.a.a.a_2.a(activity, appId, null, false);
            FastAppLog.info(logTag, "game productPay init end");
            final String publicKey = jsonObject.getString("publicKey");
            v1.c.d.a.a.a_2.g.a(PayUtils.buildProductPayRequest(jsonObject),
                    new com.huawei.android.hms.agent.pay.g.e() {
                        @Override
                        public void onResult(int retCode, ProductPayResultInfo chargeResultInfo) {
                            // Check whether the request completes API calling by verifying whether the result object is null.
                            if (retCode == 0 && chargeResultInfo != null) {
                                // As in onPay, the cached event ID is cleared before the result of
                                // e.a is used, so a 1001 reply still clears it.
                                boolean checkSign = com.huawei.android.hms.agent.pay.e.a(chargeResultInfo, publicKey);
                                FastAppLog.debug(logTag, "PMS pay: onResult: pay success and checksign=" + checkSign + "\n");
                                // Clear the cached eventId
                                clearPaidEventId();
                                if (checkSign) {
                                    // productPayResultToJson builds the data, and its text is sent
                                    // as a string with code 0.
                                    JSON resValue = PayUtils.productPayResultToJson(chargeResultInfo);
                                    notifyProductPayResult(retCode, resValue.toString(), productPayCallbackJs);
                                } else {
                                    notifyProductPayResult(1001, "game productPay check publicKey fail!",
                                            productPayCallbackJs);
                                }
                            } else {
                                // pay failed
                                FastAppLog.error(logTag, "game productPay: onResult: pay fail=" + retCode);
                                // Any non-zero code, or 0 with a null result, is forwarded as
                                // retCode with a fixed message.
                                notifyProductPayResult(retCode, "productPay fail!", productPayCallbackJs);
                            }
                        }
                    });

        } catch (Exception e) {
            FastAppLog.error(logTag, "productPay: Exception.");
            // pay failed
            notifyProductPayResult(200, "productPay Exception!", productPayCallbackJs);
        }
    }

    /**
     * Fetches product details. PayUtils.parseProductDetailParams turns the JSON into a string map,
     * the applicationID from that map drives a_2.a, and the reply lists found and failed products
     * separately through onGetProductDetailsResult.
     */
    @Override
    public void onGetProductDetails(String productDetailsString) {
        FastAppLog.info(logTag, "game getProductDetails start");
        // Judges the input parameter
        if (TextUtils.isEmpty(productDetailsString) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game getProductDetails fail PARAMETER ERROR", productDetailsCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game getProductDetails start " + productDetailsString);
        Context context = wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            Activity activity = (Activity) context;
            final JSONObject jsonObject = JSON.parseObject(productDetailsString);
            if (null == jsonObject) {
                // Return in case of invalid request parameters
                notifyPayResult(202, "game getProductDetails fail PARAMETER ERROR");
                return;
            }
            // Only applicationID is read from the map here; the whole map is handed to
            // buildProductDetailRequest below.
            HashMap<String, String> params = PayUtils.parseProductDetailParams(jsonObject);
            final String appID = params.get("applicationID");
            if (TextUtils.isEmpty(appID)) {
                notifyProductPayResult(202, "game getProductDetails fail PARAMETER ERROR",
                        productDetailsCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "game getProductDetailsinit start");
            v1.c.d.a.a.a_2.a(activity, appID, null, false);
            FastAppLog.info(logTag, "game getProductDetails init end");
            v1.c.d.a.a.a_2.g.a(PayUtils.buildProductDetailRequest(params),
                    new com.huawei.android.hms.agent.pay.g.b_2() {
                        @Override
                        public void onResult(int retCode, final ProductDetailResult result) {
                            // A non-zero code or a missing result is forwarded with that code and
                            // a fixed message, and no partial lists are sent.
                            if (result == null || retCode != 0) {
                                notifyProductPayResult(retCode, "game getProductDetails: error",
                                        productDetailsCallbackJs);
                                FastAppLog.debug(logTag, "game getProductDetails: error=" + retCode + "\n");
                            } else {
                                FastAppLog.debug(logTag, "game getProductDetails: getRequestId=" +
                                        result.getRequestId() + " rstCode=" + retCode);
                                // Obtain the list of product details.
                                List<ProductDetail> list = result.getProductList();
                                // The reply always holds requestId, productList and failList, and
                                // a null product or fail list becomes an empty array. For example,
                                // one found product and no failures gives productList with one
                                // entry and failList [].
                                final JSONObject resJson = new JSONObject();
                                resJson.put("requestId", result.getRequestId());
                                final JSONArray productDetails = new JSONArray();
                                final JSONArray failProducts = new JSONArray();
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        productDetails.add(PayUtils.productDetailToJson(list.get(i)));
                                    }
                                }
                                resJson.put("productList", productDetails);
                                //obtain failed list
                                List<ProductFailObject> failList = result.getFailList();
                                if (null != failList) {
                                    for (int i = 0; i < failList.size(); i++) {
                                        failProducts.add(PayUtils.productFailToJson(failList.get(i)));
                                    }
                                }
                                resJson.put("failList", failProducts);
                                notifyProductPayResult(retCode, resJson.toString(), productDetailsCallbackJs);
                            }
                        }
                    });
        } catch (Exception e) {
            FastAppLog.error(logTag, "game getProductDetails: Exception.");
            notifyProductPayResult(200, "game getProductDetails Exception!", productDetailsCallbackJs);
        }
    }

    /**
     * Creates a purchase intent and launches its resolution screen. Unlike the other IAP methods
     * it writes two fields, publicKey and iapClient, which the public getters expose.
     */
    @Override
    public void onCreatePurchaseIntent(String purchaseIntentReq) {
        FastAppLog.info(logTag, "game createPurchaseIntent start ");
        if (TextUtils.isEmpty(purchaseIntentReq) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202,
                    "game createPurchaseIntent fail PARAMETER ERROR", createPurchaseIntentCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game createPurchaseIntent start " + purchaseIntentReq);
        // markServiceUsed runs after the input gate and before the Activity check, as in onPay and
        // onProductPay.
        markServiceUsed();
        Context context = wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(purchaseIntentReq);
            final JSONObject reqJson = jsonObject.getJSONObject("purchaseIntentReq");
            if (reqJson == null) {
                notifyProductPayResult(202, "game productPay fail purchaseIntentReq isEmpty",
                        createPurchaseIntentCallbackJs);
                return;
            }
            final String applicationId = reqJson.getString("applicationID");
            // The field is overwritten here, before applicationId, productId and the key itself
            // are checked, so a request rejected with 202 still replaces the stored key with
            // whatever this request held, including null.
            publicKey = reqJson.getString("publicKey");
            final String productId = reqJson.getString("productId");
            if (TextUtils.isEmpty(applicationId)) {
                notifyProductPayResult(202, "game createPurchaseIntent fail applicationID isEmpty",
                        createPurchaseIntentCallbackJs);
                return;
            }
            if (TextUtils.isEmpty(productId)) {
                notifyProductPayResult(202, "game createPurchaseIntent fail productId isEmpty",
                        createPurchaseIntentCallbackJs);
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                notifyProductPayResult(202, "game obtainProductInfo fail publicKeyPay isEmpty",
                        createPurchaseIntentCallbackJs);
                return;
            }
            // priceType is tested only for presence, as in onObtainOwnedPurchases, and is then
            // bound into the request bean.
            if (reqJson.get("priceType") == null) {
                notifyProductPayResult(202, "game obtainProductInfo fail priceType isEmpty",
                        createPurchaseIntentCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "appId:" + applicationId);
            final Activity activity = (Activity) context;
            // The whole checked object is parsed into PurchaseIntentReq, so productId and
            // priceType reach the request through fastjson's property binding.
            final PurchaseIntentReq req = JSON.parseObject(reqJson.toString(), PurchaseIntentReq.class);
            // If authorize is success, call callback will call here
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess() {
                    // Intanace IAPclient
                    IapClient mClient = Iap.getIapClient(activity, applicationId);
                    // Stored before the request is issued, so getAuthHuaweiId returns this client
                    // from here on, even if the request below fails.
                    iapClient = mClient;
                    mClient.createPurchaseIntent(req).a(new i<PurchaseIntentResult>() {
                        @Override
                        public void onSuccess(PurchaseIntentResult result) {
                            FastAppLog.info(logTag, "createPurchaseIntent success");
                            if (result == null) {
                                FastAppLog.error(logTag, "createPurchaseIntentWithPrice result is null");
                                notifyProductPayResult(200, "createPurchaseIntent result is null",
                                        createPurchaseIntentCallbackJs);
                                return;
                            }
                            // A null result or a null status each reply 200. Only a status with a
                            // resolution moves on to the screen.
                            Status status = result.getStatus();
                            if (status == null) {
                                notifyProductPayResult(200, "createPurchaseIntent status is null",
                                        createPurchaseIntentCallbackJs);
                                return;
                            }
                            if (status.hasResolution()) {
                                try {
                                    // The resolution is started from the Activity with request
                                    // code 4002, and Android delivers its outcome to that
                                    // Activity's result callback under that code. No JavaScript
                                    // reply is posted from this handler when the launch succeeds.
                                    status.startResolutionForResult(activity, 4002);
                                } catch (IntentSender.SendIntentException exp) {
                                    FastAppLog.error(logTag, "IntentSender.SendIntentException");
                                    // If the launch throws, the reply uses the result's return
                                    // code rather than 200.
                                    notifyProductPayResult(result.getReturnCode(), "IntentSender.SendIntentException",
                                            createPurchaseIntentCallbackJs);
                                }
                            } else {
                                FastAppLog.error(logTag, "status not  hasResolution");
                                // A status without a resolution gives 200, since no screen can be
                                // opened for it.
                                notifyProductPayResult(200, "status not  hasResolution",
                                        createPurchaseIntentCallbackJs);
                            }
                        }
                    }).a(new h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(logTag, "createPurchaseIntent, fail");
                            // The reply code comes from the statusCode member of exceptionToJson's
                            // output, as in the other IAP failure handlers.
                            JSONObject jsonObj = PayUtils.exceptionToJson(e);
                            notifyProductPayResult(
                                    jsonObj.getInteger("statusCode"), jsonObj.toJSONString(),
                                    createPurchaseIntentCallbackJs);
                        }
                    });
                }

                // Authorization failure gives 1002. iapClient keeps whatever client an earlier
                // success stored.
                @Override
                public void onFailure(int rtn) {
                    // failed
                    notifyProductPayResult(1002, "createPurchaseIntent authorize configAuth fail!",
                            createPurchaseIntentCallbackJs);
                }
            };
            IapAgent.startAuth(context,
                    applicationId,
                    ((FastSDKInstance) wxInstance).getAppInfo().getSubjectCode(),
                    authCallback);
        } catch (Exception e) {
            FastAppLog.error(logTag, "createPurchaseIntent: Exception.");
            notifyProductPayResult(200, "createPurchaseIntent: Exception.!", createPurchaseIntentCallbackJs);
        }
    }

    /**
     * Gets product information for the productIds in productInfoReq. It requires applicationID and
     * the productIds and priceType keys, but reads no publicKey, and the reply is passed on
     * without any e.a call.
     */
    @Override
    public void onObtainProductInfo(String productInfoReq) {
        FastAppLog.info(logTag, "game obtainProductInfo start ");
        if (TextUtils.isEmpty(productInfoReq) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game obtainProductInfo fail PARAMETER ERROR",
                    obtainProductInfoCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game obtainProductInfo start " + productInfoReq);
        Context context = wxInstance.getContext();

        if (!(context instanceof Activity)) {
            return;
        }
        try {
            // A body that parses to null throws on the next line, and the catch reports it as 200.
            JSONObject jsonObject = JSON.parseObject(productInfoReq);
            final JSONObject reqJson = jsonObject.getJSONObject("productInfoReq");
            if (reqJson == null) {
                notifyProductPayResult(202, "game productPay fail productInfoReq isEmpty",
                        obtainProductInfoCallbackJs);
                return;
            }
            final String applicationId = reqJson.getString("applicationID");
            if (TextUtils.isEmpty(applicationId)) {
                notifyProductPayResult(202, "game obtainProductInfo fail applicationID isEmpty",
                        obtainProductInfoCallbackJs);
                return;
            }
            // productIds is tested only for presence, so an empty array passes and is bound into
            // ProductInfoReq.
            if (reqJson.get("productIds") == null) {
                notifyProductPayResult(202, "game obtainProductInfo fail productIds isEmpty",
                        obtainProductInfoCallbackJs);
                return;
            }
            if (reqJson.get("priceType") == null) {
                notifyProductPayResult(202, "game obtainProductInfo fail priceType isEmpty",
                        obtainProductInfoCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "appId:" + applicationId);
            final Activity activity = (Activity) context;
            // The bean is built from the whole object, so productIds and priceType reach the
            // request by property name.
            final ProductInfoReq req = JSON.parseObject(reqJson.toString(), ProductInfoReq.class);
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess() {
                    // Intanace IAPclient
                    IapClient mClient = Iap.getIapClient(activity, applicationId);
                    // The client is created fresh and not stored, so getAuthHuaweiId is unaffected
                    // by this method.
                    mClient.obtainProductInfo(req).a(new i<ProductInfoResult>() {
                        @Override
                        public void onSuccess(ProductInfoResult result) {
                            if (result != null) {
                                FastAppLog.info(logTag, "obtainProductInfo success");
                                JSONObject retBean = new JSONObject();
                                retBean.put("returnCode", result.getReturnCode());
                                retBean.put("errMsg", result.getErrMsg());
                                List<ProductInfo> productInfoList = result.getProductInfoList();
                                JSONArray infoArray = new JSONArray();
                                // productInfoList is added only when the list has entries. With
                                // none, the reply holds just returnCode and errMsg.
                                if (productInfoList != null && productInfoList.size() > 0) {
                                    for (ProductInfo info : productInfoList) {
                                        infoArray.add(PayUtils.productInfoToJson(info));
                                    }
                                    retBean.put("productInfoList", infoArray);
                                }
                                // The reply code is the result's return code, and data is the JSON
                                // text of retBean.
                                notifyProductPayResult(result.getReturnCode(), retBean.toJSONString(),
                                        obtainProductInfoCallbackJs);
                            } else {
                                notifyProductPayResult(200, "obtainProductInfo result is null",
                                        obtainProductInfoCallbackJs);
                            }
                        }
                    }).a(new h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(logTag, "obtainProductInfo, fail");
                            JSONObject jsonObj = PayUtils.exceptionToJson(e);
                            notifyProductPayResult(jsonObj.getInteger("statusCode"),
                                    jsonObj.toJSONString(), obtainProductInfoCallbackJs);
                        }

                    });
                }

                @Override
                public void onFailure(int rtn) {
                    // failed
                    notifyProductPayResult(1002, "obtainProductInfo authorize configAuth fail!",
                            obtainProductInfoCallbackJs);
                }
            };
            IapAgent.startAuth(context,
                    applicationId,
                    ((FastSDKInstance) wxInstance).getAppInfo().getSubjectCode(),
                    authCallback);
        } catch (Exception e) {
            FastAppLog.error(logTag, "obtainProductInfo: Exception.");
            notifyProductPayResult(200, "obtainProductInfo: Exception.!", obtainProductInfoCallbackJs);
        }
    }

    /**
     * Consumes one owned purchase, identified by purchaseToken. The reply carries the consumed
     * data only when e.a returns true for that data, its signature and publicKey; otherwise it is
     * 1001.
     */
    @Override
    public void onConsumePurchase(String purchaseConsumeReq) {
        FastAppLog.info(logTag, "game consumeOwnedPurchase start ");
        if (TextUtils.isEmpty(purchaseConsumeReq)
                || wxInstance == null
                || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game consumeOwnedPurchase fail PARAMETER ERROR",
                    consumeOwnedPurchaseCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game consumeOwnedPurchase start " + purchaseConsumeReq);
        Context context = wxInstance.getContext();

        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(purchaseConsumeReq);
            final JSONObject reqJson = jsonObject.getJSONObject("consumeOwnedPurchaseReq");
            if (reqJson == null) {
                notifyProductPayResult(202, "game productPay fail consumeOwnedPurchaseReq isEmpty",
                        consumeOwnedPurchaseCallbackJs);
                return;
            }
            final String applicationId = reqJson.getString("applicationID");
            // All three strings are read before any is checked. The checks below run in the order
            // applicationID, publicKey, purchaseToken, and the first empty one decides the 202
            // message.
            final String purchaseToken = reqJson.getString("purchaseToken");
            final String publicKey = reqJson.getString("publicKey");
            FastAppLog.error(logTag, "applicationID:" + applicationId);
            if (TextUtils.isEmpty(applicationId)) {
                notifyProductPayResult(202, "game consumeOwnedPurchase fail applicationID isEmpty",
                        consumeOwnedPurchaseCallbackJs);
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                notifyProductPayResult(202, "game obtainProductInfo fail publicKey isEmpty",
                        consumeOwnedPurchaseCallbackJs);
                return;
            }
            if (TextUtils.isEmpty(purchaseToken)) {
                notifyProductPayResult(202, "game obtainProductInfo fail purchaseToken isEmpty",
                        consumeOwnedPurchaseCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "appId:" + applicationId);
            Activity activity = (Activity) context;
            // The bean is built from the whole object, so purchaseToken reaches the request
            // through property binding.
            final ConsumeOwnedPurchaseReq req = JSON.parseObject(reqJson.toString(), ConsumeOwnedPurchaseReq.class);
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess() {
                    // A fresh client per call, created only after authorization succeeds.
                    IapClient mClient = Iap.getIapClient(activity, applicationId);
                    mClient.consumeOwnedPurchase(req).a(new i<ConsumeOwnedPurchaseResult>() {
                        @Override
                        public void onSuccess(ConsumeOwnedPurchaseResult result) {
                            if (result != null) {
                                FastAppLog.info(logTag,
                                        "consumeOwnedPurchase success =" + result.getConsumePurchaseData());
                                // The consumed data string and its signature from the result are
                                // passed with the request's publicKey, and the boolean decides
                                // between the data reply and 1001.
                                boolean checkRst = e.a(result.getConsumePurchaseData(),
                                        result.getDataSignature(), publicKey);
                                if (checkRst) {
                                    JSONObject consumeRetJson = new JSONObject();
                                    // JSON.parse turns the consumed data text into a JSON value,
                                    // so it is embedded as an object rather than a quoted string.
                                    // Text that is not JSON would throw inside this handler.
                                    consumeRetJson.put("consumePurchaseData", JSON.parse(result.getConsumePurchaseData()));
                                    consumeRetJson.put("dataSignature", result.getDataSignature());
                                    consumeRetJson.put("returnCode", result.getReturnCode());
                                    consumeRetJson.put("errMsg", result.getErrMsg());
                                    notifyProductPayResult(result.getReturnCode(), consumeRetJson.toJSONString(),
                                            consumeOwnedPurchaseCallbackJs);
                                } else {
                                    // The data is withheld entirely when e.a returns false; only
                                    // the code 1001 and a fixed message are sent.
                                    notifyProductPayResult(1001, "consumeOwnedPurchase PAY_CHECKKEY_FAIL",
                                            consumeOwnedPurchaseCallbackJs);
                                }
                            } else {
                                notifyProductPayResult(200, "consumeOwnedPurchase result is null",
                                        consumeOwnedPurchaseCallbackJs);
                            }
                        }
                    }).a(new h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(logTag, "consumeOwnedPurchase, fail");
                            JSONObject jsonObj = PayUtils.exceptionToJson(e);
                            notifyProductPayResult(jsonObj.getInteger("statusCode"),
                                    jsonObj.toJSONString(), consumeOwnedPurchaseCallbackJs);
                        }

                    });
                }

                // Authorization failure gives 1002 and the purchase is not consumed.
                @Override
                public void onFailure(int rtn) {
                    // failed
                    notifyProductPayResult(1002, "consumeOwnedPurchase authorize configAuth fail!",
                            consumeOwnedPurchaseCallbackJs);
                }
            };
            IapAgent.startAuth(context,
                    applicationId,
                    ((FastSDKInstance) wxInstance).getAppInfo().getSubjectCode(),
                    authCallback);
        } catch (Exception e) {
            FastAppLog.error(logTag, "consumeOwnedPurchase: Exception.");
            notifyProductPayResult(200, "consumeOwnedPurchase: Exception.!", consumeOwnedPurchaseCallbackJs);
        }
    }

    /**
     * Same checks, filtering and reply shape as onObtainOwnedPurchases, but it calls
     * obtainOwnedPurchaseRecord and replies through onObtainOwnedPurchaseRecordResult.
     */
    @Override
    public void onObtainOwnedRecord(String ownedPurchasesRecordReq) {
        FastAppLog.info(logTag, "game obtainOwnedPurchaseRecord start ");
        if (TextUtils.isEmpty(ownedPurchasesRecordReq)
                || wxInstance == null
                || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game obtainOwnedPurchaseRecord fail PARAMETER ERROR",
                    obtainOwnedPurchaseRecordCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game obtainOwnedPurchaseRecord start " + ownedPurchasesRecordReq);
        Context context = wxInstance.getContext();

        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(ownedPurchasesRecordReq);
            final JSONObject reqJson = jsonObject.getJSONObject("ownedPurchasesRecordReq");
            if (reqJson == null) {
                notifyProductPayResult(202, "game obtainOwnedPurchaseRecord fail ownedPurchasesRecordReq isEmpty",
                        obtainOwnedPurchaseRecordCallbackJs);
                return;
            }
            final String applicationId = reqJson.getString("applicationID");
            final String publicKey = reqJson.getString("publicKey");
            FastAppLog.error(logTag, "applicationID:" + applicationId);
            if (TextUtils.isEmpty(applicationId)) {
                notifyProductPayResult(202, "game obtainOwnedPurchaseRecord fail applicationID isEmpty",
                        obtainOwnedPurchaseRecordCallbackJs);
                return;
            }
            // priceType is checked before publicKey here, the reverse of onObtainOwnedPurchases,
            // which only changes which 202 message an input missing both receives.
            if (reqJson.get("priceType") == null) {
                notifyProductPayResult(202, "game obtainOwnedPurchaseRecord fail priceType isEmpty",
                        obtainOwnedPurchaseRecordCallbackJs);
                return;
            }
            if (TextUtils.isEmpty(publicKey)) {
                notifyProductPayResult(202, "game obtainOwnedPurchaseRecord fail publicKey isEmpty",
                        obtainOwnedPurchaseRecordCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "appId:" + applicationId);
            Activity activity = (Activity) context;
            final OwnedPurchasesReq req = JSON.parseObject(reqJson.toString(), OwnedPurchasesReq.class);
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess() {
                    IapClient mClient = Iap.getIapClient(activity, applicationId);
                    // The result has the same type as for owned purchases, so the same fields are
                    // read from it below.
                    mClient.obtainOwnedPurchaseRecord(req).a(new i<OwnedPurchasesResult>() {
                        @Override
                        public void onSuccess(OwnedPurchasesResult result) {
                            FastAppLog.info(logTag, "obtainOwnedPurchaseRecord success");
                            if (result != null) {
                                JSONObject retBean = new JSONObject();
                                retBean.put("returnCode", result.getReturnCode());
                                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                                    retBean.put("continuationToken", result.getContinuationToken());
                                }
                                retBean.put("errMsg", result.getErrMsg());
                                List<String> itemList = result.getItemList();
                                if (itemList != null && itemList.size() > 0) {
                                    retBean.put("itemList", itemList);
                                }
                                List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                                if (inAppPurchaseDataList != null && inAppPurchaseDataList.size() > 0) {
                                    JSONArray purchaseDataArray = new JSONArray();
                                    JSONArray sginaturearray = new JSONArray();
                                    // Entries are paired by index with getInAppSignature, and any
                                    // entry for which e.a returns false is dropped from both
                                    // arrays; unlike onObtainOwnedPurchases, kept entries are not
                                    // logged.
                                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                        String purchaseData = inAppPurchaseDataList.get(i);
                                        String signature = result.getInAppSignature().get(i);
                                        try {
                                            boolean checkStatus = e.a(purchaseData, signature, publicKey);
                                            if (checkStatus) {
                                                JSONObject data = JSON.parseObject(purchaseData);
                                                if (data != null) {
                                                    purchaseDataArray.add(data);
                                                }
                                                sginaturearray.add(signature);
                                            }
                                        } catch (JSONException e) {
                                            FastAppLog.error(logTag, "obtainOwnedPurchases json exception");
                                            notifyProductPayResult(200, "obtainOwnedPurchases json exception",
                                                    obtainOwnedPurchaseRecordCallbackJs);
                                            return;
                                        }
                                    }
                                    // If purchaseDataArray is empty, information verification fails
                                    retBean.put("inAppPurchaseDataList", purchaseDataArray);
                                    retBean.put("inAppSignature", sginaturearray);
                                }
                                // The placed purchases are paired with getPlacedInappSignatureList
                                // and filtered the same way.
                                List<String> placedInappPurchaseDataList = result.getPlacedInappPurchaseDataList();
                                if (placedInappPurchaseDataList != null && placedInappPurchaseDataList.size() > 0) {
                                    JSONArray purchaseList = new JSONArray();
                                    JSONArray signatureList = new JSONArray();
                                    for (int i = 0; i < placedInappPurchaseDataList.size(); i++) {
                                        String purchaseData = placedInappPurchaseDataList.get(i);
                                        String signature = result.getPlacedInappSignatureList().get(i);
                                        try {
                                            boolean checkStatus = e.a(purchaseData, signature, publicKey);
                                            if (checkStatus) {
                                                JSONObject data = JSON.parseObject(purchaseData);
                                                if (data != null) {
                                                    purchaseList.add(data);
                                                }
                                                signatureList.add(signature);
                                            }
                                        } catch (JSONException e) {
                                            FastAppLog.error(logTag, "obtainOwnedPurchases json exception");
                                            notifyProductPayResult(200, "obtainOwnedPurchases json exception",
                                                    obtainOwnedPurchaseRecordCallbackJs);
                                            return;
                                        }
                                    }
                                    retBean.put("placedInappPurchaseDataList", purchaseList);
                                    retBean.put("placedInappSignatureList", signatureList);
                                }
                                // The reply code is the result's return code, and data is the text
                                // of retBean.
                                notifyProductPayResult(result.getReturnCode(),
                                        retBean.toJSONString(), obtainOwnedPurchaseRecordCallbackJs);
                            } else {
                                notifyProductPayResult(200, "obtainOwnedPurchases result is null",
                                        obtainOwnedPurchaseRecordCallbackJs);
                            }
                        }
                    }).a(new h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(logTag, "obtainOwnedPurchaseRecord, fail");
                            JSONObject jsonObj = PayUtils.exceptionToJson(e);
                            notifyProductPayResult(jsonObj.getInteger("statusCode"),
                                    jsonObj.toJSONString(), obtainOwnedPurchaseRecordCallbackJs);
                        }
                    });
                }

                @Override
                public void onFailure(int rtn) {
                    // failed
                    notifyProductPayResult(1002, "obtainOwnedPurchaseRecord authorize configAuth fail!",
                            obtainOwnedPurchaseRecordCallbackJs);
                }
            };
            IapAgent.startAuth(context,
                    applicationId,
                    ((FastSDKInstance) wxInstance).getAppInfo().getSubjectCode(),
                    authCallback);
        } catch (Exception e) {
            FastAppLog.error(logTag, "obtainOwnedPurchaseRecord: Exception.");
            notifyProductPayResult(200, "obtainOwnedPurchaseRecord: Exception.!",
                    obtainOwnedPurchaseRecordCallbackJs);
        }
    }

    /**
     * Asks whether the sandbox is active. Only applicationID is read from isSandboxActivatedReq,
     * and the IAP call always gets a new, empty IsSandboxActivatedReq.
     */
    @Override
    public void onSandboxCheck(String sandboxActivatedReq) {
        FastAppLog.info(logTag, "game isSandboxActivated start ");
        // Judges the input parameter
        if (TextUtils.isEmpty(sandboxActivatedReq) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game isSandboxActivated fail PARAMETER ERROR",
                    isSandboxActivatedCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game isSandboxActivated start " + sandboxActivatedReq);
        Context context = wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            final JSONObject jsonObject = JSON.parseObject(sandboxActivatedReq);
            // Any other members of isSandboxActivatedReq are ignored; the object only has to exist
            // and hold applicationID.
            JSONObject reqJson = jsonObject.getJSONObject("isSandboxActivatedReq");
            if (null == reqJson) {
                // Return in case of invalid request parameters
                notifyProductPayResult(202, "game productPay fail isSandboxActivatedReq isEmpty",
                        isSandboxActivatedCallbackJs);
                return;
            }
            final String applicationId = reqJson.getString("applicationID");
            if (TextUtils.isEmpty(applicationId)) {
                notifyProductPayResult(202, "game isSandboxActivated fail applicationID isEmpty",
                        isSandboxActivatedCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "applicationID:" + applicationId);
            final Activity activity = (Activity) context;
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess() {
                    IapClient mClient = Iap.getIapClient(activity, applicationId);
                    // The request is built here rather than parsed from the page, so nothing the
                    // page sends beyond the ID affects the query.
                    mClient.isSandboxActivated(new IsSandboxActivatedReq()).a(new i<IsSandboxActivatedResult>() {
                        @Override
                        public void onSuccess(IsSandboxActivatedResult result) {
                            if (result != null) {
                                FastAppLog.debug(logTag, "isSandboxActivated, success");
                                // sandboxResultToJson builds the data, and the reply code is the
                                // result's return code.
                                JSON resValue = PayUtils.sandboxResultToJson(result);
                                notifyProductPayResult(result.getReturnCode(), resValue.toJSONString(),
                                        isSandboxActivatedCallbackJs);
                            } else {
                                notifyProductPayResult(200, "isSandboxActivated: result is null.!",
                                        isSandboxActivatedCallbackJs);
                            }
                        }
                    }).a(new h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(logTag, "isSandboxActivated, fail");
                            JSONObject jsonObj = PayUtils.exceptionToJson(e);
                            notifyProductPayResult(jsonObj.getInteger("statusCode"),
                                    jsonObj.toJSONString(), isSandboxActivatedCallbackJs);
                        }
                    });
                }

                @Override
                public void onFailure(int rtn) {
                    // failed
                    notifyProductPayResult(1002, "isSandboxActivated authorize configAuth fail!",
                            isSandboxActivatedCallbackJs);
                }
            };
            // Authorization runs before the query as in the other IAP methods, with the subject
            // code read through the FastSDKInstance cast.
            IapAgent.startAuth(context,
                    applicationId,
                    ((FastSDKInstance) wxInstance).getAppInfo().getSubjectCode(),
                    authCallback);
        } catch (Exception e) {
            FastAppLog.error(logTag, "isSandboxActivated: Exception.");
            notifyProductPayResult(200, "isSandboxActivated: Exception.!", isSandboxActivatedCallbackJs);
        }
    }

    /**
     * Checks whether the IAP environment is ready. isEnvReadyReq must exist and hold
     * applicationID, no other member is used, and a returned result yields its return code with a
     * fixed text.
     */
    @Override
    public void onEnvReady(String isEnvReadyReq) {
        FastAppLog.info(logTag, "game isEnvReady start ");
        // Judges the input parameter
        if (TextUtils.isEmpty(isEnvReadyReq) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game isEnvReady fail PARAMETER ERROR",
                    isEnvReadyCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game isEnvReady start " + isEnvReadyReq);
        Context context = wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            final JSONObject jsonObject = JSON.parseObject(isEnvReadyReq);
            // A body that parses to null throws here, and the catch below reports 200.
            JSONObject reqJson = jsonObject.getJSONObject("isEnvReadyReq");
            if (null == reqJson) {
                // Return in case of invalid request parameters
                notifyProductPayResult(202, "game productPay fail isEnvReadyReq isEmpty",
                        isEnvReadyCallbackJs);
                return;
            }
            final String applicationId = reqJson.getString("applicationID");
            if (TextUtils.isEmpty(applicationId)) {
                notifyProductPayResult(202, "game productPay fail applicationID isEmpty",
                        isEnvReadyCallbackJs);
                return;
            }
            FastAppLog.info(logTag, "applicationID:" + applicationId);
            final Activity activity = (Activity) context;
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess() {
                    IapClient mClient = Iap.getIapClient(activity, applicationId);
                    // isEnvReady takes no request object, so the parsed request only supplies the
                    // application ID for the client and the authorization.
                    mClient.isEnvReady().a(new i<IsEnvReadyResult>() {
                        @Override
                        public void onSuccess(IsEnvReadyResult result) {
                            if (result != null) {
                                FastAppLog.debug(logTag, "isEnvReady, success");
                                // The text is the same whatever the return code is, so the code
                                // alone tells the page the outcome.
                                notifyProductPayResult(result.getReturnCode(), "game isEnvReady success",
                                        isEnvReadyCallbackJs);

                            } else {
                                notifyProductPayResult(200, "isEnvReady: result is null.!", isEnvReadyCallbackJs);
                            }
                        }
                    }).a(new h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(logTag, "isEnvReady, fail");
                            JSONObject jsonObj = PayUtils.exceptionToJson(e);
                            notifyProductPayResult(jsonObj.getInteger("statusCode"),
                                    jsonObj.toJSONString(), isEnvReadyCallbackJs);
                        }
                    });
                }

                @Override
                public void onFailure(int rtn) {
                    // failed
                    notifyProductPayResult(1002, "isEnvReady authorize configAuth fail!",
                            isEnvReadyCallbackJs);
                }
            };
            IapAgent.startAuth(context,
                    applicationId,
                    ((FastSDKInstance) wxInstance).getAppInfo().getSubjectCode(),
                    authCallback);
        } catch (Exception e) {
            FastAppLog.error(logTag, "isEnvReady: Exception.");
            notifyProductPayResult(200, "isEnvReady: Exception.!", isEnvReadyCallbackJs);
        }
    }

    /**
     * Opens an IAP screen described by startIapActivityReq. It is the only IAP method here that
     * tests wxInstance's type: the subject code falls back to the empty string when wxInstance is
     * not a FastSDKInstance.
     */
    @Override
    public void onStartIapActivity(String startIapActivityReq) {
        FastAppLog.info(logTag, "game startIapActivity start ");
        if (TextUtils.isEmpty(startIapActivityReq) || wxInstance == null || wxInstance.getContext() == null) {
            notifyProductPayResult(202, "game obtainOwnedPurchaseRecord fail PARAMETER ERROR",
                    startIapActivityCallbackJs);
            return;
        }
        FastAppLog.info(logTag, "game startIapActivity start " + startIapActivityReq);
        Context context = wxInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(startIapActivityReq);
            final JSONObject reqJson = jsonObject.getJSONObject("startIapActivityReq");
            if (reqJson == null) {
                notifyProductPayResult(202, "game productPay fail startIapActivityReq isEmpty",
                        startIapActivityCallbackJs);
                return;
            }
            // The request bean is built before applicationID is checked. When the ID is missing
            // the bean is simply discarded and 202 is sent.
            final StartIapActivityReq startReq = JSON.parseObject(reqJson.toString(), StartIapActivityReq.class);
            final String applicationId = reqJson.getString("applicationID");
            FastAppLog.error(logTag, "applicationID:" + applicationId);
            if (TextUtils.isEmpty(applicationId)) {
                notifyProductPayResult(202, "game startIapActivity fail appid isEmpty",
                        startIapActivityCallbackJs);
                return;
            }
            final Activity activity = (Activity) context;
            // Because of the instanceof test, a different instance type reaches startAuth with the
            // empty subject code instead of failing the cast and replying 200.
            String subjectCode = "";
            if (wxInstance instanceof FastSDKInstance) {
                subjectCode = ((FastSDKInstance) wxInstance).getAppInfo().getSubjectCode();
            }
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess() {
                    IapClient mClient = Iap.getIapClient(activity, applicationId);
                    mClient.startIapActivity(startReq).a(new i<StartIapActivityResult>() {
                        @Override
                        public void onSuccess(StartIapActivityResult result) {
                            FastAppLog.info(logTag, "startIapActivity success");
                            try {
                                if (result != null) {
                                    // Code 0 is posted right after startActivity returns, so it
                                    // reports that the screen was launched, not what the user did
                                    // on it.
                                    result.startActivity(activity);
                                    notifyProductPayResult(0, "startIapActivity success", startIapActivityCallbackJs);
                                } else {
                                    notifyProductPayResult(200, "startIapActivity result is null",
                                            startIapActivityCallbackJs);
                                }
                            } catch (Exception e) {
                                FastAppLog.error("startIapActivity Exception");
                                notifyProductPayResult(200, "startIapActivity Exception", startIapActivityCallbackJs);
                            }
                        }
                    }).a(new h() {
                        @Override
                        public void onFailure(Exception e) {
                            FastAppLog.error(logTag, "startIapActivity, fail");
                            JSONObject jsonObj = PayUtils.exceptionToJson(e);
                            notifyProductPayResult(jsonObj.getInteger("statusCode"),
                                    jsonObj.toJSONString(), startIapActivityCallbackJs);
                        }
                    });
                }

                @Override
                public void onFailure(int rtn) {
                    // failed
                    notifyProductPayResult(1002, "startIapActivity authorize configAuth fail!",
                            startIapActivityCallbackJs);
                }
            };
            // Authorization uses the subject code worked out above, which may be the empty string.
            IapAgent.startAuth(context, applicationId, subjectCode, authCallback);
        } catch (Exception e) {
            FastAppLog.error(logTag, "startIapActivity: Exception.");
            notifyProductPayResult(200, "startIapActivity: Exception.!", startIapActivityCallbackJs);
        }
    }

    /**
     * H5 client game callback
     *
     * @param retcode retcode
     * @param obj     obj
     * @param jsCall  jscall
     */
    public void notifyProductPayResult(int retcode, String obj, String jsCall) {
        // Shared reply path for the product and IAP methods. jsCall must be a template with one
        // %s, and the reply is {"code":retcode,"data":obj} with obj kept as a string. For example,
        // 202 sent to obtainOwnedPurchasesCallbackJs runs
        // HwFastappObject.onObtainOwnedPurchasesResult({"code":202,"data":"..."}).
        JSONObject ret = new JSONObject();
        ret.put("code", retcode);
        ret.put("data", obj);
        FastAppLog.debug("game productPayCallback " + ret.toString());
        // Locale.ENGLISH here and Locale.ROOT elsewhere give the same output for a %s directive.
        // The parameter is reassigned, so after this line it holds the finished URL.
        jsCall = String.format(Locale.ENGLISH, jsCall, ret.toString());
        loadUrl(web, jsCall);
    }

    /**
     * Returns the IapClient stored by the last successful authorization in onCreatePurchaseIntent,
     * or null if there has been none.
     */
    public IapClient getAuthHuaweiId() {
        return this.iapClient;
    }

    /**
     * Returns the key last written by onCreatePurchaseIntent, which may come from a request that
     * was later rejected, or null if that method has never run.
     */
    public String getPublicKey() {
        return this.publicKey;
    }

    /**
     * Every reply goes through here instead of calling loadUrl on the view directly, so the load
     * runs on the thread that owns the view whichever thread the handler ran on.
     */
    private void loadUrl(WebView webView, String url) {
        UrlLoadTask task = new UrlLoadTask(webView, url);
        // View.post queues the task on the view's thread and returns at once, so replies run in
        // the order they were posted, after the calling handler has returned.
        webView.post(task);
    }

    /**
     * Calls the base showFloatWindow with the params and the callbackWithWebview flag. The
     * callback supplied here only logs, so this method posts no JavaScript itself.
     */
    public void loginWithOptions(String params, boolean callbackWithWebview) {
        // with callback
        super.showFloatWindow(params, callbackWithWebview, new FloatWindowCallback() {
            @Override
            public void onResult(int code, String msg) {
                FastAppLog.debug(logTag, "showFloatWindow do nothing");
            }
        });
    }
}
