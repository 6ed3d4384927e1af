/*
 * Stores a Bundle per app in shared preferences as JSON, using Gson with adapters for byte arrays
 * and Bundles. Each instance uses the key "state", prefixed by the app name and an underscore when
 * one is given. clearAllStates wipes every app's entry in the same preferences file.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.huawei.fastapp.utils.FastLogUtils;

public class WebStateCache {

    private static final String PREFS_NAME = "com.huawei.fastapp_web_state";

    private static final String TAG = "WebStateCache";

    private String stateKey = "state";

    private SharedPreferences preferences;

    private Gson gson;

    public WebStateCache(Context context, String app) {
        if (!TextUtils.isEmpty(app)) {
            stateKey = app + "_" + stateKey;
        }
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        gson = new GsonBuilder()
                .registerTypeAdapter(byte[].class, new Base64TypeAdapter())
                .registerTypeAdapterFactory(new BundleTypeAdapterFactory()).create();
    }

    public static void clearAllStates(Context context) {
        SharedPreferences preferenecs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferenecs.edit().clear().apply();
    }

    public void removeState() {
        preferences.edit().remove(stateKey).apply();
    }

    public Bundle restoreState() {
        Bundle bundle = new Bundle();
        if (preferences.contains(stateKey)) {
            String json = preferences.getString(stateKey, "");
            // An empty stored string, like a missing key or JSON that fails to parse, yields a new
            // empty Bundle.
            if (TextUtils.isEmpty(json)) {
                return bundle;
            }
            try {
                bundle = gson.fromJson(json, Bundle.class);
            } catch (Exception e) {
                // keep the empty bundle
            }
        }
        return bundle;
    }

    public void saveState(Bundle bundle) {
        String json = "";
        try {
            json = gson.toJson(bundle, Bundle.class);
        } catch (Exception e) {
            FastLogUtils.w(TAG, "bundle to json failed.");
        }
        // If serialising throws or gives an empty string, nothing is written and the previously
        // saved state stays in place.
        if (!TextUtils.isEmpty(json)) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            preferences.edit().putString(stateKey, json).apply();
        }
    }

}
