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

    private Map<String, Exchange> exchangeAdapterMap = new HashMap<>();

    @Override
    public void destroy() {
        if (this.exchangeAdapterMap.size() > 0) {
            for (Map.Entry<String, Exchange> entry : this.exchangeAdapterMap.entrySet()) {
                Exchange action = entry.getValue();
                if (action != null) {
                    action.close();
                }
            }
        }
    }

    @JSMethod(uiThread = false)
    public void set(Object paramsObject, JSCallback callback) {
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
        String string = jSONObject.getString("key");
        String string2 = jSONObject.getString("value");
        String packageName = globalInstance.getPageConfig().getPackageName();
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(string2)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else {
            Exchange exchangeAdapter = ability(null);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
                return;
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(KEY_PUB_PKG, packageName);
            jSONObject2.put(KEY_PUB_SIGN, fingerprint);
            jSONObject2.put(KEY_KEY, string);
            jSONObject2.put(KEY_VALUE, string2);
            jSONObject2.put(KEY_SCOPE, jSONObject.getString(KEY_SCOPE));
            exchangeAdapter.publishAsync(jSONObject2, new JSCallbackAdapter(callback));
        }
    }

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
        String string = jSONObject.getString("key");
        String string2 = jSONObject.getString(KEY_PACKAGE);
        String string3 = jSONObject.getString("sign");
        String string4 = jSONObject.getString(KEY_SCOPE);
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(string)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else if (!checkParams(string2, string3, string4)) {
            handleInvalidParam(callback);
        } else {
            Exchange exchangeAdapter = ability(string2);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
                return;
            }
            String packageName = globalInstance.getPageConfig().getPackageName();
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(KEY_REQ_PKG, packageName);
            jSONObject2.put(KEY_REQ_SIGN, fingerprint);
            jSONObject2.put(KEY_PUB_PKG, string2);
            jSONObject2.put(KEY_PUB_SIGN, string3);
            jSONObject2.put(KEY_KEY, string);
            jSONObject2.put(KEY_SCOPE, string4);
            exchangeAdapter.getAsync(jSONObject2, new JSCallbackAdapter(callback));
        }
    }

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
        String string = ((JSONObject) paramsObject).getString("key");
        String packageName = globalInstance.getPageConfig().getPackageName();
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(string)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else {
            Exchange exchangeAdapter = ability(null);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
            } else {
                exchangeAdapter.removeAsync(packageName, fingerprint, string, new JSCallbackAdapter(callback));
            }
        }
    }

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
        String string = jSONObject.getString(KEY_PACKAGE);
        String string2 = jSONObject.getString("sign");
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(string2)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else {
            Exchange exchangeAdapter = ability(null);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
                return;
            }
            String string3 = jSONObject.getString("key");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put(KEY_REQ_PKG, string);
            jSONObject2.put(KEY_REQ_SIGN, string2);
            jSONObject2.put(KEY_KEY, string3);
            jSONObject2.put(KEY_PUB_PKG, globalInstance.getPageConfig().getPackageName());
            jSONObject2.put(KEY_PUB_SIGN, fingerprint);
            exchangeAdapter.grantAsync(jSONObject2, new JSCallbackAdapter(callback));
        }
    }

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
        String string = jSONObject.getString(KEY_PACKAGE);
        String string2 = jSONObject.getString("key");
        String packageName = globalInstance.getPageConfig().getPackageName();
        String fingerprint = globalInstance.getPageConfig().getCertificate();
        if (TextUtils.isEmpty(string)) {
            handleInvalidParam(callback);
        } else if (TextUtils.isEmpty(fingerprint)) {
            handleNoSignatureError(callback);
        } else {
            Exchange exchangeAdapter = ability(null);
            if (exchangeAdapter == null) {
                handleNoHandlerError(callback);
            } else {
                exchangeAdapter.revokeAsync(packageName, fingerprint, string, string2, new JSCallbackAdapter(callback));
            }
        }
    }

    private Exchange ability(String str) {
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
        String str4 = str;
        if (TextUtils.isEmpty(str4)) {
            str4 = fastSdkInstance.getPageConfig().getPackageName();
        }
        if (TextUtils.isEmpty(str4)) {
            FastLogUtils.e(TAG, "getPackageName is err!");
            return null;
        } else if (this.exchangeAdapterMap.containsKey(str4)) {
            return this.exchangeAdapterMap.get(str4);
        } else {
            DefaultExchange action = new DefaultExchange(this.mWXSDKInstance.getContext().getApplicationContext());
            this.exchangeAdapterMap.put(str4, action);
            return action;
        }
    }

    private boolean checkParams(String str, String str2, String str3) {
        boolean z = false;
        if (GLOBAL.equals(str3)) {
            if (TextUtils.isEmpty(str) && TextUtils.isEmpty(str2)) {
                z = true;
            }
            if (!z) {
                FastLogUtils.e(TAG, "params true!");
                return false;
            }
        } else if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            z = true;
            FastLogUtils.d(TAG, "Other cases.");
        }
        if (z) {
            return true;
        }
        FastLogUtils.e(TAG, "params true!");
        return false;
    }

    private void handleNoHandlerError(JSCallback jSCallback) {
        if (jSCallback != null) {
            jSCallback.invoke(Result.builder().fail("No Handler", 203));
        }
    }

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

    private void handleInvalidParam(JSCallback jSCallback) {
        if (jSCallback != null) {
            jSCallback.invoke(Result.builder().fail("Invalid Param", 202));
        }
    }

    private static class JSCallbackAdapter implements Exchange.ResultCallback2 {
        protected final JSCallback callback;

        JSCallbackAdapter(JSCallback jSCallback) {
            this.callback = jSCallback;
        }

        @Override
        public void onResult(boolean z, Object obj) {
            if (this.callback != null) {
                if (z) {
                    this.callback.invoke(Result.builder().success(obj));
                } else if ("noPermission".equals(obj)) {
                    this.callback.invoke(Result.builder().fail(obj, 1000));
                } else {
                    this.callback.invoke(Result.builder().fail(obj, 200));
                }
            }
        }
    }
}
