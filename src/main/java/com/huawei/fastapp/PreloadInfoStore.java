/*
 * Updates one field of one package's entry by reading, changing and rewriting the whole JSON
 * string through FastAppPreferences.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Writes the preloaded packages' info that the preload manager reads back: the "preloadPackageInfo" preference
 * holds a JSON object of package name to an object of fields (packageSize, iconUrl, isgame ...).
 */
public class PreloadInfoStore {
    private static final String TAG = "PreloadInfoStore";

    private static final String PRELOAD_PACKAGE_INFO = "preloadPackageInfo";

    /**
     * Synchronized on the class so two concurrent saves can't both read the old string and lose
     * each other's field. A null context or an empty package name or key makes it do nothing.
     */
    public static synchronized void savePackageField(Context context, String packageName, String key,
        String value) {
        if (context == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(key)) {
            return;
        }
        FastAppPreferences preferences = FastAppPreferences.getInstance(context);
        JSONObject all = null;
        String stored = preferences.getStringByProvider(PRELOAD_PACKAGE_INFO, "");
        if (!TextUtils.isEmpty(stored)) {
            try {
                all = JSON.parseObject(stored);
            } catch (JSONException e) {
                FastLogUtils.e(TAG, "stored preload info is not json");
            }
        }
        // Stored text that is empty or unparseable starts a fresh object, so the next write
        // replaces it and drops any other packages' entries.
        if (all == null) {
            all = new JSONObject();
        }
        JSONObject pkgInfo = all.getJSONObject(packageName);
        if (pkgInfo == null) {
            pkgInfo = new JSONObject();
        }
        // Example: saving packageSize "10" for pkg onto {"pkg":{"iconUrl":"u"}} gives
        // {"pkg":{"iconUrl":"u","packageSize":"10"}}, and a key that already exists is
        // overwritten.
        pkgInfo.put(key, value);
        all.put(packageName, pkgInfo);
        preferences.putStringByProvider(PRELOAD_PACKAGE_INFO, all.toJSONString());
    }
}
