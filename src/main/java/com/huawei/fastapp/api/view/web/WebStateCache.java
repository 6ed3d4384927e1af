/*
 * Saves and restores a Bundle of web view state as JSON in one shared preferences file, under a
 * key derived from the page url. Gson is set up with adapters for byte arrays and bundles so
 * Bundle contents can round-trip, and all writes go through apply. clearState removes one url's
 * entry, while clearAll wipes the entries of every url.
 */
package com.huawei.fastapp.api.view.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.fastapp.Base64TypeAdapter;
import com.huawei.fastapp.BundleTypeAdapterFactory;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * State persistence class
 */
public class WebStateCache {
    private static final String TAG = "WebStateCache";
    private static final String PREFS_NAME = "com.huawei.fastapp_web_state";

    private SharedPreferences prefs;
    private Gson gson;
    /**
     * Becomes "<url>_state" when a url is given, for example "page_state" for "page", so each url
     * keeps its own entry; with an empty or null url all instances share "state".
     */
    private String keyName = "state";

    /**
     * Constructing the current state persistence instance
     * @param context context
     * @param url URL
     */
    public WebStateCache(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            keyName = url + "_" + keyName;
        }
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        GsonBuilder builder = new GsonBuilder();
        // byte[] values pass through Base64TypeAdapter when converted to and from JSON.
        gson = builder.registerTypeAdapter(byte[].class, new Base64TypeAdapter())
                      .registerTypeAdapterFactory(new BundleTypeAdapterFactory()).create();
    }

    public void clearState() {
        prefs.edit().remove(keyName).apply();
    }

    /**
     * Recovery bundle
     * @return Saved bundle instances
     */
    public Bundle restoreState() {
        // Always returns a Bundle, which is empty when nothing is stored, when the stored string
        // is empty, or when parsing fails, since the assignment is skipped when fromJson throws.
        Bundle state = new Bundle();
        if (!prefs.contains(keyName)) {
            return state;
        }

        String stateJson = prefs.getString(keyName, "");
        if (TextUtils.isEmpty(stateJson)) {
            return state;
        }

        try {
            state = gson.fromJson(stateJson, Bundle.class);
        } catch (Exception e) {
            // DO NOTHING
        }
        return state;
    }

    /**
     * Clear cache
     * @param context context
     */
    public static void clearAll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Removes every key in the file, not only this url's.
        prefs.edit().clear().apply();
    }

    /**
     * Cache the bundle instance.
     * @param state Bundle
     */
    public void saveState(Bundle state) {
        // When serialisation fails or gives an empty string nothing is written, so the previously
        // saved state stays.
        String stateJson = "";
        try {
            stateJson = gson.toJson(state, Bundle.class);
        } catch (Exception e) {
            FastAppLog.warn(TAG, "bundle to json failed.");
        }
        if (!TextUtils.isEmpty(stateJson)) {
            prefs.edit().putString(keyName, stateJson).apply();
        }
    }
}
