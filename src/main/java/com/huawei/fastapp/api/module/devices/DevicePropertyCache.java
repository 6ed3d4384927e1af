/*
 * Serves device properties through one shared instance. getProperty looks in the in-memory map
 * first and calls readProperty only on a miss. It caches only non-null results, so a call made
 * without a context returns "" and a later call can still fill the entry.
 */
package com.huawei.fastapp.api.module.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device properties handed to apps, cached in memory: the build facts (brand, manufacturer,
 * model, product, osVersionName, osVersionCode), the Android id ("androidId"), and for any other
 * key an identifier made once and kept in the "fastapp_device_props" preferences.
 */
public final class DevicePropertyCache {
    private static final String PREFS_NAME = "fastapp_device_props";

    private static final DevicePropertyCache INSTANCE = new DevicePropertyCache();

    private final Map<String, String> cache = new ConcurrentHashMap<>();

    private DevicePropertyCache() {
    }

    public static DevicePropertyCache getInstance() {
        return INSTANCE;
    }

    public String getProperty(Context context, String key) {
        // A null or empty key returns "" and never reaches the map.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        String value = readProperty(context, key);
        // ConcurrentHashMap rejects null values, so a null read is only mapped to "" and not
        // cached.
        if (value != null) {
            cache.put(key, value);
        }
        return value == null ? "" : value;
    }

    private String readProperty(Context context, String key) {
        switch (key) {
            case "brand":
                return Build.BRAND;
            case "manufacturer":
                return Build.MANUFACTURER;
            case "model":
                return Build.MODEL;
            case "product":
                return Build.PRODUCT;
            case "osVersionName":
                return Build.VERSION.RELEASE;
            case "osVersionCode":
                // The API level is returned as a decimal string, for example 30 gives "30".
                return String.valueOf(Build.VERSION.SDK_INT);
            case "androidId":
                return context == null ? null
                    : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            default:
                if (context == null) {
                    return null;
                }
                SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String stored = prefs.getString(key, null);
                // The first request for an unknown key stores a random UUID. Later calls, even in
                // a new process, read that same value back from the preferences.
                if (stored == null) {
                    stored = UUID.randomUUID().toString();
                    prefs.edit().putString(key, stored).apply();
                }
                return stored;
        }
    }

    /**
     * Forgets the cached properties (the app's data is being cleared); stored identifiers stay.
     */
    public void removeDeviceCache(String packageName) {
        // packageName is ignored here; every cached key is dropped, whichever app asked.
        cache.clear();
    }
}
