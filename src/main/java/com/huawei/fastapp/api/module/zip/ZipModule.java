/*
 * Exposes a decompress call to script code. It reads source and destination URIs plus optional
 * size and file-count limits from a JSON object, validates them, maps them to file paths and hands
 * the work to a per-package ZipAdapter. Rejections are reported through notifyFail with an error
 * code, while the adapter's outcome reaches the script through JsResultCallback. Adapters are
 * cached in zipAdapterMap, so repeated calls for the same package reuse one DefaultZipAdapter.
 */
package com.huawei.fastapp.api.module.zip;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * zip module: support decompress zip file to directory.
 */
public class ZipModule extends WXModule {

    private static final String PARAM_SRC = "srcUri";

    private static final String PARAM_DST = "dstUri";

    private static final String TOP_SIZE = "topSize";

    private static final String TOP_FILE_NUMBERS = "topFileNumbers";

    /**
     * 默认最大解压字节限制.
     */
    private static final int MAX_SIZE = 100 * 1024 * 1024;

    /**
     * 默认最大文件限制.
     */
    private static final int MAX_FILES = 100;

    private static final String ZIP = "zip";

    /**
     * Keyed by package name, with a "card." prefix for card instances, so an app and its card each
     * get their own adapter and therefore their own single-thread queue.
     */
    private Map<String, ZipAdapter> zipAdapterMap = new HashMap<>();

    /**
     * Returns the cached adapter for the instance's package, creating and caching one on first
     * use; returns null when the instance is null or has no package name, which decompress reports
     * as code 203.
     */
    private ZipAdapter ability(FastSdkInstance instance) {
        if (instance != null) {
            String packageName = instance.getPageConfig().getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                Object cardCreated = instance.getRenderParam("cardCreate");
                // Example: package pkg rendered as a card is looked up under card.pkg.
                if (Boolean.TRUE.equals(cardCreated)) {
                    packageName = "card." + packageName;
                }
                if (zipAdapterMap.containsKey(packageName)) {
                    return zipAdapterMap.get(packageName);
                } else {
                    DefaultZipAdapter zipAdapter = new DefaultZipAdapter();
                    zipAdapterMap.put(packageName, zipAdapter);
                    return zipAdapter;
                }
            } else {
                FastLogUtils.e("ZipModule, getPackageName is err!");
            }
        } else {
            FastLogUtils.e("ZipModule, instance or packageinfo is err!");
        }
        return null;
    }

    @JSMethod(uiThread = false)
    public void decompress(Object params, JSCallback callback) {
        // instanceof already rejects null; anything but a JSON object is an invalid parameter.
        if (params == null || !(params instanceof JSONObject)) {
            notifyFail(202, "invalidParam", callback);
            return;
        }
        // Returns without invoking the callback, since the adapter lookup needs a FastSdkInstance.
        if (!(mWXSDKInstance instanceof FastSdkInstance)) {
            return;
        }
        JSONObject jsonParams = (JSONObject) params;

        try {
            String src = jsonParams.getString(PARAM_SRC);
            String dst = jsonParams.getString(PARAM_DST);
            // checkup topSize
            int topSize;
            // A non-numeric value makes getInteger throw, which the catch below turns into
            // invalidParam; an absent or null value falls back to the default. Example: only
            // topFileNumbers 5 given yields topSize 104857600 and topFileNumbers 5.
            if (jsonParams.containsKey(TOP_SIZE) && jsonParams.getInteger(TOP_SIZE) != null) {
                topSize = jsonParams.getInteger(TOP_SIZE);
            } else {
                topSize = MAX_SIZE;
            }
            int topFileNumbers;
            // checkup topFileNumbers
            if (jsonParams.containsKey(TOP_FILE_NUMBERS) && jsonParams.getInteger(TOP_FILE_NUMBERS) != null) {
                topFileNumbers = jsonParams.getInteger(TOP_FILE_NUMBERS);
            } else {
                topFileNumbers = MAX_FILES;
            }
            // checkParamValid validates the raw URIs and checkPathAvailable the resolved paths;
            // each reports its own failure, so this method just stops.
            if (checkParamValid(src, dst, callback)) {
                String srcPath = FileUriUtils.transformToPath(mWXSDKInstance, src);
                String dstPath = FileUriUtils.transformToPath(mWXSDKInstance, dst);
                if (!checkPathAvailable(srcPath, dstPath, callback)) {
                    return;
                }
                ZipAdapter.UnzipCallback jsResultCallback = new JsResultCallback(callback);

                ZipAdapter zipAdapter = ability((FastSdkInstance) mWXSDKInstance);
                if (zipAdapter == null) {
                    notifyFail(203, " No Handler", callback);
                    return;
                }
                // unzip returns at once; the result arrives later through jsResultCallback.
                zipAdapter.unzip(srcPath, dstPath, topSize, topFileNumbers, jsResultCallback);
            }
            // Reached after dispatch or after a validation failure was already reported, so the
            // invalidParam reply below is sent only for a parse exception.
            return;
        } catch (JSONException | NumberFormatException exception) {
            // invalid json value, example: put string to number.
        }
        notifyFail(202, "invalidParam", callback);
    }

    /**
     * Checks run in order and stop at the first failure: the source must be non-empty and not a
     * temporary URI, the destination non-empty and a persistent file URI, and neither may contain
     * "..".
     */
    private boolean checkParamValid(String src, String dst, JSCallback callback) {
        if (TextUtils.isEmpty(src)) {
            notifyFail(202, "src uri not define", callback);
            return false;
        }
        if (FileUriUtils.isTmpUri(src)) {
            notifyFail(300, " src uri is illegal", callback);
            return false;
        }
        if (TextUtils.isEmpty(dst)) {
            notifyFail(202, "dest uri not define", callback);
            return false;
        }
        if (!FileUriUtils.isPersistentFileUri(dst)) {
            notifyFail(300, " dest uri is not illegal", callback);
            return false;
        }
        if (src.contains("..")) {
            notifyFail(202, "src uri not valid", callback);
            return false;
        }
        if (dst.contains("..")) {
            notifyFail(202, "dest uri not valid", callback);
            return false;
        }
        return true;
    }

    /**
     * Works on the resolved paths, rejecting a null result of transformToPath. The source must end
     * in the letters zip, e.g. /data/a.zip, and must exist; the destination only needs to be
     * non-null.
     */
    private boolean checkPathAvailable(String src, String dst, JSCallback callback) {
        if (src == null) {
            notifyFail(202, " src uri is not valid", callback);
            return false;
        }
        if (!src.endsWith(ZIP)) {
            notifyFail(202, " src uri is not valid", callback);
            return false;
        }
        File srcFile = new File(src);
        if (!srcFile.exists()) {
            notifyFail(300, "zip file not exist", callback);
            return false;
        }
        if (dst == null) {
            notifyFail(202, " dest uri is not valid", callback);
            return false;
        }
        return true;
    }

    /**
     * A null callback makes the failure silent.
     */
    private void notifyFail(int errorCode, String reason, JSCallback callback) {
        if (callback != null) {
            callback.invoke(Result.builder().fail(reason, errorCode));
        }
    }

    /**
     * Adapts the adapter's boolean result to a script reply: success carries the adapter's
     * message, failure uses code 300.
     */
    private static class JsResultCallback implements ZipAdapter.UnzipCallback {
        protected final JSCallback callback;

        private JsResultCallback(JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean success, Object message) {
            if (callback != null) {
                callback.invoke(success
                        ? Result.builder().success(message)
                        : Result.builder().fail(message, Integer.valueOf(300)));
            }
        }
    }
}
