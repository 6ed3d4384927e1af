/*
 * Extends the storage module with blocking variants of its script-facing calls and a storage-usage
 * query. ability() picks or creates one adapter per effective package name and caches it in the
 * inherited map; every call goes through that adapter. Each *Sync method hands a SyncJsCallback to
 * the matching asynchronous method. It then blocks in toJson until the callback fires or about 100
 * ms pass, and returns a JSON object of method and data. getInfo reaches the adapter only when it
 * implements StorageInfoProvider, and StorageInfoCallback turns the returned usage figures into a
 * result payload.
 */
package com.huawei.fastapp.webapp.module.storage;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.storage.StorageAdapter;
import com.huawei.fastapp.api.module.storage.BaseStorageAdapter;
import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.huawei.fastapp.api.common.Result;

public class StorageModulePlus extends StorageModule {
    @Override
    protected StorageAdapter ability() {
        FastSdkInstance instance;
        // Only a FastSdkInstance carries the page config and render params used below. Any other
        // instance yields null, and the module then has no adapter.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            instance = (FastSdkInstance) mWXSDKInstance;
        } else {
            instance = null;
        }
        if (instance == null) {
            FastLogUtils.e("StorageModule, instance or packageinfo is err!");
            return null;
        }
        String packageName = instance.getPageConfig().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            FastLogUtils.e("StorageModule, getPackageName is err!");
            return null;
        }
        // Cards get their own storage key. When the render param cardCreate is Boolean.TRUE,
        // package com.example.app becomes card.com.example.app, which maps to a separate adapter
        // from the app's. Any other value, including the string "true", leaves the name unchanged.
        Object cardCreateObj = instance.getRenderParam("cardCreate");
        if (Boolean.TRUE.equals(cardCreateObj)) {
            packageName = "card." + packageName;
        }
        // Adapters are created once per effective package name and reused on later calls. Each is
        // given the application context rather than the instance's own context.
        if (storageAdapterMap.containsKey(packageName)) {
            return storageAdapterMap.get(packageName);
        }
        BaseStorageAdapter adapter = new DefaultStorageAdapter(mWXSDKInstance.getContext().getApplicationContext(), packageName);
        adapter.setAppConfig(instance.getPageConfig().getConfig());
        storageAdapterMap.put(packageName, adapter);
        return adapter;
    }

    @Override
    public long getLength() {
        StorageAdapter adapter = ability();
        // Returns 0 when no adapter can be resolved, the same value an empty store would give.
        if (adapter == null) {
            FastLogUtils.e("StorageModule, getlength with adapter null");
            return 0;
        }
        return adapter.getLength();
    }

    @Override
    public void setLength(long length) {
        // Only records the value in the inherited field; it is not passed on to any adapter.
        this.length = length;
    }

    /**
     * Each sync variant follows one pattern: the asynchronous call may complete on another thread,
     * and toJson blocks this caller until then or until the wait runs out.
     */
    @JSMethod(uiThread = false)
    public JSONObject setSync(Object paramsObj) {
        SyncJsCallback callback = new SyncJsCallback();
        set(paramsObj, callback);
        return callback.toJson();
    }

    @JSMethod(uiThread = false)
    public JSONObject getSync(Object paramsObj) {
        SyncJsCallback callback = new SyncJsCallback();
        get(paramsObj, callback);
        return callback.toJson();
    }

    @JSMethod(uiThread = false)
    public JSONObject deleteSync(Object paramsObj) {
        SyncJsCallback callback = new SyncJsCallback();
        delete(paramsObj, callback);
        return callback.toJson();
    }

    @JSMethod(uiThread = false)
    public JSONObject keySync(Object paramsObj) {
        SyncJsCallback callback = new SyncJsCallback();
        key(paramsObj, callback);
        return callback.toJson();
    }

    @JSMethod(uiThread = false)
    public JSONObject clearSync() {
        SyncJsCallback callback = new SyncJsCallback();
        clear(callback);
        return callback.toJson();
    }

    @JSMethod(uiThread = false)
    public void getInfo(@Nullable JSCallback callback) {
        StorageAdapter adapter = ability();
        if (adapter == null) {
            handleNoHandlerError(callback);
            return;
        }

        // Adapters that do not implement StorageInfoProvider get no query, and the callback is
        // never invoked. In that case getInfoSync returns the Timeout payload with code 204.
        if (adapter instanceof StorageInfoProvider) {
            StorageInfoCallback infoCallback = new StorageModulePlus.StorageInfoCallback(callback, null);
            ((StorageInfoProvider) adapter).queryInfo(infoCallback);
        }
    }

    @JSMethod(uiThread = false)
    public JSONObject getInfoSync() {
        SyncJsCallback callback = new SyncJsCallback();
        getInfo(callback);
        return callback.toJson();
    }

    /**
     * Adapts the adapter's StorageCallback to a script callback. A successful StorageUsageInfo
     * becomes a success payload holding keys, currentSize and limitSize. Anything else, such as
     * the empty string DefaultStorageAdapter sends on failure, is wrapped in a fail payload with
     * code 200.
     */
    private static class StorageInfoCallback implements StorageAdapter.StorageCallback {
        protected final JSCallback callback;

        protected StorageInfoCallback(JSCallback callback, String packageName) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean success, Object data) {
            if (callback != null) {
                if (success && data != null && data instanceof StorageUsageInfo) {
                    StorageUsageInfo info = (StorageUsageInfo) data;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("keys", info.getKeys());
                    jsonObject.put("currentSize", info.getCurrentSize());
                    jsonObject.put("limitSize", info.getLimitSize());
                    callback.invoke(Result.builder().success(jsonObject));
                } else {
                    callback.invoke(Result.builder().fail(data, 200));
                }
            }
        }
    }

    // Turns an asynchronous callback into a blocking result, waiting up to 100 ms
    static class SyncJsCallback implements JSCallback {
        private static final String TAG = "SyncJSCallback";
        /**
         * The lock guards resultReady and result. resultReady is kept separately so that the
         * waiter stops even when the delivered data is null.
         */
        private final Object lock = new Object();
        private boolean resultReady = false;
        private Object result = null;
        private static final int timeoutMillis = 100;

        /**
         * Returns at once if invoke already ran, which covers callbacks fired synchronously before
         * toJson is called. Otherwise it waits on the lock and rechecks after each wake-up,
         * recomputing the elapsed time. A spurious wake-up or a logged interrupt therefore does
         * not end the wait early. After roughly 100 ms it returns whatever is stored, normally
         * null.
         */
        private Object waitForResult() {
            synchronized (lock) {
                long start = System.currentTimeMillis();
                long elapsedTime = 0;

                while (elapsedTime < timeoutMillis) {
                    if (resultReady) {
                        return result;
                    }
                    try {
                        lock.wait(timeoutMillis);
                    } catch(InterruptedException e) {
                        FastLogUtils.e(TAG, "exception");
                    }

                    elapsedTime = System.currentTimeMillis() - start;
                }

                return result;
            }
        }

        public JSONObject toJson() {
            Object result = waitForResult();
            Result.Payload resultPayload;
            // Null covers both a timeout and a callback invoked with null data. A value that is
            // not a payload, such as a raw string, is reported as a format error with code 200.
            if (result == null) {
                resultPayload = Result.builder().fail("Timeout", 204);
            } else if (result instanceof Result.Payload) {
                resultPayload = (Result.Payload) result;
            } else {
                resultPayload = Result.builder().fail("Return data format error", 200);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method", resultPayload.getMethod());
            jsonObject.put("data", resultPayload.getArguments());
            return jsonObject;
        }

        @Override
        public void invoke(Object data) {
            // A later invocation overwrites the stored result; only the value present when
            // waitForResult returns is used.
            synchronized (lock) {
                resultReady = true;
                result = data;
                lock.notifyAll();
            }
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Handled the same as invoke: each call replaces the stored result and wakes the
            // waiter.
            synchronized (lock) {
                resultReady = true;
                result = data;
                lock.notifyAll();
            }
        }

        @Override
        public String getCallbackId() {
            return "";
        }

        @Override
        public String getInstanceId() {
            return "";
        }
    }
}
