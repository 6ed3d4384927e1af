/*
 * Validates a script's download options and, when they pass, packs them into a DownloadParams that
 * goes to a factory for DownloadModule, whose constructor starts the transfer. The URL is checked
 * first, then the optional file name, and only then are the timeout and normalized headers
 * derived. Any rejection is reported once on the caller's callback with code 202, and null is
 * returned instead of a factory.
 */
package com.huawei.fastapp.api.module.request.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.HeaderUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DownloadFactoryModule extends WXModule {

    private static final String TAG = "DownloadFactoryModule";

    private static final String KEY_URL = "url";

    private static final String KEY_FILE_NAME = "filename";

    private static final String KEY_TIMEOUT = "timeout";

    private static final String KEY_HEADER = "header";

    /**
     * default timeout:10s
     */
    private static final long DEFAULT_TIME_OUT = 10000L;

    /**
     * minimum timeout:200ms
     */
    private static final long DEFAULT_TIME_OUT_MIN_LIMIT = 200L;

    private boolean checkURL(String url) {
        if (TextUtils.isEmpty(url)
                || url.trim().isEmpty()
                || (!url.trim().toLowerCase(Locale.US).startsWith("http://")
                        && !url.trim().toLowerCase(Locale.US).startsWith("https://"))) {
            return false;
        }
        return true;
    }

    /**
     * A null or empty name passes, and the module then picks a name from the response. Any other
     * name fails when it exceeds 255 bytes in the default charset or contains %00, "./", "../" or
     * a dot-backslash sequence, so "a/../b" fails and "report.pdf" passes.
     */
    private boolean checkFileName(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            byte[] fileNameByteArray = fileName.getBytes(Charset.defaultCharset());
            if (fileNameByteArray.length > 255) {
                return false;
            }
            return !fileName.matches("(?s).*(%00|\\./|\\.\\./|\\.\\\\\\.\\\\).*");
        }
        return true;
    }

    /**
     * A value of 200 ms or less, including 0 and negatives, falls back to the 10 s default, as
     * does a missing or unconvertible value; 150 gives 10000 while 5000 stays 5000.
     */
    private long getTimeout(JSONObject json) {
        if (!json.containsKey(KEY_TIMEOUT)) {
            return DEFAULT_TIME_OUT;
        }
        long timeout = DEFAULT_TIME_OUT;
        try {
            timeout = json.getLongValue(KEY_TIMEOUT);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "Parse timeout failed.");
        }
        return timeout > DEFAULT_TIME_OUT_MIN_LIMIT ? timeout : DEFAULT_TIME_OUT;
    }

    /**
     * Starting from an empty object means a missing key or a lookup that throws still hands
     * HeaderUtils.normalize an object.
     */
    private JSONObject getHeader(JSONObject json) {
        JSONObject jsonHeader = new JSONObject();
        try {
            if (json != null && json.containsKey(KEY_HEADER)) {
                jsonHeader = json.getJSONObject(KEY_HEADER);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get header exception");
        }

        return HeaderUtils.normalize(jsonHeader);
    }

    /**
     * Without a callback the error is dropped.
     */
    private void onFailCallback(JSCallback jsCallback, String msg) {
        if (jsCallback == null) {
            return;
        }
        Map<String, Object> errorData = new HashMap<>();
        errorData.put("errMsg", msg);
        jsCallback.invoke(Result.builder().fail(errorData, 202));
    }

    /**
     * Runs off the UI thread and sends no request itself; on success the factory carries the
     * DownloadParams as the single constructor argument for DownloadModule.
     */
    @JSMethod(uiThread = false, promise = false)
    public DynaTypeModuleFactory<DownloadModule> downloadFile(Object object, JSCallback jsCallback) {
        String errorMsg;
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            // An empty default makes a missing url fail checkURL instead of passing null along.
            String url = "";
            if (jsonObject.containsKey(KEY_URL)) {
                url = jsonObject.getString(KEY_URL);
            }
            if (!checkURL(url)) {
                errorMsg = "url request parameters are required";
            } else {
                String fileName = null;
                if (jsonObject.containsKey(KEY_FILE_NAME)) {
                    fileName = jsonObject.getString(KEY_FILE_NAME);
                }
                if (!checkFileName(fileName)) {
                    if (jsCallback != null) {
                        jsCallback.invoke(Result.builder().fail("Invalid fileName param", 202));
                    }
                    return null;
                }
                long timeout = getTimeout(jsonObject);

                JSONObject headerJson = getHeader(jsonObject);
                DownloadParams param = new DownloadParams(mWXSDKInstance);
                param.url = url;
                param.timeout = timeout;
                param.headers = headerJson;
                param.fileName = fileName;
                param.callback = jsCallback;
                return new DynaTypeModuleFactory<DownloadModule>(DownloadModule.class, new Object[]{param}, true, false);

            }
        } else {
            errorMsg = "Parse upload params failed.";
            FastLogUtils.e(TAG, "object is not instanceof JSONObject");
        }
        onFailCallback(jsCallback, errorMsg);
        return null;
    }

}
