/*
 * Shares one PropertyBag per URL among all subclass instances through two static maps, and counts
 * how many holders currently use each bag. The first acquireContext for a URL takes a bag from
 * JsLiteEngineManager and calls onContextCreated once. Later calls only raise the count. Each
 * acquire must be matched by a releaseContext with the same URL and bag, and the bag is closed
 * once the count drops to zero.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseContextProvider implements BindableView {
    private static final String TAG = "BaseContextProvider";
    private static Map<String, PropertyBag> contexts = new HashMap<>();
    private static Map<PropertyBag, AtomicInteger> refCounts = new WeakHashMap<>();

    protected PropertyBag acquireContext(String url) {
        PropertyBag context = contexts.get(url);
        if (context == null) {
            context = JsLiteEngineManager.acquireEngine();
            contexts.put(url, context);
            refCounts.put(context, new AtomicInteger(1));
            onContextCreated(context);
        } else {
            AtomicInteger addition = refCounts.get(context);
            addition.addAndGet(1);
        }
        return context;
    }

    protected abstract void onContextCreated(@NonNull PropertyBag context);

    protected void releaseContext(String uri, PropertyBag expressionContext) {
        AtomicInteger addition = refCounts.get(expressionContext);
        if (addition == null) {
            DebugLog.warn(TAG, "can not be reach here");
        } else if (contexts.get(uri) != expressionContext) {
            DebugLog.warn(TAG, "expressionContext not match url");
        } else {
            int result = addition.addAndGet(-1);
            if (result <= 0) {
                expressionContext.close();
                contexts.remove(uri);
                refCounts.remove(expressionContext);
            }
        }
    }

    @Override
    public void release() {
        ResourceReleaseUtils.release(this);
    }
}
