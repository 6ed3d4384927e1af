/*
 * Exposes get, set, delete, clear and key to JavaScript and forwards each to a storage adapter
 * chosen by package name. Card instances use a "card."-prefixed name, so they get a separate
 * database. Each method validates its JSON argument, failing with code 202 for bad parameters and
 * 203 when no adapter can be resolved. It then passes a ModuleCallback that turns the adapter's
 * outcome into a success or a code 200 failure. Adapters are created on first use, cached for the
 * module's life and closed by destroy. key checks the index against the row count, which blocks
 * until the adapter's executor answers.
 */
package com.huawei.fastapp.api.module.storage;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Storage fast module, it is used to access the app's key-value storage.
 */
public class StorageModule extends WXSDKEngine.DestroyableModule {
    private static final String KEY_KEY = "key";

    private static final String KEY_VALUE = "value";

    private static final String KEY_DEFAULT = "default";

    private static final String KEY_INDEX = "index";

    /**
     * Marks a missing or unparsable index; key rejects any index at or below it.
     */
    private static final long INVALID_INDEX = -1;

    /**
     * Read-only to script. In this code it is written only by setLength, while getLength queries
     * the adapter instead of reading it.
     */
    @JSField(readonly = true, uiThread = false, alias = "length")
    protected long length;

    /**
     * Keyed by the package name after the card prefix, so an app and its card map to different
     * adapters.
     */
    protected Map<String, StorageAdapter> storageAdapterMap = new HashMap<>();

    /**
     * Returns null when the instance is not a FastSDKInstance or has no package name. For example,
     * package "com.example.app" in a card becomes "card.com.example.app", which the helper opens
     * as "app.card.com.example.app.db". The page level is passed to setVersion only when the
     * adapter is created.
     */
    protected StorageAdapter ability() {
        WXSDKInstance mWXSDKInstance = this.mWXSDKInstance;
        FastSDKInstance fastSDKInstance = null;
        if (mWXSDKInstance instanceof FastSDKInstance) {
            fastSDKInstance = (FastSDKInstance) mWXSDKInstance;
        }
        if (fastSDKInstance == null) {
            FastAppLog.error("StorageModule, instance or packageinfo is err!");
            return null;
        }
        String appPackageName = fastSDKInstance.getPageState().getPackageName();
        if (TextUtils.isEmpty(appPackageName)) {
            FastAppLog.error("StorageModule, getPackageName is err!");
            return null;
        }

        // cards get a storage separate from the app's own
        Object cardCreate = fastSDKInstance.getParam("cardCreate");
        if (Boolean.TRUE.equals(cardCreate)) {
            appPackageName = "card." + appPackageName;
        }
        if (storageAdapterMap.containsKey(appPackageName)) {
            return storageAdapterMap.get(appPackageName);
        } else {
            SqlStorageAdapter storageAdapter = new SqlStorageAdapter(mWXSDKInstance.getContext().getApplicationContext(),
                    appPackageName);
            storageAdapter.setVersion(fastSDKInstance.getPageState().getLevel());
            storageAdapterMap.put(appPackageName, storageAdapter);
            return storageAdapter;
        }
    }

    private void handleInvalidParam(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail("Invalid Param",
                    202));
        }
    }

    protected void handleNoHandlerError(JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(
                    "No Handler", 203));
        }
    }

    /**
     * get
     *
     * @param data     {"key": "your key", "default": "default value"}
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void get(Object data, @Nullable JSCallback callback) {
        // paramter expected:{'key': 'xxx', 'default': 'xxx'}
        if (data == null || !(data instanceof JSONObject)) {
            handleInvalidParam(callback);
            return;
        }

        JSONObject jsonData = (JSONObject) data;
        // getString gives null for a missing key, and TextUtils.isEmpty rejects both null and "".
        String key = jsonData.getString(KEY_KEY);
        if (TextUtils.isEmpty(key)) {
            handleInvalidParam(callback);
            return;
        }

        // A missing "default" becomes "", so get on an absent key succeeds with "" rather than
        // null.
        String defaultValue = jsonData.containsKey(KEY_DEFAULT)
                ? jsonData.getString(KEY_DEFAULT) : "";

        StorageAdapter adapter = ability();
        if (adapter == null) {
            handleNoHandlerError(callback);
            return;
        }
        adapter.getItem(key, new ModuleCallback(callback, defaultValue));
    }

    /**
     * delete
     *
     * @param data     {"key": "your key"}
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void delete(Object data, @Nullable JSCallback callback) {
        // paramter expected:{'key': 'xxx'}
        if ((data == null || !(data instanceof JSONObject))) {
            handleInvalidParam(callback);
            return;
        }

        JSONObject jsonData = (JSONObject) data;
        String key = jsonData.getString(KEY_KEY);
        if (TextUtils.isEmpty(key)) {
            handleInvalidParam(callback);
            return;
        }
        StorageAdapter adapter = ability();
        if (adapter == null) {
            handleNoHandlerError(callback);
            return;
        }
        adapter.deleteItem(key, new ModuleCallback(callback));
    }

    /**
     * set
     *
     * @param data     {"key": "your key", "value": "your value"}
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void set(Object data, final JSCallback callback) {
        // paramter expected: {'key': 'xxx', 'value': 'xxx'}
        if ((data == null || !(data instanceof JSONObject))) {
            handleInvalidParam(callback);
            return;
        }

        JSONObject jsonData = (JSONObject) data;
        String key = jsonData.getString(KEY_KEY);
        // Value may be null or empty; the adapter treats both as a delete.
        String value = jsonData.getString(KEY_VALUE);
        if (TextUtils.isEmpty(key)) {
            handleInvalidParam(callback);
            return;
        }

        StorageAdapter adapter = ability();
        if (adapter == null) {
            handleNoHandlerError(callback);
            return;
        }
        adapter.setItem(key, value, new ModuleCallback(callback));
    }

    /**
     * clear
     */
    @JSMethod(uiThread = false)
    public void clear(JSCallback callback) {
        StorageAdapter adapter = ability();
        if (adapter == null) {
            handleNoHandlerError(callback);
            return;
        }
        adapter.clearItems(new ModuleCallback(callback));
    }

    /**
     * get item name by specified index.
     *
     * @param data     {"index": 2}
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void key(Object data, @Nullable JSCallback callback) {
        if (data == null || !(data instanceof JSONObject)) {
            handleInvalidParam(callback);
            return;
        }

        long index = INVALID_INDEX;
        try {
            // Re-parses through org.json to use optLong; a missing or unreadable index falls back
            // to -1.
            org.json.JSONObject jsonObject = new org.json.JSONObject(((JSONObject) data).toJSONString());
            index = jsonObject.optLong(KEY_INDEX, INVALID_INDEX);
        } catch (JSONException e) {
            FastAppLog.error("StorageModule, getKey err, can not get Long from data !");
        }

        long storageLength = getLength();
        // For example, with 3 rows, index 2 passes and index 3 fails with 202.
        if (index <= INVALID_INDEX || index >= storageLength) {
            handleInvalidParam(callback);
            return;
        }
        StorageAdapter adapter = ability();
        if (adapter == null) {
            handleNoHandlerError(callback);
            return;
        }
        adapter.getKeyByIndex(index, new ModuleCallback(callback));
    }

    /**
     * Returns 0 when no adapter resolves, which makes key reject every index.
     */
    public long getLength() {
        StorageAdapter adapter = ability();
        if (adapter == null) {
            FastAppLog.error("StorageModule, getlength with adapter null");
            return 0;
        }
        return adapter.getLength();
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public void destroy() {
        if (storageAdapterMap.size() > 0) {
            for (Map.Entry<String, StorageAdapter> entry : storageAdapterMap.entrySet()) {
                StorageAdapter adapter = entry.getValue();
                if (adapter != null) {
                    adapter.close();
                }
            }
        }
    }

    /**
     * Adapts StorageCallback results for script. On success with a non-null default, a null result
     * becomes the default. Failures pass the adapter's message with code 200.
     */
    private static class ModuleCallback implements StorageAdapter.StorageCallback {
        protected final String defaultValue;

        protected final JSCallback callback;

        protected ModuleCallback(JSCallback callback) {
            this.callback = callback;
            this.defaultValue = null;
        }

        protected ModuleCallback(JSCallback callback, String defaultValue) {
            this.callback = callback;
            this.defaultValue = defaultValue;
        }

        @Override
        public void onResult(boolean result, Object data) {
            if (callback != null) {
                if (result) {
                    // For example, get with default "x" on an absent key: readValue returns null
                    // with success true, so the script receives "x". Other operations pass no
                    // default, so a null payload, such as clear below level 1035, reaches script
                    // as null.
                    if (defaultValue != null && data == null) {
                        callback.invoke(Result.builder().success(defaultValue));
                    } else {
                        callback.invoke(Result.builder().success(data));
                    }
                } else {
                    callback.invoke(Result.builder().fail(data, 200));
                }
            }
        }
    }
}
