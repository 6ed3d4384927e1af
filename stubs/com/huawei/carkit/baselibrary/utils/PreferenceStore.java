// Stand-in for com.huawei.carkit.baselibrary.utils.PreferenceStore of the phone maker's car kit (carkit), which no registry serves:
// values kept in the app's shared preferences, one file per name (String, Integer, Long, Boolean, Float).
package com.huawei.carkit.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.carkit.baselibrary.app.AppContext;

public final class PreferenceStore {
    private PreferenceStore() {
    }

    private static SharedPreferences prefs(String file) {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The stored value of the default's type, or the default when absent. */
    public static Object get(String file, String key, Object defaultValue) {
        SharedPreferences sp = prefs(file);
        if (sp == null || !sp.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(String file, String key, Object value) {
        SharedPreferences sp = prefs(file);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
