/*
 * Exposes key-value exchange to JavaScript pages: set, get, remove, clear, grantPermission and
 * revokePermission each check their arguments, read the page's package name and certificate from
 * the FastSdkInstance page config, and hand a request to an asynchronous Exchange call. Exchange
 * objects come from ability(), which caches one DefaultExchange per package name in
 * exchangeAdapterMap for the life of the module, and destroy() closes them. Outcomes return
 * through JSCallbackAdapter, which turns them into a Weex Result. Argument and setup failures are
 * answered at once by the handle*Error helpers with fixed codes.
 */
package com.huawei.fastapp.api.module.exchange;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * JS module for exchanging key-value data between apps<br>
 */
public class ExchangeModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "ExchangeModule";

    private static final String KEY_SIGN = "sign";
    private static final String APP = "application";
    private static final String KEY_REQ_PKG = "reqPkg";
    private static final String KEY_REQ_SIGN = "reqSign";
    private static final String KEY_PUB_PKG = "pubPkg";
    private static final String KEY_PUB_SIGN = "pubSign";
    private static final String KEY_KEY = "key";
    private static final String KEY_VALUE = "value";
    private static final String GLOBAL = "global";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_PACKAGE = "package";

    /**
     * Exchange objects keyed by target package name. ability() fills it lazily and destroy() reads
     * it. Nothing in this class removes entries, so one object per package is reused across calls.
     */
    private Map<String, Exchange> exchangeAdapterMap = new HashMap<>();

    @Override
    public void destroy() {
        // Closes each cached Exchange when the module is torn down. Null values are skipped.
        if (this.exchangeAdapterMap.size() > 0) {
            for (Map.Entry<String, Exchange> entry : this.exchangeAdapterMap.entrySet()) {
                Exchange action = entry.getValue();
                if (action != null) {
                    action.close();
                }
            }
        }
    }

    /**
     * Publishes a value under a key as this app. The record carries the app's own package and
     * certificate as pubPkg/pubSign, and the optional scope is copied as given, even when it is
     * null. Because uiThread is false, the checks and the dispatch run off the UI thread.
     */
    @JSMethod(uiThread = false)
    public void set(Object paramsObject, JSCallback callback) {
        // Anything other than a JSONObject is logged and answered with code 202 before any other
        // work.
        if (paramsObject == null || !(paramsObject instanceof JSONObject)) {
            FastLogUtils.e(TAG, "params error!");
            FastLogUtils.print2Ide(6, "params error!");
            handleInvalidParam(callback);
            return;
        }
        // Package name and certificate are only reachable through FastSdkInstance's page config,
        // so any other instance type fails with code 200.
        WXSDKInstance wXSDKInstance = this.mWXSDKInstance;
        if (!(wXSDKInstance instanceof FastSdkInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSdkInstance globalInstance = (FastSdkInstance) wXSDKInstance;
        JSONObject jSONObject = (JSONObject) paramsObject;
        String key = jSONObject.getString("key");
        String value = jSONObject.getString("value");
        String packageName = globalInstance.getPageConfig().getPackageName();
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        // The order of checks decides the code the caller sees. A missing key or value gives 202
        // even when the certificate is also missing (200), and a missing adapter (203) is checked
        // last.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else {
            // Null makes ability() fall back to the current page's package, so publishing goes
            // through this app's own cached Exchange.
            Exchange exchangeAdapter = ability(null);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
                return;
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(KEY_PUB_PKG, packageName);
            jSONObject2.put(KEY_PUB_SIGN, fingerprint);
            jSONObject2.put(KEY_KEY, key);
            jSONObject2.put(KEY_VALUE, value);
            jSONObject2.put(KEY_SCOPE, jSONObject.getString(KEY_SCOPE));
            exchangeAdapter.publishAsync(jSONObject2, new JSCallbackAdapter(callback));
        }
    }

    /**
     * Reads a value published by another app or in global scope. The request joins the caller's
     * identity (reqPkg/reqSign from the page config) with the publisher named by the "package" and
     * "sign" arguments, plus the scope. checkParams must accept that combination before any
     * Exchange is looked up.
     */
    @JSMethod(uiThread = false)
    public void get(Object paramsObject, JSCallback callback) {
        if (paramsObject == null || !(paramsObject instanceof JSONObject)) {
            FastLogUtils.e(TAG, "params error!");
            FastLogUtils.print2Ide(6, "params error!");
            handleInvalidParam(callback);
            return;
        }
        WXSDKInstance wXSDKInstance = this.mWXSDKInstance;
        if (!(wXSDKInstance instanceof FastSdkInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSdkInstance globalInstance = (FastSdkInstance) wXSDKInstance;
        JSONObject jSONObject = (JSONObject) paramsObject;
        String key = jSONObject.getString("key");
        String pubPkg = jSONObject.getString(KEY_PACKAGE);
        String pubSign = jSONObject.getString("sign");
        String scope = jSONObject.getString(KEY_SCOPE);
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(key)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else if (!checkParams(pubPkg, pubSign, scope)) {
            handleInvalidParam(callback);
        } else {
            // With global scope pubPkg is empty, so ability() falls back to this app's package.
            // Otherwise the Exchange is cached under the publisher's package. For example,
            // get({key:"k", package:"p", sign:"s"}) creates or reuses the entry for "p".
            Exchange exchangeAdapter = ability(pubPkg);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
                return;
            }
            String packageName = globalInstance.getPageConfig().getPackageName();
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(KEY_REQ_PKG, packageName);
            jSONObject2.put(KEY_REQ_SIGN, fingerprint);
            jSONObject2.put(KEY_PUB_PKG, pubPkg);
            jSONObject2.put(KEY_PUB_SIGN, pubSign);
            jSONObject2.put(KEY_KEY, key);
            jSONObject2.put(KEY_SCOPE, scope);
            exchangeAdapter.getAsync(jSONObject2, new JSCallbackAdapter(callback));
        }
    }

    /**
     * Deletes one key. The publisher is identified by this app's own package and certificate, not
     * by arguments.
     */
    @JSMethod(uiThread = false)
    public void remove(Object paramsObject, JSCallback callback) {
        if (paramsObject == null || !(paramsObject instanceof JSONObject)) {
            FastLogUtils.e(TAG, "params error");
            FastLogUtils.print2Ide(6, "params error!");
            handleInvalidParam(callback);
            return;
        }
        WXSDKInstance wXSDKInstance = this.mWXSDKInstance;
        if (!(wXSDKInstance instanceof FastSdkInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSdkInstance globalInstance = (FastSdkInstance) wXSDKInstance;
        String key = ((JSONObject) paramsObject).getString("key");
        String packageName = globalInstance.getPageConfig().getPackageName();
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(key)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else {
            Exchange exchangeAdapter = ability(null);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
            } else {
                exchangeAdapter.removeAsync(packageName, fingerprint, key, new JSCallbackAdapter(callback));
            }
        }
    }

    /**
     * Clears the data of this app's package. It takes no parameter object and does not require a
     * certificate; only the package name is passed on.
     */
    @JSMethod(uiThread = false)
    public void clear(JSCallback callback) {
        WXSDKInstance wXSDKInstance = this.mWXSDKInstance;
        if (!(wXSDKInstance instanceof FastSdkInstance)) {
            handleInstanceError(callback);
            return;
        }
        String packageName = ((FastSdkInstance) wXSDKInstance).getPageConfig().getPackageName();
        Exchange exchangeAdapter = ability(null);
        if (exchangeAdapter == null) {
            handleNoHandlerError(callback);
        } else {
            exchangeAdapter.clearAsync(packageName, new JSCallbackAdapter(callback));
        }
    }

    /**
     * Grants the app named by "package" and "sign" access to this app's data. "key" is optional
     * and is forwarded even when null. The granting side (pubPkg/pubSign) is always this app's own
     * package and certificate.
     */
    @JSMethod(uiThread = false)
    public void grantPermission(Object paramsObject, JSCallback callback) {
        if (paramsObject == null || !(paramsObject instanceof JSONObject)) {
            FastLogUtils.e(TAG, "params error");
            FastLogUtils.print2Ide(6, "params error!");
            handleInvalidParam(callback);
            return;
        }
        WXSDKInstance wXSDKInstance = this.mWXSDKInstance;
        if (!(wXSDKInstance instanceof FastSdkInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSdkInstance globalInstance = (FastSdkInstance) wXSDKInstance;
        JSONObject jSONObject = (JSONObject) paramsObject;
        String reqPkg = jSONObject.getString(KEY_PACKAGE);
        String reqSign = jSONObject.getString("sign");
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(reqPkg) || TextUtils.isEmpty(reqSign)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else {
            Exchange exchangeAdapter = ability(null);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
                return;
            }
            String key = jSONObject.getString("key");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(KEY_REQ_PKG, reqPkg);
            jSONObject2.put(KEY_REQ_SIGN, reqSign);
            jSONObject2.put(KEY_KEY, key);
            jSONObject2.put(KEY_PUB_PKG, globalInstance.getPageConfig().getPackageName());
            jSONObject2.put(KEY_PUB_SIGN, fingerprint);
            exchangeAdapter.grantAsync(jSONObject2, new JSCallbackAdapter(callback));
        }
    }

    /**
     * Reverses a grant for the app named by "package". Only that package is required; "key" may be
     * null and is passed through. No signature of the other app is needed.
     */
    @JSMethod(uiThread = false)
    public void revokePermission(Object paramsObject, JSCallback callback) {
        if (paramsObject == null || !(paramsObject instanceof JSONObject)) {
            FastLogUtils.e(TAG, "params error");
            FastLogUtils.print2Ide(6, "params error!");
            handleInvalidParam(callback);
            return;
        }
        WXSDKInstance wXSDKInstance = this.mWXSDKInstance;
        if (!(wXSDKInstance instanceof FastSdkInstance)) {
            handleInstanceError(callback);
            return;
        }
        FastSdkInstance globalInstance = (FastSdkInstance) wXSDKInstance;
        JSONObject jSONObject = (JSONObject) paramsObject;
        String reqPkg = jSONObject.getString(KEY_PACKAGE);
        String key = jSONObject.getString("key");
        String packageName = globalInstance.getPageConfig().getPackageName();
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(reqPkg)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else {
            Exchange exchangeAdapter = ability(null);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
            } else {
                exchangeAdapter.revokeAsync(packageName, fingerprint, reqPkg, key, new JSCallbackAdapter(callback));
            }
        }
    }

    /**
     * Resolves the Exchange for a package, using the current page's package when the argument is
     * null or empty. It returns null when the instance is not a FastSdkInstance or no package name
     * is found, and callers turn that into code 203. A new DefaultExchange is built on the
     * application context and stored for later calls.
     */
    private Exchange ability(String packageName) {
        FastSdkInstance fastSdkInstance;
        WXSDKInstance wXSDKInstance = this.mWXSDKInstance;
        if (wXSDKInstance instanceof FastSdkInstance) {
            fastSdkInstance = (FastSdkInstance) wXSDKInstance;
        } else {
            fastSdkInstance = null;
        }
        if (fastSdkInstance == null) {
            FastLogUtils.e(TAG, " instance or packageinfo is err!");
            return null;
        }
        String targetPackage = packageName;
        if (TextUtils.isEmpty(targetPackage)) {
            targetPackage = fastSdkInstance.getPageConfig().getPackageName();
        }
        if (TextUtils.isEmpty(targetPackage)) {
            FastLogUtils.e(TAG, "getPackageName is err!");
            return null;
        } else if (this.exchangeAdapterMap.containsKey(targetPackage)) {
            return this.exchangeAdapterMap.get(targetPackage);
        } else {
            DefaultExchange action = new DefaultExchange(this.mWXSDKInstance.getContext().getApplicationContext());
            this.exchangeAdapterMap.put(targetPackage, action);
            return action;
        }
    }

    /**
     * Checks the publisher identity for get. With scope "global", package and sign must both be
     * empty. With any other scope, including null, both must be non-empty. Examples: "global" with
     * package "p" gives false, null scope with "p" and "s" gives true, and "app" with "p" and an
     * empty sign gives false.
     */
    private boolean checkParams(String pubPkg, String pubSign, String scope) {
        boolean isValid = false;
        if (GLOBAL.equals(scope)) {
            if (TextUtils.isEmpty(pubPkg) && TextUtils.isEmpty(pubSign)) {
                isValid = true;
            }
            if (!isValid) {
                FastLogUtils.e(TAG, "params true!");
                return false;
            }
        } else if (!TextUtils.isEmpty(pubPkg) && !TextUtils.isEmpty(pubSign)) {
            isValid = true;
            FastLogUtils.d(TAG, "Other cases.");
        }
        if (isValid) {
            return true;
        }
        FastLogUtils.e(TAG, "params true!");
        return false;
    }

    /**
     * A null callback turns each of these helpers into a no-op. This one reports code 203.
     */
    private void handleNoHandlerError(JSCallback jSCallback) {
        if (jSCallback != null) {
            jSCallback.invoke(Result.builder().fail("No Handler", 203));
        }
    }

    /**
     * Code 200, the same code used for an instance that is not a FastSdkInstance.
     */
    private void handleNoSignatureError(JSCallback jSCallback) {
        if (jSCallback != null) {
            jSCallback.invoke(Result.builder().fail("Can not get Signature", 200));
        }
    }

    private void handleInstanceError(JSCallback jSCallback) {
        if (jSCallback != null) {
            jSCallback.invoke(Result.builder().fail("mWXSDKInstance is error ", 200));
        }
    }

    /**
     * Code 202 covers both a wrong argument type and missing required fields.
     */
    private void handleInvalidParam(JSCallback jSCallback) {
        if (jSCallback != null) {
            jSCallback.invoke(Result.builder().fail("Invalid Param", 202));
        }
    }

    /**
     * Adapts Exchange.ExchangeCallback to the JS callback. On success the result is wrapped
     * unchanged. A failure whose result equals the string "noPermission" gets code 1000, and any
     * other failure gets 200. For example, onResult(false, "noPermission") fails with 1000, while
     * onResult(false, null) fails with 200.
     */
    private static class JSCallbackAdapter implements Exchange.ExchangeCallback {
        protected final JSCallback callback;

        JSCallbackAdapter(JSCallback jSCallback) {
            this.callback = jSCallback;
        }

        @Override
        public void onResult(boolean isSuccess, Object result) {
            if (this.callback != null) {
                if (isSuccess) {
                    this.callback.invoke(Result.builder().success(result));
                } else if ("noPermission".equals(result)) {
                    this.callback.invoke(Result.builder().fail(result, 1000));
                } else {
                    this.callback.invoke(Result.builder().fail(result, 200));
                }
            }
        }
    }
}
