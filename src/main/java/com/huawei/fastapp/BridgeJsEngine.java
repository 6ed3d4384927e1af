/*
 * Wraps the shared bridge manager so JavaScript runs in one script context of its own. The
 * constructor gets the manager and then creates the context. get evaluates each expression against
 * that context. release frees the context and clears both fields, and after that get returns an
 * empty placeholder object instead of running anything.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSRuntimeException;
import com.taobao.weex.bridge.WXBridgeManager;

public class BridgeJsEngine implements LookupReleasable {

    private static final String TAG = "JsEngine";
    private long contextId = -1;
    private WXBridgeManager bridgeManager = null;

    public BridgeJsEngine() {
        bridgeManager = initBridgeManager();
        // This must run after the manager is set. createContext leaves the id at -1 when the
        // manager is null or when creating the context throws.
        contextId = createContext();
    }

    private long createContext() {
        contextId = -1;
        try {
            if (bridgeManager != null) {
                contextId = bridgeManager.createContext();
            }
        } catch (JSRuntimeException e) {
            FastLogUtils.e(TAG, "[JsEngine] createContext exception!#" + e.getMessage());
        }
        FastLogUtils.d(TAG, "createContext(), contextId=" + contextId);
        return contextId;
    }

    private WXBridgeManager initBridgeManager() {
        bridgeManager = WXBridgeManager.getInstance();
        return bridgeManager;
    }

    @Override
    public Object get(String expression) {
        Object result = new Object();
        if (!TextUtils.isEmpty(expression)) {
            // A script longer than 102400 characters is logged and skipped, so the caller gets the
            // placeholder Object instead of a result.
            if (expression.length() > 1024 * 100) {
                FastLogUtils.e(TAG, "Script size must less than 102400.");
            } else {
                if (bridgeManager != null) {
                    result = bridgeManager.executeScript(expression, this.contextId);
                }
            }
        }
        FastLogUtils.d(TAG, "executeScript(String script, long context)" + ", result=" + result);
        return result;
    }

    @Override
    public void release() {
        try {
            if (bridgeManager != null) {
                bridgeManager.releaseContext(contextId);
            }
        } catch (JSRuntimeException e) {
            FastLogUtils.e(TAG, "[JsEngine] release exception!#" + e.getMessage());
        }
        // The id is reset and the manager dropped even when releasing the context throws.
        contextId = -1;
        bridgeManager = null;
        FastLogUtils.d(TAG, "release()" + ",contextId=" + contextId);
    }
}
