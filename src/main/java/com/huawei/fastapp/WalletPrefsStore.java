/*
 * Wraps one private SharedPreferences file behind a lazily created process-wide instance, reading
 * ints with a fallback and writing or removing single keys.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cache of the wallet's last payment status codes, kept in one SharedPreferences file.
 */
public class WalletPrefsStore {
    private static final String PREFS_NAME = "hw_wallet_open_sdk_cache";

    private static WalletPrefsStore sInstance;

    private final SharedPreferences preferences;

    public WalletPrefsStore(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used to open the file; later contexts are ignored.
     */
    public static synchronized WalletPrefsStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WalletPrefsStore(context);
        }
        return sInstance;
    }

    public int getInt(String key, int defaultValue) {
        try {
            return preferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    /**
     * apply queues the write and returns at once, so failures are not reported.
     */
    public void putInt3(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * commit writes synchronously and returns whether the removal was saved.
     */
    public boolean remove3(String key) {
        return preferences.edit().remove(key).commit();
    }
}
