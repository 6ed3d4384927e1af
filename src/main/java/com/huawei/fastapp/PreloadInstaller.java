/*
 * Records per-package preload details in one JSON string stored under the preloadPackageInfo
 * preference key, with one object per package name. Both methods read the whole string, parse it,
 * update or create the package's object and write the whole string back, holding one shared lock
 * so two saves in this process cannot overwrite each other's changes.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

public class PreloadInstaller {
    private static final String TAG = "PreloadSaveUtil";

    /**
     * Guards the read-parse-write cycle of both methods; without it, two concurrent saves could
     * read the same old JSON and the later write would drop the other package's update.
     */
    private static final Object LOCK = new Object();

    /**
     * savePackageInfo
     *
     * @param context     Context
     * @param loaderInfo  LoaderInfo
     */
    public static void savePackageInfo(Context context, PreloadManager.LoaderInfo loaderInfo) {
        synchronized (LOCK) {
            String json = FastAppPreferences.getInstance(context).getStringByProvider("preloadPackageInfo", "");
            JSONObject preloadInfo = new JSONObject();
            // An empty stored value starts a fresh object instead of being parsed.
            if (!TextUtils.isEmpty(json)) {
                preloadInfo = JSON.parseObject(json);
            }
            try {
                JSONObject pkgInfo = new JSONObject();
                // Existing fields of the package are kept; only the fields written below are
                // replaced.
                if (preloadInfo.containsKey(loaderInfo.getPkgName())) {
                    pkgInfo = preloadInfo.getJSONObject(loaderInfo.getPkgName());
                }
                pkgInfo.put("certificate", loaderInfo.getCertificate());
                pkgInfo.put("signature", loaderInfo.getSignature());
                pkgInfo.put("certificate_time", loaderInfo.getCertificateValidityTime());
                pkgInfo.put("is_stream_load", loaderInfo.isStreamLoad());
                // Marks the package as fully preloaded alongside its certificate details and
                // stream-load flag.
                pkgInfo.put("preloadDone", true);

                preloadInfo.put(loaderInfo.getPkgName(), pkgInfo);
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "parse json error");
            }

            // Written even after a caught JSONException, in which case the object is saved as it
            // stood at that point.
            FastAppPreferences.getInstance(context).putStringByProvider("preloadPackageInfo", preloadInfo.toJSONString());
            FastLogUtils.d(TAG, "preloadInfo  : " + preloadInfo.toJSONString());
        }
    }

    /**
     * savePackageField
     *
     * @param context             Context
     * @param pkgName             String
     * @param key                 String
     * @param value               String
     */
    public static void savePackageField(Context context, String pkgName, String key, String value) {
        synchronized (LOCK) {
            String json = FastAppPreferences.getInstance(context).getStringByProvider("preloadPackageInfo", "");
            JSONObject preloadInfo = new JSONObject();
            if (!TextUtils.isEmpty(json)) {
                preloadInfo = JSON.parseObject(json);
            }
            try {
                JSONObject pkgInfo = new JSONObject();
                if (preloadInfo.containsKey(pkgName)) {
                    pkgInfo = preloadInfo.getJSONObject(pkgName);
                }
                // Stores the value under any key, creating the package entry if it did not exist;
                // a key already present is overwritten.
                pkgInfo.put(key, value);
                preloadInfo.put(pkgName, pkgInfo);
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "parse json error");
            }

            FastAppPreferences.getInstance(context).putStringByProvider("preloadPackageInfo", preloadInfo.toJSONString());
            FastLogUtils.d(TAG, "preloadInfo  : " + preloadInfo.toJSONString());
        }
    }

}
