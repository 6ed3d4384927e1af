/*
 * Each method looks the file up again through prefs, so no handle is cached here and callers pass
 * the context and file name on every call. Reads return the caller's default when the key is
 * absent. Each write opens an editor, changes one key and calls apply, which updates the in-memory
 * values at once and writes the file in the background without reporting failure.
 */
package com.huawei.fastapp.app.storage.dpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one value of a named preference file (context, file name, key). DPreferenceWrapper and
 * PreferenceStore bind the context and file name and go through here. String lists are kept as a JSON array
 * string; a null list removes the key.
 */
public final class PreferenceUtils {
    private static final String TAG = "PreferenceUtils";

    private PreferenceUtils() {
    }

    /**
     * A null context throws NullPointerException here, before any read or write.
     */
    private static SharedPreferences prefs(Context context, String prefName) {
        // The main and the launcher processes share these files: a read sees another process's write.
        return context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue) {
        return prefs(context, prefName).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String prefName, String key, int defValue) {
        return prefs(context, prefName).getInt(key, defValue);
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        return prefs(context, prefName).getLong(key, defValue);
    }

    public static String getString(Context context, String prefName, String key, String defValue) {
        return prefs(context, prefName).getString(key, defValue);
    }

    /**
     * Returns a new ArrayList on each call; an absent key or text that is not a JSON array gives
     * defValue instead.
     */
    public static List<String> getStringList(Context context, String prefName, String key, List<String> defValue) {
        String json = prefs(context, prefName).getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // optString reads each element as text, so a list written by putStringList comes
                // back with the same strings in the same order.
                list.add(array.optString(i));
            }
            return list;
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "getStringList: not a list under " + key);
            return defValue;
        }
    }

    public static boolean contains(Context context, String prefName, String key) {
        return prefs(context, prefName).contains(key);
    }

    /**
     * Because apply updates memory at once, a contains call in this process right afterwards
     * already sees the key gone.
     */
    public static void remove(Context context, String prefName, String key) {
        prefs(context, prefName).edit().remove(key).apply();
    }

    public static void putBoolean(Context context, String prefName, String key, boolean value) {
        prefs(context, prefName).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String prefName, String key, int value) {
        prefs(context, prefName).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String prefName, String key, long value) {
        prefs(context, prefName).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String prefName, String key, String value) {
        prefs(context, prefName).edit().putString(key, value).apply();
    }

    public static void putStringList(Context context, String prefName, String key, List<String> value) {
        // Removing instead of storing JSON null means a later getStringList returns its defValue.
        if (value == null) {
            remove(context, prefName, key);
            return;
        }
        // new JSONArray(value) keeps the list's order; for example ["a", "b"] is stored as the
        // text ["a","b"].
        prefs(context, prefName).edit().putString(key, new JSONArray(value).toString()).apply();
    }
}
