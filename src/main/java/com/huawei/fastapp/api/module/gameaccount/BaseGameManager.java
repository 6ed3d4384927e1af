/*
 * Holds the shared plumbing a game module uses for account, shortcut, float-window, authorization
 * and payment work on behalf of one Weex page. The constructor binds the page instance to the
 * bridge singleton, and shortcut calls are then routed through that bridge by module and method
 * name. configAuth validates the context, package name, instance type and certificate in that
 * order. It then hands off to the authorization singleton and turns its result code into a
 * FloatWindowCallback result, signing in and toggling the overlay on success. parseOrderInfo
 * flattens the JS orderInfo object into a map whose keys buildPayReq reads to fill a payment
 * request, and getAccountService lazily creates the single account service that all account calls
 * go through.
 */
package com.huawei.fastapp.api.module.gameaccount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AuthManager;
import com.huawei.fastapp.BridgeManager;
import com.huawei.fastapp.GameFloatWindow;
import com.huawei.fastapp.GameJsCallback;
import com.huawei.fastapp.SignInManager;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.InnerBroadcastManager;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.taobao.weex.WXSDKInstance;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseGameManager {

    private static final String TAG = "BaseGameManager";

    /**
     * Key that clearPaidEventId broadcasts with a null value to the current app's package.
     */
    private static final String PAID_EVENT_ID_KEY = "push_module_paid_event_id";

    public String getName() {
        return "";
    }

    /**
     * Context and page instance are kept for subclasses; configAuth only proceeds when context is
     * an Activity and wxInstance is a FastSdkInstance.
     */
    protected Context context;

    protected WXSDKInstance wxInstance;

    /**
     * Created on the first getAccountService call and reused afterwards.
     */
    private GameAccountService accountService;


    public BaseGameManager(Context context, WXSDKInstance instance) {
        this.context = context;
        this.wxInstance = instance;

        // Binds this page instance to the bridge singleton before any shortcut call goes through
        // the bridge.
        BridgeManager.getInstance()
                .bindInstance(instance);

        // The activity is resolved only for this check. When context is not an Activity the
        // fallback lookup is tried, and a null result just logs an error while construction still
        // completes with the given context.
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = com.huawei.android.hms.agent.common.a_2.j.h();
        }
        if (activity == null) {
            FastLogUtils.e(TAG, "BaseGameManager init fail.");
        }
    }

    /**
     * Reports success (code 0, no reason) at once without touching any window; showFloatWindow
     * does the same.
     */
    protected void hideFloatWindow(String packageName, GameAccountCallbacks.FloatWindowCallback callBack) {
        callBack.onResult(0, null);
    }

    /**
     * Routes to the bridge's game.shortCut module, install method, with the raw JSON string; the
     * declared checked exceptions propagate to the caller unhandled.
     */
    protected void addShortcut(String jsonParam, GameJsCallback gameJsCallback) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        BridgeManager.getInstance().invoke("game.shortCut", "install", jsonParam, gameJsCallback);
    }

    /**
     * Same bridge route with the hasInstalled method and no parameter string; the answer arrives
     * through gameJsCallback.
     */
    protected void hasShortcutInstalled(GameJsCallback gameJsCallback) throws InvocationTargetException, NoSuchMethodException, InstantiationException, IllegalAccessException {
        BridgeManager.getInstance().invoke("game.shortCut", "hasInstalled", gameJsCallback);
    }

    /**
     * Marks the page's package as having used the feature in the runtime. Only FastSdkInstance
     * pages provide a package name through getPageConfig, so a null instance or any other instance
     * type is skipped.
     */
    protected void modifyUsedService() {
        FastLogUtils.d(TAG, "modifyUsedService Used H5Game Pay or Login");
        if (wxInstance == null) {
            return;
        }
        if (wxInstance instanceof FastSdkInstance) {
            FastSdkInstance sdkInstance = (FastSdkInstance) wxInstance;
            RuntimeAppInfo appInfo = sdkInstance.getPageConfig();
            AppRuntime.INSTANCE.setFeatureFlag(appInfo.getPackageName(), true);
        }
    }

    /**
     * Sends the key with a null value to the current app's package; nothing is sent when there is
     * no current app or its package name is empty.
     */
    public void clearPaidEventId() {
        RuntimeAppInfo appInfo2 = AppRuntime.INSTANCE.getCurrentAppInfo();
        String pkgName = appInfo2 != null ? appInfo2.getPackageName() : null;
        if (!TextUtils.isEmpty(pkgName)) {
            InnerBroadcastManager.INSTANCE.sendToPackage(pkgName, PAID_EVENT_ID_KEY, null);
        }
    }

    protected void showFloatWindow(String packageName, final GameAccountCallbacks.FloatWindowCallback callBack) {
        callBack.onResult(0, null);
    }

    /**
     * Fails with code 7005 and a reason for a non-Activity context, an empty package name or an
     * empty certificate, checked in that order, so a non-Activity context with an empty name
     * reports only "context is init fail!". A wxInstance that is not a FastSdkInstance returns
     * without calling callBack at all.
     */
    protected void configAuth(final String packageName, final boolean showOverlay,
                              final GameAccountCallbacks.FloatWindowCallback callBack) {
        String reason;
        if (!(context instanceof Activity)) {
            reason = "context is init fail!";
        } else if (TextUtils.isEmpty(packageName)) {
            reason = "showFloatWindow appid empty!";
        } else if (!(wxInstance instanceof FastSdkInstance)) {
            return;
        } else {
            FastSdkInstance fastSdkInstance = (FastSdkInstance) wxInstance;
            final Activity activity = (Activity) context;

            // The certificate comes from the page config; an empty one stops before any
            // authentication request.
            String certificate = fastSdkInstance.getPageConfig().getCertificate();
            FastLogUtils.d(TAG, "certificate = " + certificate);
            if (TextUtils.isEmpty(certificate)) {
                reason = "certificate empty!";
            } else {
                // Runs when authentication finishes. Code 0 signs in and shows or hides the float
                // window per showOverlay before reporting 0, and -1 to -4 are reported under their
                // own names. Any other code passes through unchanged, so 5 becomes onResult(5,
                // "CONFIG_RET_CODE_GW_ERROR").
                AuthManager.AuthCallback cb = new AuthManager.AuthCallback() {
                    @Override
                    public void onResult(int code) {
                        if (code == 0) {
                            FastLogUtils.i(TAG, " configAuthSUC");
                            SignInManager.signIn(activity, packageName, null, false);
                            if (showOverlay) {
                                GameFloatWindow.INSTANCE.show(activity);
                            } else {
                                GameFloatWindow.INSTANCE.hide(activity);
                            }
                            callBack.onResult(0, null);
                        } else if (code == -2) {
                            FastLogUtils.e(TAG, " AUTH_FAIL_NO_NET");
                            callBack.onResult(-2, "AUTH_FAIL_NO_NET");
                        } else if (code == -1) {
                            FastLogUtils.e(TAG, " AUTH_FAIL");
                            callBack.onResult(-1, "AUTH_FAIL");
                        } else if (code == -3) {
                            FastLogUtils.e(TAG, " AUTH_FAIL_NET_ERROR");
                            callBack.onResult(-3, "AUTH_FAIL_NET_ERROR");
                        } else if (code == -4) {
                            FastLogUtils.e(TAG, " AUTH_FAIL_OTHER");
                            callBack.onResult(-4, "AUTH_FAIL_OTHER");
                        } else {
                            FastLogUtils.e(TAG, "CONFIG_RET_CODE_GW_ERROR" + code);
                            callBack.onResult(code, "CONFIG_RET_CODE_GW_ERROR");
                        }
                    }
                };
                // An empty scope list is passed. The return below skips the shared failure path,
                // leaving callBack to be answered by the auth callback.
                ArrayList<String> scope = new ArrayList<>();
                AuthManager.getInstance().authenticate(packageName, certificate, scope, cb, context);
                return;
            }
        }
        // Shared failure exit, reached only by the three validation failures above.
        FastLogUtils.e(TAG, reason);
        callBack.onResult(7005, reason);
    }


    /**
     * Fills a PayReq from a map shaped like parseOrderInfo's output; the keys ingftAmt, inSign and
     * publicKey are not read here.
     */
    protected PayReq buildPayReq(HashMap<String, Object> orderInfo) {
        PayReq payReq = new PayReq();
        payReq.productName = CommonUtils.castTo(orderInfo.get("productName"), String.class, true);
        payReq.productDesc = CommonUtils.castTo(orderInfo.get("productDesc"), String.class, true);
        payReq.merchantId = CommonUtils.castTo(orderInfo.get("merchantId"), String.class, true);
        payReq.applicationID = CommonUtils.castTo(orderInfo.get("applicationID"), String.class, true);
        // amount is stringified rather than cast, so a missing value becomes the text "null" per
        // String.valueOf(Object).
        payReq.amount = String.valueOf(orderInfo.get("amount"));
        payReq.requestId = CommonUtils.castTo(orderInfo.get("requestId"), String.class, true);
        payReq.sdkChannel = CommonUtils.castTo(orderInfo.get("sdkChannel"), Integer.class, true);
        payReq.urlVer = CommonUtils.castTo(orderInfo.get("urlver"), String.class, true);
        payReq.sign = CommonUtils.castTo(orderInfo.get("sign"), String.class, true);

        //add some orderInfos
        payReq.merchantName = CommonUtils.castTo(orderInfo.get("merchantName"), String.class, true);
        payReq.serviceCatalog = CommonUtils.castTo(orderInfo.get("serviceCatalog"), String.class, true);
        payReq.extReserved = CommonUtils.castTo(orderInfo.get("extReserved"), String.class, true);
        payReq.country = CommonUtils.castTo(orderInfo.get("country"), String.class, true);
        payReq.currency = CommonUtils.castTo(orderInfo.get("currency"), String.class, true);
        payReq.expireTime = CommonUtils.castTo(orderInfo.get("expireTime"), String.class, true);
        // Direct cast: a missing key gives null and a non-Integer value throws ClassCastException;
        // parseOrderInfo always stores an Integer here, boxed from getIntValue.
        payReq.validTime = (Integer) orderInfo.get("validTime");
        payReq.url = CommonUtils.castTo(orderInfo.get("url"), String.class, true);
        payReq.partnerIDs = CommonUtils.castTo(orderInfo.get("partnerIDs"), String.class, true);

        return payReq;
    }

    /**
     * Synchronized so concurrent first calls, from UI and non-UI module methods, create only one
     * HmsGameAccountService.
     */
    @NonNull
    public synchronized GameAccountService getAccountService() {
        // Cached for the manager's lifetime, so every account call from the module reaches the
        // same service.
        if (accountService == null) {
            accountService = new HmsGameAccountService(wxInstance, context);
        }
        return accountService;
    }

    /**
     * Reads param.orderInfo and copies 21 fields into a map under the same key names; param must
     * hold an orderInfo object, because it is dereferenced without a check.
     */
    protected HashMap<String, Object> parseOrderInfo(JSONObject param) {
        // Capacity 21 matches the 21 keys put below; HashMap rounds it to a 32-slot table with a
        // resize threshold of 24, so filling it never resizes.
        HashMap<String, Object> orderMap = new HashMap<String, Object>(21);
        JSONObject orderInfo = param.getJSONObject("orderInfo");
        String merchantId = orderInfo.getString("merchantId");
        String applicationID = orderInfo.getString("applicationID");
        String amount = orderInfo.getString("amount");
        // fastjson's getIntValue and getLongValue return 0 for a missing key while getString
        // returns null, so absent numbers become 0 and absent strings null in the map.
        int sdkChannel = orderInfo.getIntValue("sdkChannel");
        long ingftAmt = orderInfo.getLongValue("ingftAmt");
        String currency = orderInfo.getString("currency");
        String country = orderInfo.getString("country");
        String urlver = orderInfo.getString("urlver");
        String productName = orderInfo.getString("productName");
        String productDesc = orderInfo.getString("productDesc");
        String sign = orderInfo.getString("sign");
        String requestId = orderInfo.getString("requestId");
        String serviceCatalog = orderInfo.getString("serviceCatalog");
        String merchantName = orderInfo.getString("merchantName");
        String url = orderInfo.getString("url");
        String extReserved = orderInfo.getString("extReserved");
        String inSign = orderInfo.getString("inSign");
        String expireTime = orderInfo.getString("expireTime");
        String partnerIDs = orderInfo.getString("partnerIDs");
        int validTime = orderInfo.getIntValue("validTime");
        String publicKey = orderInfo.getString("publicKey");

        orderMap.put("merchantName", merchantName);
        orderMap.put("url", url);
        orderMap.put("currency", currency);
        orderMap.put("country", country);
        orderMap.put("extReserved", extReserved);
        orderMap.put("ingftAmt", ingftAmt);
        orderMap.put("inSign", inSign);
        orderMap.put("expireTime", expireTime);
        orderMap.put("partnerIDs", partnerIDs);
        orderMap.put("validTime", validTime);
        orderMap.put("merchantId", merchantId);
        orderMap.put("applicationID", applicationID);
        orderMap.put("amount", amount);
        orderMap.put("productName", productName);
        orderMap.put("productDesc", productDesc);
        orderMap.put("requestId", requestId);
        orderMap.put("sdkChannel", sdkChannel);
        orderMap.put("urlver", urlver);
        orderMap.put("sign", sign);
        orderMap.put("serviceCatalog", serviceCatalog);
        orderMap.put("publicKey", publicKey);
        return orderMap;
    }

}
