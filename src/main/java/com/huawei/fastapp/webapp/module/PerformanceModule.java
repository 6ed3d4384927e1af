/*
 * Lets JS subscribe to memory-trim events. subscribeMemoryWarning wraps the JS callback in a
 * subscriber and hands it to the AppInstance singleton's setter. The singleton then forwards each
 * trim level through that callback, which is kept alive so it can fire repeatedly. Unsubscribing,
 * activity destruction and module destruction each clear the registration by passing null to the
 * same setter.
 */
package com.huawei.fastapp.webapp.module;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.MemoryTrimListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Memory warning subscription APIs.
 */
public class PerformanceModule extends WXSDKEngine.DestroyableModule {
    private static final String TAG = "PerformanceModule";

    /**
     * Adapts a JS callback to MemoryTrimListener; a null callback makes onTrimMemory do nothing.
     */
    static class MemoryWarningSubscriber implements MemoryTrimListener {
        private JSCallback callback;

        public MemoryWarningSubscriber(JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onTrimMemory(int level) {
            if (callback != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("level", level);
                // invokeAndKeepAlive keeps the callback usable for later events; the payload is a
                // map such as {"level": 15}.
                callback.invokeAndKeepAlive(Result.builder().callback(map));
            }
        }
    }

    @JSMethod(promise = false)
    public void subscribeMemoryWarning(JSCallback callback) {
        // A new subscriber is built for each call and passed to the singleton's setter.
        AppInstance.getInstance().setTrimMemoryListener(new MemoryWarningSubscriber(callback));
    }

    @JSMethod(promise = false)
    public void unsubscribeMemoryWarning() {
        // Passing null is also how both teardown methods below clear the registration.
        AppInstance.getInstance().setTrimMemoryListener(null);
    }

    @Override
    public void onActivityDestroy() {
        FastLogUtils.d("[" + TAG + ".onActivityDestroy]");
        // Cleared when the activity ends so the singleton no longer holds this module's callback.
        AppInstance.getInstance().setTrimMemoryListener(null);
    }

    @Override
    public void destroy() {
        FastLogUtils.d("[" + TAG + ".destroy]");
        // Module teardown clears the registration the same way as unsubscribeMemoryWarning.
        AppInstance.getInstance().setTrimMemoryListener(null);
    }
}
