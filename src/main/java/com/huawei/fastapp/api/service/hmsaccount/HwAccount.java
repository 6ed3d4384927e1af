/*
 * Exposes account features to fast-app JavaScript as Weex module methods: sign-in that returns an
 * authorization code or an access token, profile and phone-number lookup by token, a saved-session
 * check, a device login-state query, and a game mobile-number check. Each JS method parses a JSON
 * string, validates it and answers through a JSCallback with a Result payload. Parameter errors
 * mostly use code 202 and runtime failures mostly use 200. Authorization runs in a fixed chain:
 * authorize stores the request on instance fields, configAuth verifies the page certificate,
 * onCompletedConfig tries silent sign-in and may fall back to interactive sign-in, and
 * handleAuthorizeSuccess builds the reply. Asynchronous results read the shared mCallback and
 * request fields when they arrive, so a newer call replaces what pending results will use.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.AuthManager;
import com.huawei.fastapp.AppTrustChecker;
import com.huawei.fastapp.GetProfileManager;
import com.huawei.fastapp.HwidLoginSqliteHelper;
import com.huawei.fastapp.FailureCallback;
import com.huawei.fastapp.OnSuccessListener;
import com.huawei.fastapp.ProfileInfo;
import com.huawei.fastapp.SignInCallback;
import com.huawei.fastapp.SignInManager;
import com.huawei.fastapp.commons.bi.BiEventHelper;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CloseUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ServerConfigReader;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.MobileClient;
import com.huawei.hms.jos.games.mobile.CheckResult;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * fast app hmsAccountModule
 */
public class HwAccount extends WXModule {
    private static final String TAG = "HwAccount";

    /**
     * account sdk scope key String email
     */
    private static final String HWACCOUNT_SCOPE_KEY_EMAIL = "scope.email";

    /**
     * forceLogin 0
     */
    private static final String FORCE_LOGIN_STR_0 = "0";

    /**
     * forceLogin 1
     */
    private static final String FORCE_LOGIN_STR_1 = "1";

    /**
     * forceLogin 0
     */
    private static final int FORCE_LOGIN_INT_0 = 0;

    /**
     * forceLogin 1
     */
    private static final int FORCE_LOGIN_INT_1 = 1;

    /**
     * login success
     */
    private static final int LOGIN_SUCCESS = 1;

    /**
     * Reverse of mScopeMap, from configured scope value back to JS scope name. It is static and
     * volatile, so all instances share one copy that double-checked locking publishes once.
     */
    private static volatile Map<String, String> mHmsScopeMap;

    /**
     * Maps JS scope names to values read from the asset file fast_sdk_server_config.json. It is
     * built lazily by getScopeMap and shared by all instances.
     */
    private static volatile Map<String, String> mScopeMap;

    /**
     * Callback of the latest authorize, getProfile or getPhoneNumber call. Their async handlers
     * read this field when results arrive, not the callback passed at call time.
     */
    private JSCallback mCallback;

    /**
     * App id from the authorize request. onCompletedConfig passes it to setSubAppId after
     * certificate authentication.
     */
    private String mAppid;

    private String mType;

    /**
     * Caller-supplied state, echoed unchanged in the authorize reply and possibly null.
     */
    private String mState;

    /**
     * True for type "code" and false for "token". It picks the reply fields and whether the login
     * is recorded for checkUserSession.
     */
    private boolean isAuthCode;

    /**
     * Space-separated JS scope names. It defaults to scope.baseProfile when blank.
     */
    private String mScope;

    /**
     * Set to 1 by default or by "1". Only 1 lets onCompletedConfig fall back to interactive
     * sign-in after certain silent sign-in failures.
     */
    private int mForceLogin;
    /**
     * Sent as expiresIn in code-mode replies. The paired ATExpiresIn is sent in token-mode
     * replies.
     */
    private final long CODEExpiresIn = 300;
    private final long ATExpiresIn = 3600;

    /**
     * hms check mobile api
     *
     * @param params jsparam
     * @param invokedCB callback object
     */
    @JSMethod(uiThread = false)
    public void checkMobile(String params, JSCallback invokedCB) {
        // checkMobile reads getUIContext, while the other methods use getContext. It also needs an
        // Activity, because the game clients are created from it.
        if (mWXSDKInstance == null) {
            callbackFailResult(invokedCB, 200, "checkMobile: sdk instance is null!");
            return;
        }
        Context context = mWXSDKInstance.getUIContext();
        if (!(context instanceof Activity)) {
            callbackFailResult(invokedCB, 200, "checkMobile: context isn't activity!");
            return;
        }
        Activity activity = (Activity) context;
        // ApiException can only come from setSubAppId in sendCheckMobileRequestAndCallback and
        // maps to 200. Any other exception, including a JSON parse error, maps to 202.
        try {
            JSONObject reqObj = JSON.parseObject(params);
            if (reqObj == null) {
                callbackFailResult(invokedCB, 202, "checkMobile: param is empty!");
                return;
            }
            sendCheckMobileRequestAndCallback(invokedCB, activity, reqObj);
        } catch (ApiException apiException) {
            callbackFailResult(invokedCB, 200, "checkMobile: set subAppId exception!");
        } catch (Exception e) {
            callbackFailResult(invokedCB, 202, "checkMobile: param is invalid!");
        }
    }

    /**
     * Returns a fixed provider name to JS synchronously, with no callback.
     */
    @JSMethod(uiThread = false)
    public String getProvider() {
        return "huawei";
    }

    /**
     * Signs in with HUAWEI ID and returns an authorization code or an access token.
     *
     * @param scope request parameters as JSON
     * @param invokedCB callback object
     */
    @JSMethod(uiThread = false)
    public void authorize(String scope, final JSCallback invokedCB) {
        FastLogUtils.iF(TAG, "authorize start ");
        // Runs before any validation, so the service is flagged as used even when the request is
        // then rejected.
        modifyUsedService();
        mCallback = invokedCB;
        // mCallback has already been replaced here. An empty request returns without sending a
        // reply.
        if (TextUtils.isEmpty(scope) || mCallback == null) {
            return;
        }

        final WXSDKInstance instance = mWXSDKInstance;
        final Context context = instance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject json = JSON.parseObject(scope);
            if (json == null) {
                FastLogUtils.eF(TAG, "authorize param empty!");
                mCallback.invoke(Result.builder().fail("authorize fail reqJson null", 202));
                return;
            }
            mAppid = json.getString("appid");
            mType = json.getString("type");
            mScope = json.getString("scope");
            // forceLogin is checked as a string and must be exactly "0" or "1". Any other value is
            // rejected with 202.
            if (json.containsKey("forceLogin")) {
                String forceLogin = json.getString("forceLogin");
                if (FORCE_LOGIN_STR_0.equals(forceLogin)) {
                    mForceLogin = FORCE_LOGIN_INT_0;
                } else if (FORCE_LOGIN_STR_1.equals(forceLogin)) {
                    mForceLogin = FORCE_LOGIN_INT_1;
                } else {
                    FastLogUtils.eF(TAG, "authorize forceLogin is invalid!");
                    mCallback.invoke(Result.builder().fail("authorize forceLogin is invalid!", 202));
                    return;
                }
            } else {
                // Leaving forceLogin out means 1, which allows interactive sign-in.
                mForceLogin = FORCE_LOGIN_INT_1;
            }
            // The trim check catches whitespace-only input such as "   ", which is also replaced
            // with the default scope.
            if (TextUtils.isEmpty(mScope) || TextUtils.isEmpty(mScope.trim())) {
                mScope = "scope.baseProfile";
            }
            // Rejects lists that combine scope.mobileNumber with other scopes. The check runs
            // before appid and type are checked.
            boolean varifyRes = checkScopeListValid(mScope);
            if (!varifyRes) {
                FastLogUtils.eF(TAG, "authorize scope is invalid!");
                mCallback.invoke(Result.builder().fail("authorize scope is invalid!", 202));
                return;
            }
            mState = json.getString("state");

            if (TextUtils.isEmpty(mAppid) || TextUtils.isEmpty(mType)) {
                FastLogUtils.eF(TAG, "authorize param empty!");
                mCallback.invoke(Result.builder().fail("authorize fail param empty!", 202));
                return;
            }
            // Type matching is exact and case-sensitive. For example, "Code" fails with 202.
            if (mType.equals("code")) {
                isAuthCode = true;
            } else if (mType.equals("token")) {
                isAuthCode = false;
            } else {
                FastLogUtils.eF(TAG, "type error!");
                mCallback.invoke(Result.builder().fail("authorize type error!", 202));
                return;
            }
            // 向业务方获取证书
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                return;
            }
            // The certificate comes from the page configuration and is sent to the authentication
            // step with the app id.
            String certificate = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getCertificate();
            if (TextUtils.isEmpty(certificate)) {
                FastLogUtils.eF(TAG, "certificate empty!");
                mCallback.invoke(Result.builder().fail("authorize fail certificate isEmpty", 200));
                return;
            }
            // Authentication is asynchronous. The flow continues in configAuth's callback, which
            // calls onCompletedConfig on success.
            configAuth(mAppid, certificate, context);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "authorize json parse failed.");
            mCallback.invoke(Result.builder().fail("authorize JSONException!", 200));
        }
    }

    /**
     * Fetches profile data for a token, with an optional appid. The reply goes through mCallback
     * from onCompletedGetProfile or from the error branch of the private getProfile.
     */
    @JSMethod(uiThread = false)
    public void getProfile(String scope, final JSCallback invokedCB) {
        FastLogUtils.i(TAG, "getProfile start ");
        mCallback = invokedCB;
        modifyUsedService();
        if (TextUtils.isEmpty(scope) || mCallback == null) {
            return;
        }

        final WXSDKInstance instance = mWXSDKInstance;
        final Context context = instance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject reqObj = JSON.parseObject(scope);
            if (reqObj == null) {
                FastLogUtils.eF(TAG, "getProfile param empty!");
                mCallback.invoke(Result.builder().fail("getProfile param null", 202));
                return;
            }

            String token = reqObj.getString("token");
            if (TextUtils.isEmpty(token)) {
                FastLogUtils.eF(TAG, "getProfile param empty!");
                mCallback.invoke(Result.builder().fail("getProfile param empty", 202));
                return;
            }
            String appid = reqObj.getString("appid");
            // appid is optional here. A missing value is sent as an empty string, whereas
            // getPhoneNumber requires it.
            if (appid == null) {
                appid = "";
            }
            // The request proceeds only inside a FastSdkInstance page. Otherwise the method
            // returns without a reply.
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                return;
            }
            // Calls the private three-argument overload, which starts the asynchronous fetch.
            getProfile(appid, token, context);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "hwaccount getprofile json exception.");
            mCallback.invoke(Result.builder().fail("getProfile fail JSONException", 200));
        }
    }

    /**
     * Fetches the bound phone number for a token and app id. Both are required, and the result is
     * delivered through mCallback.
     */
    @JSMethod(uiThread = false)
    public void getPhoneNumber(String scope, final JSCallback invokedCB) {
        FastLogUtils.i(TAG, "getPhoneNumber start ");
        mCallback = invokedCB;
        modifyUsedService();
        if (TextUtils.isEmpty(scope) || mCallback == null) {
            return;
        }
        final WXSDKInstance instance = mWXSDKInstance;
        final Context context = instance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            JSONObject reqObj = JSON.parseObject(scope);
            if (reqObj == null) {
                FastLogUtils.eF(TAG, "getPhoneNumber param empty!");
                mCallback.invoke(Result.builder().fail("getPhoneNumber param null", 202));
                return;
            }
            String token = reqObj.getString("token");
            String appId = reqObj.getString("appid");
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(appId)) {
                FastLogUtils.eF(TAG, "getPhoneNumber param empty!");
                mCallback.invoke(Result.builder().fail("getPhoneNumber param empty", 202));
                return;
            }
            if (!(mWXSDKInstance instanceof FastSdkInstance)) {
                return;
            }
            // Calls the private overload. Success continues in onCompletedGetPhoneNumber.
            getPhoneNumber(appId, token, context);
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "hwaccount getPhoneNumber json exception.");
            mCallback.invoke(Result.builder().fail("getPhoneNumber fail JSONException", 200));
        }

    }

    /**
     * Confirms that the account signed in on the device matches the one recorded by a code-mode
     * authorize for the top page's package. It answers through invokedCB directly, so it never
     * touches mCallback.
     */
    @JSMethod(uiThread = false)
    public void checkUserSession(String paramJsonStr, final JSCallback invokedCB) {
        if (invokedCB == null) {
            return;
        }
        // 获取sdk实例
        if (mWXSDKInstance == null) {
            invokedCB.invoke(Result.builder().fail("sdk instance is null!", 200));
            return;
        }
        modifyUsedService();
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            invokedCB.invoke(Result.builder().fail("context is null!", 200));
            return;
        }
        // Login records are keyed by the package name of the top page.
        final String pkgName = getPkgName();
        if (TextUtils.isEmpty(pkgName)) {
            invokedCB.invoke(Result.builder().fail("pkgname is null!", 200));
            return;
        }
        HwidLoginSqliteHelper hwLoginHelper = new HwidLoginSqliteHelper(context);
        // A negative value means no record exists for the package.
        long loginTime = hwLoginHelper.getLoginTime(pkgName);
        if (loginTime < 0) {
            invokedCB.invoke(Result.builder().fail("check fail : no record", 200));
            hwLoginHelper.close();
            return;
        }
        // 登录记录超过180天视为过期
        if (System.currentTimeMillis() - loginTime > 15552000000L) {
            hwLoginHelper.deleteByPackageName(pkgName);
            invokedCB.invoke(Result.builder().fail("check fail : expired", 200));
            hwLoginHelper.close();
            return;
        }
        FastLogUtils.d(TAG, "Other cases.");
        // The helper is closed before the asynchronous sign-in starts. The success handler opens
        // its own helper.
        hwLoginHelper.close();

        // Only the uid is requested, because the check needs nothing else.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setUid().createParams();

        // 获取Service实例
        AccountAuthService service = AccountAuthManager.getService(context, authParams);

        // 监听成功
        service.silentSignIn().addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                final String uid = authAccount.getUid();
                if (!TextUtils.isEmpty(uid)) {
                    HwidLoginSqliteHelper hwLoginHelper = new HwidLoginSqliteHelper(context);
                    // Only the SHA-256 hex of the uid is stored and compared. saveLoginInfo stores
                    // it with the same sha256 method, so both sides match for the same account.
                    boolean result = hwLoginHelper.verifyUserIdSha256(pkgName, sha256(uid));
                    hwLoginHelper.close();
                    if (result) {
                        // 用户信息未改变
                        FastLogUtils.i(TAG, "checkUserSession success");
                        Map<String, Object> retMap = new LinkedHashMap<String, Object>();
                        retMap.put("result", "success");
                        invokedCB.invoke(Result.builder().success(retMap));
                        return;
                    }
                    FastLogUtils.i(TAG, "checkUserSession fail");
                } else {
                    FastLogUtils.i(TAG, "checkUserSession saveLoginInfo silent login success but uid is null.");
                }
                // Reached when the stored hash differs or the returned uid is empty.
                invokedCB.invoke(Result.builder().fail("check fail!", 200));
            }
        // 监听失败
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exception) {
                // For ApiException, the status code goes into the failure message. The result code
                // stays 200.
                if (exception instanceof ApiException) {
                    int errorCode = ((ApiException) exception).getStatusCode();
                    FastLogUtils.i(TAG, "checkUserSession silent login fail, status : " + errorCode);
                    invokedCB.invoke(Result.builder().fail("check fail,code:" + errorCode, 200));
                } else {
                    FastLogUtils.i(TAG, "checkUserSession silent login fail.");
                    invokedCB.invoke(Result.builder().fail("check fail", 200));
                }
            }
        });
    }

    /**
     * Reports whether an account is signed in on the device, as {"isLogin": boolean}. It does not
     * call modifyUsedService.
     */
    @JSMethod(uiThread = false)
    public void isLogin(final JSCallback invokedCB) {
        if (invokedCB == null) {
            return;
        }

        // 获取sdk实例
        if (mWXSDKInstance == null) {
            invokedCB.invoke(Result.builder().fail("sdk instance is null!", 200));
            return;
        }

        final Context context = mWXSDKInstance.getContext();
        if (context == null) {
            invokedCB.invoke(Result.builder().fail("context is null!", 200));
            return;
        }

        // 在后台线程执行查询
        s.b.a(new Runnable() {
            @Override
            public void run() {
                // 校验ContentProvider是否可信
                boolean isTrusted = AppTrustChecker.isTrustedContentProvider(context.getApplicationContext(), "com.huawei.hwid.api.provider");
                // The provider is checked for trust before it is queried. An untrusted provider
                // fails with 200 and no query is made.
                if (!isTrusted) {
                    invokedCB.invoke(Result.builder().fail("hwid provider is untrusted!", 200));
                    return;
                }

                ContentResolver contentResolver = context.getContentResolver();
                // 构造URI并发起查询
                Uri url = Uri.parse("content://com.huawei.hwid.api.provider/has_login");
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(url, null, null, null, null);
                    // A null cursor or an empty result is both reported as HMS not installed.
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the value 1 in the hasLogin column gives true. Any other value
                        // gives false.
                        int hasLogin = cursor.getInt(cursor.getColumnIndex("hasLogin"));
                        JSONObject successJson = new JSONObject();
                        successJson.put("isLogin", LOGIN_SUCCESS == hasLogin);
                        invokedCB.invoke(Result.builder().success(successJson));
                    } else {
                        invokedCB.invoke(Result.builder().fail("HMS is not installed on the device!", 200));
                    }
                } catch (SecurityException ex) {
                    FastLogUtils.e("SecurityException");
                } finally {
                    // The cursor is closed whether the query succeeded or threw.
                    CloseUtils.closeQuietly(cursor);
                }
            }
        });
    }

    @NonNull
    private Map<String, String> getScopeMap(Context context) {
        if (mScopeMap == null) {
            synchronized (HwAccount.class) {
                if (mScopeMap == null) {
                    mScopeMap = new HashMap<>(2);
                    mScopeMap.put("scope.baseProfile", ServerConfigReader.readAssetJsonValue(context, "fast_sdk_server_config.json", "scopeBaseProfile"));
                    mScopeMap.put("scope.mobileNumber", ServerConfigReader.readAssetJsonValue(context, "fast_sdk_server_config.json", "scopeMobileNumber"));
                    mScopeMap.put(HWACCOUNT_SCOPE_KEY_EMAIL, ServerConfigReader.readAssetJsonValue(context, "fast_sdk_server_config.json", "scopeEmail"));
                }
            }
        }
        return mScopeMap;
    }

    // authenticate the app with its certificate before signing in
    private void configAuth(String appid, String certificate, Context context) {
        // Only result 0 continues to onCompletedConfig. Every non-zero result is logged, reported
        // to BI when a reporter exists, and sent to mCallback with code 1002 and the result in the
        // message.
        AuthManager.AuthCallback configCallback = new AuthManager.AuthCallback() {
            @Override
            public void onResult(int result) {
                if (result == 0) {
                    FastLogUtils.iF(TAG, " configAuthSUC");
                    onCompletedConfig();
                } else {
                    if (result == -2) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NO_NET");
                    } else if (result == -1) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL");
                    } else if (result == -3) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_NET_ERROR");
                    } else if (result == -4) {
                        FastLogUtils.eF(TAG, " AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "CONFIG_RET_CODE_GW_ERROR" + result);
                    }
                    BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                    if (biReporter != null) {
                        biReporter.reportAppUsage(context, BiEventHelper.getSrcPackageName(mWXSDKInstance), BiEventHelper.getSrcPagePath(mWXSDKInstance), TAG,
                                String.valueOf(result), "authorize fail IAuthCallback");
                    }
                    mCallback.invoke(Result.builder().fail("authorize configAuth fail" + result, 1002));
                }
            }
        };
        // An empty scope list is passed. Scopes are applied later, in onCompletedConfig.
        List<String> scopeList = new ArrayList<>();
        FastLogUtils.iF(TAG, "start auth");
        AuthManager.getInstance().authenticate(appid, certificate, scopeList, configCallback, context);
    }

    // operation after config
    private void onCompletedConfig() {
        // An Activity is required because HuaweiIdAuthManager.getService takes one. Otherwise the
        // method returns without a reply.
        final Context context = mWXSDKInstance.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        // getScopeList calls getScopeMap, which guarantees mScopeMap is built before the loop
        // below reads the field directly.
        List<Scope> scopeList = getScopeList(context, mScope);
        // Requests an authorization code, uid, id and access token together, so either reply shape
        // can be built from the same sign-in.
        HuaweiIdAuthParams jsonAuthInProgress = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode()
                .setUid()
                .setId()
                .setScopeList(scopeList)
                .setAccessToken()
                .createParams();
        // 过滤掉scope.baseProfile
        for (Scope scope : jsonAuthInProgress.getRequestScopeList()) {
            // Only the first scope equal to the configured baseProfile value is removed. The loop
            // stops right after the removal, so it never keeps iterating a list it has just
            // changed.
            if (scope.toString().equals(mScopeMap.get("scope.baseProfile"))) {
                jsonAuthInProgress.getRequestScopeList().remove(scope);
                break;
            }
        }
        final HuaweiIdAuthService service = HuaweiIdAuthManager.getService((Activity) context, jsonAuthInProgress);
        try {
            // The stored app id scopes the sign-in. A failure here ends authorize with 200 before
            // any sign-in is attempted.
            service.setSubAppId(mAppid);
        } catch (ApiException e) {
            FastLogUtils.eF(TAG, "onCompletedConfig setSubAppId ApiException");
            mCallback.invoke(Result.builder().fail("authorize fail", 200));
            return;
        }

        // Used only by the interactive fallback below. Codes 2012 and 7004 map to cancel (201),
        // and other non-zero codes are reported to BI and returned as the failure code.
        SignInCallback intentCallback = new SignInCallback() {
            @Override
            public void onResult(int resultCode, AuthHuaweiId data) {
                if (resultCode == 0 && null != data) {
                    handleAuthorizeSuccess(context, data);
                } else if (resultCode == 2012 || resultCode == 7004) {
                    mCallback.invoke(Result.builder().fail("sign in canceled", 201));
                } else {
                    mCallback.invoke(Result.builder().fail("authorize fail", resultCode));
                    BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                    if (biReporter != null) {
                        biReporter.reportAppUsage(context, BiEventHelper.getSrcPackageName(mWXSDKInstance), BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                TAG, String.valueOf(resultCode), "authorize fail onResult");
                    }
                }
            }
        };

        // Silent sign-in is tried first. Its success leads straight to handleAuthorizeSuccess.
        service.silentSignIn().addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId returnKey) {
                FastLogUtils.iF(TAG, " silentSignIn success");
                handleAuthorizeSuccess(context, returnKey);
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exception) {
                // mCallback is read when the failure arrives, so the reply goes to whichever
                // callback was stored last.
                JSCallback cb = mCallback;
                Result.Payload payload;
                if (exception instanceof ApiException) {
                    int status = ((ApiException) exception).getStatusCode();
                    FastLogUtils.iF(TAG, "sign in fail，" + " status :" + status);

                    // The listed statuses either trigger interactive sign-in (forceLogin 1) or
                    // fail with that status. For example, status 2002 with forceLogin "0" fails
                    // with code 2002.
                    switch (status) {
                        case 2001:
                        case 2002:
                        case 2004:
                        case 2007:
                        case 907135003:
                            if (FORCE_LOGIN_INT_1 == mForceLogin) {
                                FastLogUtils.eF(TAG, " signInWithIntent");
                                SignInManager.INSTANCE.signInWithIntent(intentCallback, service);
                                // This break leaves the switch, so these statuses never reach the
                                // BI report in the default branch.
                                break;
                            } else {
                                payload = Result.builder().fail("authorize fail，" + " status :", status);
                                cb.invoke(payload);
                                break;
                            }
                        default:
                            BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                            if (biReporter != null) {
                                biReporter.reportAppUsage(context, BiEventHelper.getSrcPackageName(mWXSDKInstance), BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                        TAG, String.valueOf(status), "authorize fail silentSignIn");
                            }
                            payload = Result.builder().fail("authorize fail", status);
                            cb.invoke(payload);
                            return;
                    }
                } else {
                    BiReporter biReporter = WXSDKManager.getInstance().getmBiNormAdapter();
                    if (biReporter != null) {
                        biReporter.reportAppUsage(context, BiEventHelper.getSrcPackageName(mWXSDKInstance), BiEventHelper.getSrcPagePath(mWXSDKInstance),
                                TAG, String.valueOf(200), "authorize fail common");
                    }
                    payload = Result.builder().fail("authorize fail", 200);
                    cb.invoke(payload);
                }
            }
        });
    }

    /**
     * Splits on runs of whitespace and maps each JS name to its configured value. An unknown name
     * is passed through as is. For example, "scope.email  foo" gives Scope(config value of
     * scopeEmail) and Scope("foo"); an empty input gives an empty list.
     */
    private List<Scope> getScopeList(Context context, String scope) {
        List<Scope> scopeList = new ArrayList<>();
        if (!TextUtils.isEmpty(scope)) {
            String[] scopeArray = scope.trim().split("\\s+");
            for (String scopeKey : scopeArray) {
                String hmsScope = getScopeMap(context).get(scopeKey);
                if (!TextUtils.isEmpty(hmsScope)) {
                    scopeList.add(new Scope(hmsScope));
                } else {
                    scopeList.add(new Scope(scopeKey));
                }
            }
        }
        return scopeList;
    }

    /**
     * Builds the authorize reply. Code mode sends state, code, expiresIn from CODEExpiresIn and an
     * optional email. Token mode adds openid, unionid, nickname, accessToken, an optional avatar,
     * scope and tokenType, with expiresIn from ATExpiresIn.
     */
    private void handleAuthorizeSuccess(Context context, AuthHuaweiId hwAuthResult) {
        FastLogUtils.i(TAG, "signIn success=========");
        if (null != mCallback) {
            JSONObject retObject = new JSONObject();
            long expiresIn;
            try {
                retObject.put("state", mState);
                if (isAuthCode) {
                    retObject.put("code", hwAuthResult.getAuthorizationCode());
                    expiresIn = CODEExpiresIn;
                } else {
                    retObject.put("openid", hwAuthResult.getOpenId());
                    retObject.put("unionid", hwAuthResult.getUnionId());
                    retObject.put("nickname", hwAuthResult.getDisplayName());
                    retObject.put("accessToken", hwAuthResult.getAccessToken());
                    if (!TextUtils.isEmpty(hwAuthResult.getAvatarUriString())) {
                        JSONObject avatar = new JSONObject();
                        avatar.put("default", hwAuthResult.getAvatarUriString());
                        retObject.put("avatar", avatar);
                    }
                    // Authorized scopes are translated back to JS scope names before they are
                    // returned.
                    String scope = getscopeFromHms(context, hwAuthResult.getAuthorizedScopes());
                    retObject.put("scope", scope);
                    retObject.put("tokenType", "bearer");
                    expiresIn = ATExpiresIn;
                }
                retObject.put("expiresIn", expiresIn);
                if (!TextUtils.isEmpty(hwAuthResult.getEmail())) {
                    retObject.put("email", hwAuthResult.getEmail());
                }
                mCallback.invoke(Result.builder().success(retObject));
            } catch (JSONException e) {
                FastLogUtils.eF(TAG, "signIn: JSONException.");
                mCallback.invoke(Result.builder().fail("authorize JSONException", 200));
            }
        }

        // Runs even when mCallback is null. Only code-mode sign-ins are recorded for
        // checkUserSession.
        if (isAuthCode) {
            saveLoginInfo(getPkgName());
        }
    }

    /**
     * Joins the authorized scopes as JS names, or as raw URIs when a URI has no mapping. For
     * example, scopes mapped to a and b give a\,b. A null or empty set gives "".
     */
    private String getscopeFromHms(Context context, Set<Scope> scopes) {
        if (null != scopes) {
            StringBuffer strbuf = new StringBuffer();
            for (Scope scope : scopes) {
                String scopeTemp = scope.getScopeUri();
                FastLogUtils.i(TAG, "scope " + scopeTemp);

                String nativeScope = getReverseScopeMap(context).get(scopeTemp);
                if (!TextUtils.isEmpty(nativeScope)) {
                    // The Java literal "\\," is two characters, a backslash and a comma. That is
                    // why two characters are trimmed below.
                    strbuf.append(nativeScope + "\\,");
                } else {
                    strbuf.append(scope.getScopeUri() + "\\,");
                }
            }

            // 去除字符串最后面的"\,"
            int bufLen = strbuf.length();
            // Any appended scope leaves at least two characters, so this trims the final
            // separator. For example, "a\,b\," (6 chars) becomes "a\,b".
            if (bufLen > 1) {
                return strbuf.substring(0, bufLen - 2);
            }
        }
        return "";
    }

    /**
     * Built from the same three config keys as getScopeMap, with key and value swapped. It uses
     * the same double-checked locking.
     */
    @NonNull
    private Map<String, String> getReverseScopeMap(Context context) {
        if (mHmsScopeMap == null) {
            synchronized (HwAccount.class) {
                if (mHmsScopeMap == null) {
                    mHmsScopeMap = new HashMap<>(2);
                    mHmsScopeMap.put(ServerConfigReader.readAssetJsonValue(context, "fast_sdk_server_config.json", "scopeBaseProfile"),
                            "scope.baseProfile");
                    mHmsScopeMap.put(ServerConfigReader.readAssetJsonValue(context, "fast_sdk_server_config.json", "scopeMobileNumber"),
                            "scope.mobileNumber");
                    mHmsScopeMap.put(ServerConfigReader.readAssetJsonValue(context, "fast_sdk_server_config.json", "scopeEmail"), HWACCOUNT_SCOPE_KEY_EMAIL);
                }
            }
        }
        return mHmsScopeMap;
    }

    /**
     * Starts an asynchronous profile fetch. A successful fetch goes to onCompletedGetPhoneNumber.
     * Any non-zero code is logged by kind and reported through mCallback as 200, with the code in
     * the message.
     */
    private void getPhoneNumber(String appId, String token, Context context) {
        GetProfileManager.ProfileCallback phoneNumberCallback = new GetProfileManager.ProfileCallback() {
            @Override
            public void onResult(int resultCode, ProfileInfo info) {
                if (resultCode == 0) {
                    FastLogUtils.i(TAG, " getPhoneNumber SUCCESS");
                    onCompletedGetPhoneNumber(info);
                } else {
                    if (resultCode == -2) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_NO_NET");
                    } else if (resultCode == -3) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_NET_ERROR");
                    } else if (resultCode == -1) {
                        FastLogUtils.eF(TAG, "getPhoneNumber AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "getPhoneNumber CONFIG_RET_CODE_GW_ERROR" + resultCode);
                    }
                    mCallback.invoke(Result.builder().fail("getPhoneNumber fail: " + resultCode, 200));
                }
            }
        };
        GetProfileManager.getInstance().fetchProfileAsync(appId, token, phoneNumberCallback, context);
    }

    /**
     * Same fetch as getPhoneNumber, except that success goes to onCompletedGetProfile. The failure
     * message also includes the result code.
     */
    private void getProfile(String appId, String token, Context context) {
        GetProfileManager.ProfileCallback getProfilecallback = new GetProfileManager.ProfileCallback() {
            @Override
            public void onResult(int resultCode, ProfileInfo info) {
                if (resultCode == 0) {
                    FastLogUtils.i(TAG, " getProfile SUC");
                    onCompletedGetProfile(info);
                } else {
                    if (resultCode == -2) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_NO_NET");
                    } else if (resultCode == -3) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_NET_ERROR");
                    } else if (resultCode == -1) {
                        FastLogUtils.eF(TAG, "getProfile AUTH_FAIL_OTHER");
                    } else {
                        FastLogUtils.eF(TAG, "getP CONFIG_RET_CODE_GW_ERROR" + resultCode);
                    }
                    mCallback.invoke(
                            Result.builder().fail("getProfile fail" + resultCode, 200));
                }
            }
        };
        GetProfileManager.getInstance().fetchProfileAsync(appId, token, getProfilecallback, context);
    }

    /**
     * Returns with no reply when the profile is null. openid and unionid are always sent, while
     * nickname, avatar and the mobile number (key "mobilenumber") are sent only when non-empty.
     */
    private void onCompletedGetProfile(ProfileInfo profileInfo) {
        if (mCallback == null || profileInfo == null) {
            return;
        }

        JSONObject retObject = new JSONObject();
        try {
            retObject.put("openid", profileInfo.getOpenId());
            retObject.put("unionid", profileInfo.getUnionId());
            if (!TextUtils.isEmpty(profileInfo.getNickName())) {
                retObject.put("nickname", profileInfo.getNickName());
            }
            if (!TextUtils.isEmpty(profileInfo.getAvatarUri())) {
                JSONObject avatar = new JSONObject();
                avatar.put("default", profileInfo.getAvatarUri());
                retObject.put("avatar", avatar);
            }
            if (!TextUtils.isEmpty(profileInfo.getMobileNumber())) {
                retObject.put("mobilenumber", profileInfo.getMobileNumber());
            }
            mCallback.invoke(Result.builder().success(retObject));
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getprofile: JSONException.");
            mCallback.invoke(Result.builder().fail("getprofile fail JSONException", 200));
        }

    }

    /**
     * An empty number is a distinct failure, code 203. Only a present number succeeds, under the
     * key "phoneNumber".
     */
    private void onCompletedGetPhoneNumber(ProfileInfo profileInfo) {
        if (mCallback == null || profileInfo == null) {
            return;
        }

        JSONObject retObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(profileInfo.getMobileNumber())) {
                retObject.put("phoneNumber", profileInfo.getMobileNumber());
                mCallback.invoke(Result.builder().success(retObject));
            } else {
                mCallback.invoke(Result.builder().fail("getPhoneNumber fail: not phone number bound or service unavailable.", 203));
            }
        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "getPhoneNumber: JSONException.");
            mCallback.invoke(Result.builder().fail("getPhoneNumber fail JSONException", 200));
        }
    }

    /**
     * scope check isvalid
     *
     * @return true/false
     */
    private boolean checkScopeListValid(String scopeList) {
        boolean result = true;
        if (!TextUtils.isEmpty(scopeList)) {
            String[] scopesArry = scopeList.trim().split("\\s+");
            // A single scope is always valid, even scope.mobileNumber alone. "scope.baseProfile
            // scope.mobileNumber" is rejected, and an empty list is accepted.
            if (scopesArry.length > 1) {
                List<String> scopes = Arrays.asList(scopesArry);
                // 当有多个scope的时候 不能包含 scope.mobileNumber
                if (scopes.contains("scope.mobileNumber")) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Returns the uppercase hex SHA-256 of the UTF-8 bytes: 64 characters. Both the stored hash
     * and the compared hash of a uid go through this method.
     */
    private String sha256(String content) {
        String sha = null;
        try {
            byte[] bContent = content.getBytes("UTF-8");
            sha = encryptByteBySHA256(bContent);
        } catch (UnsupportedEncodingException e) {
            FastLogUtils.e("HiPkgSignManager", "UnsupportedEncodingException");
        }
        return sha;
    }

    private String encryptByteBySHA256(byte[] bContent) {

        String encryptData = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // If SHA-256 is unavailable, the method returns "" instead of a hash.
            byte[] byteResult = messageDigest.digest(bContent);

            encryptData = byteArrayToHexString(byteResult);
        } catch (NoSuchAlgorithmException e) {
            FastLogUtils.e("HiPkgSignManager", "NoSuchAlgorithmException" + e.getMessage());
        }
        return encryptData;
    }

    /**
     * byte转换16进制的字符串
     */
    private String byteArrayToHexString(byte[] b) {
        // A null array gives null. An empty array gives "".
        if (b == null) {
            return null;
        }
        StringBuffer sb = null;

        int length = b.length;

        sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Masking with 0xff turns a negative byte into 0–255, for example -1 into 255 ("ff").
            // Values below 16 are padded, so 0x0A becomes "0a" and each byte always takes two
            // characters.
            if ((b[i] & 0xff) < 16) {
                sb.append("0" + Integer.toHexString((b[i] & 0xff)));
            } else {
                sb.append(Integer.toHexString((b[i] & 0xff)));
            }
        }
        // The fixed locale makes case mapping independent of the device language.
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * 记录登录信息
     */
    private void saveLoginInfo(final String pkgName) {
        // Starts the uid lookup on the main thread. The instance's context is read only when the
        // runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Context context = mWXSDKInstance.getContext();
                if (context == null) {
                    return;
                }
                // Requests only the uid, like checkUserSession. The uid hashes must come from the
                // same kind of sign-in to match.
                AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setUid().createParams();
                // 获取Service实例
                AccountAuthService service = AccountAuthManager.getService(context, authParams);
                // 监听成功
                service.silentSignIn().addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount authAccount) {
                        FastLogUtils.i(TAG, "saveLoginInfo silent login success.");
                        final String uid = authAccount.getUid();
                        if (!TextUtils.isEmpty(uid)) {
                            HwidLoginSqliteHelper hwLoginHelper = new HwidLoginSqliteHelper(context);
                            // Stores the package, current time and uid hash. checkUserSession
                            // later reads the time for the 180-day limit and compares the hash.
                            hwLoginHelper.saveLoginRecord(pkgName, System.currentTimeMillis(), sha256(uid));
                            hwLoginHelper.close();
                        } else {
                            FastLogUtils.i(TAG, "saveLoginInfo silent login success but uid is null.");
                        }
                    }
                // 监听失败
                }).addOnFailureListener(new FailureCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Failures are only logged. No login record is written and no callback is
                        // involved.
                        if (exception instanceof ApiException) {
                            int errorCode = ((ApiException) exception).getStatusCode();
                            FastLogUtils.eF(TAG, "saveLoginInfo silent login fail, status : " + errorCode);
                        } else {
                            FastLogUtils.eF(TAG, "saveLoginInfo silent login fail.");
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the top page's package, or null when no page is on top.
     */
    private String getPkgName() {
        RuntimeAppInfo appInfo = AppRuntime.INSTANCE.getTopPage();
        if (appInfo == null) {
            return null;
        }
        return appInfo.getPackageName();
    }

    /**
     * Sets the feature flag for the current page's package. It does nothing when the instance is
     * missing or is not a FastSdkInstance.
     */
    private void modifyUsedService() {
        FastLogUtils.d(TAG, "modifyUsedService Used HwAccout");
        if (mWXSDKInstance == null) {
            return;
        }
        if (mWXSDKInstance instanceof FastSdkInstance) {
            RuntimeAppInfo appInfo = ((FastSdkInstance) mWXSDKInstance).getPageConfig();
            AppRuntime.INSTANCE.setFeatureFlag(appInfo.getPackageName(), true);
        }
    }

    /**
     * Always logs the message. It replies only when a callback is present, using the message as
     * the failure text.
     */
    private void callbackFailResult(final JSCallback invokedCB, int resultCode, String msg) {
        FastLogUtils.eF(TAG, msg);
        if (invokedCB == null) {
            return;
        }
        invokedCB.invoke(Result.builder().fail(msg, resultCode));
    }

    /**
     * The sub app id is read from key "appId", in camel case, unlike "appid" in the other methods.
     * Missing fields pass through as null.
     */
    private void sendCheckMobileRequestAndCallback(final JSCallback invokedCB, Activity activity, JSONObject reqObj) throws ApiException {
        // 参数
        String subAppId = reqObj.getString("appId");
        String mobile = reqObj.getString("mobile");
        String gameAppId = reqObj.getString("gameAppId");
        String playerId = reqObj.getString("playerId");
        String ts = reqObj.getString("ts");
        String transactionId = reqObj.getString("transactionId");
        String inputSign = reqObj.getString("inputSign");
        // 请求
        JosAppsClient joszClient = JosApps.getJosAppsClient(activity);
        joszClient.setSubAppId(subAppId);
        joszClient.init();
        MobileClient client1 = Games.getMobileClient(activity);
        client1.setSubAppId(subAppId);
        client1.checkMobile(mobile, gameAppId, playerId, ts, transactionId, inputSign)
                .addOnSuccessListener(new OnSuccessListener<CheckResult>() {
            @Override
            public void onSuccess(CheckResult checkResult) {
                // With no callback, the result is dropped.
                if (invokedCB == null) {
                    return;
                }
                // Six fields are copied from the result. A null result fails with 203.
                if (checkResult != null) {
                    JSONObject successJson = new JSONObject();
                    // 存储返回的字段
                    successJson.put("gameAppId", checkResult.getGameAppId());
                    successJson.put("playerId", checkResult.getPlayerId());
                    successJson.put("mobileCheckResult", checkResult.getMobileCheckResult());
                    successJson.put("ts", checkResult.getTs());
                    successJson.put("transactionId", checkResult.getTransactionId());
                    successJson.put("sign", checkResult.getSign());
                    invokedCB.invoke(Result.builder().success(successJson));
                } else {
                    callbackFailResult(invokedCB, 203, "checkMobile: result is null!");
                }
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exception) {
                // A null exception still produces a message. Any failure maps to 203.
                String msg = null == exception ? "checkMobile: call method exception." : "checkMobile: call method exception:" + exception.getMessage();
                callbackFailResult(invokedCB, 203, msg);
            }
        });
    }
}
