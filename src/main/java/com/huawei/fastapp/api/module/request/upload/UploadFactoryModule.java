/*
 * Backs the JS uploadFile call. It checks that the argument is an object with a non-blank url and
 * a valid file list. On success it builds an UploadConfig and returns a factory that creates an
 * UploadModule from it, and that module starts the upload. Header, data and timeout are read
 * leniently and fall back to defaults. Any rejection reports an error message through the callback
 * with code 202 and returns null. One OkHttpClient is built lazily on first use and passed into
 * every config this module builds.
 */
package com.huawei.fastapp.api.module.request.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.HttpClientFactory;
import com.huawei.fastapp.api.module.fetch.FetchInterceptor;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class UploadFactoryModule extends WXModule {
    private static final String TAG = "UploadFactoryModule";

    private static final String KEY_URI = "uri";
    private static final String KEY_HEADER = "header";
    private static final String KEY_METHOD = "method";
    private static final String KEY_DATA = "data";
    private static final String KEY_FILES = "files";
    private static final String KEY_URL = "url";
    private static final String KEY_TIMEOUT = "timeout";
    /**
     * Both values are milliseconds; a requested timeout of 200 or less is replaced by the default.
     */
    private static final long DEFAULT_TIME_OUT = 10000;
    private static final long DEFAULT_TIME_OUT_MIN_LIMIT = 200;

    /**
     * Null until the first valid upload request, then reused for later ones.
     */
    private OkHttpClient mClient;

    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory<UploadModule> uploadFile(Object object, JSCallback callback) {
        String errorMessage;
        // Any argument that is not a JSON object fails with a generic parse message.
        if (object instanceof JSONObject) {
            JSONObject uploadFile = (JSONObject) object;
            // A missing url key is treated exactly like an empty url.
            String url = uploadFile.containsKey(KEY_URL) ? uploadFile.getString(KEY_URL) : "";
            // The trimmed check also rejects whitespace-only urls such as "  ".
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                errorMessage = "url request parameters are required";
            } else {
                // Files are validated before any other field is read, so an invalid list fails
                // without touching header, data or timeout.
                JSONArray files = getFiles(uploadFile);
                if (checkFiles(files)) {
                    UploadConfig config = new UploadConfig.Builder(mWXSDKInstance, getClient())
                            .url(url)
                            .method(uploadFile.containsKey(KEY_METHOD) ? uploadFile.getString(KEY_METHOD) : "")
                            .header(getHeader(uploadFile))
                            .data(getData(uploadFile))
                            .files(files)
                            .timeout(getTimeout(uploadFile))
                            .callback(callback)
                            .build();
                    return new DynaTypeModuleFactory<>(UploadModule.class, new Object[]{config}, true,
                            false);
                }
                // Reached only when checkFiles rejected the list, so a valid url with bad files
                // reports the files error.
                errorMessage = "files request parameters are required";
            }
        } else {
            FastLogUtils.e(TAG, "object is not instanceof JSONObject");
            errorMessage = "Parse upload params failed.";
        }
        onFailCallback(callback, errorMessage);
        return null;
    }

    /**
     * Accepts only a non-empty array in which every entry is an object with a non-blank uri that
     * FileUriUtils.transformToPath resolves to a path. The first failing entry rejects the whole
     * list.
     */
    private boolean checkFiles(JSONArray files) {
        if (files.isEmpty()) {
            return false;
        }
        int filesSize = files.size();
        for (int index = 0; index < filesSize; index++) {
            JSONObject file = files.getJSONObject(index);
            if (file == null) {
                return false;
            }
            String uri = file.getString(KEY_URI);
            if (TextUtils.isEmpty(uri) || uri.trim().isEmpty()) {
                FastLogUtils.e(TAG, "checkUploadFilesInput: input uri err, uri=" + uri);
                return false;
            }
            if (FileUriUtils.transformToPath(mWXSDKInstance, uri) == null) {
                return false;
            }
        }
        return true;
    }

    private JSONObject getHeader(JSONObject object) {
        // Starts from an empty object, so a missing header key, or one whose value cannot be read
        // as an object, still yields a normalized empty header.
        JSONObject header = new JSONObject();
        try {
            if (object != null && object.containsKey(KEY_HEADER)) {
                header = object.getJSONObject(KEY_HEADER);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get header exception");
        }
        return HeaderUtils.normalize(header);
    }

    private JSONArray getData(JSONObject object) {
        // Same fallback as getHeader: a missing or unreadable data value leaves an empty array.
        JSONArray array = new JSONArray();
        try {
            if (object != null && object.containsKey(KEY_DATA)) {
                array = object.getJSONArray(KEY_DATA);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get data exception");
        }
        return array;
    }

    private JSONArray getFiles(JSONObject object) {
        // A missing or unreadable files value gives an empty array, which checkFiles then rejects.
        JSONArray array = new JSONArray();
        try {
            if (object != null && object.containsKey(KEY_FILES)) {
                array = object.getJSONArray(KEY_FILES);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get file exception");
        }
        return array;
    }

    /**
     * Examples: no timeout key gives 10000 directly. A timeout of 5000 gives 5000. A timeout of
     * 150 is not above 200, so it gives 10000. An unparsable value is logged and stays at 10000.
     */
    private long getTimeout(JSONObject object) {
        long timeout = DEFAULT_TIME_OUT;
        if (object.containsKey(KEY_TIMEOUT)) {
            try {
                timeout = object.getLongValue(KEY_TIMEOUT);
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "Parse timeout failed.");
            }
        } else {
            return timeout;
        }
        return timeout > DEFAULT_TIME_OUT_MIN_LIMIT ? timeout : DEFAULT_TIME_OUT;
    }

    private void onFailCallback(JSCallback callback, String errorMsg) {
        if (callback == null) {
            return;
        }
        // Error payload holds a single errMsg entry, and the failure code is fixed at 202.
        Map<String, String> failMessage = new HashMap<>(1);
        failMessage.put("errMsg", errorMsg);
        callback.invoke(Result.builder().fail(failMessage, 202));
    }

    private OkHttpClient getClient() {
        if (mClient == null) {
            // Builds the client only on first use.
            initClient();
        }
        return mClient;
    }

    private void initClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpClientFactory factory;
        FastSdkInstance instance = null;
        // Both branches use the same factory; the only difference is that a FastSdkInstance is
        // passed to configure, and otherwise null is.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            factory = HttpClientFactory.getInstance();
            instance = (FastSdkInstance)mWXSDKInstance;
        } else {
            factory = HttpClientFactory.getInstance();
        }
        builder = factory.configure(builder, instance);
        // Defaults are applied after the factory's configuration, on the builder the factory
        // returned.
        HttpClientConfigurer.applyDefaults(builder);
        // FetchInterceptor is added as a network interceptor only when an inspector is present.
        if (FetchInterceptor.isInspectorPresent()) {
            builder.addNetworkInterceptor(new FetchInterceptor());
        }
        mClient = builder.build();
    }
}
