/*
 * Exposes a debug switch to scripts that accepts any options but changes nothing: setEnableDebug
 * answers with a success result whose message says the operation is unsupported, and destroy only
 * logs.
 */
package com.huawei.fastapp.webapp.module;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

/**
 * Wrapper class of debug interface for developer.
 */
public class DebugModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "DebugModule";

    @Override
    public void destroy() {
        FastLogUtils.d("[destroy]");
    }

    @JSMethod(uiThread = false, promise = false)
    public void setEnableDebug(Object options, JSCallback jsCallback) {
        // A null callback makes the call do nothing.
        if (jsCallback != null) {
            jsCallback.invoke(Result.builder().success("This operation is not currently supported. " +
                    "we will plan for this feature in the future"));
        }
    }
}
