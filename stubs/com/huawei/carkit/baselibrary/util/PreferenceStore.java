// Stand-in for com.huawei.carkit.baselibrary.util.PreferenceStore of the phone maker's car kit (carkit), which no registry serves:
// values kept in the app's shared preferences, one file per name. Reads name the value's type: 0 String, 1 int, 2 boolean,
// 3 long, 4 float. putValue collects changes of a file until commit(file) writes them.
package com.huawei.carkit.baselibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.carkit.baselibrary.context.AppContext;

import java.util.HashMap;
import java.util.Map;

public final class PreferenceStore {
    public static final int TYPE_STRING = 0;

    public static final int TYPE_INT = 1;

    public static final int TYPE_BOOLEAN = 2;

    public static final int TYPE_LONG = 3;

    public static final int TYPE_FLOAT = 4;

    private static final Map<String, SharedPreferences.Editor> PENDING = new HashMap<>();

    private PreferenceStore() {
    }

    private static SharedPreferences prefs(String file) {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    private static Object defaultOf(int type) {
        switch (type) {
            case TYPE_INT:
                return 0;
            case TYPE_BOOLEAN:
                return false;
            case TYPE_LONG:
                return 0L;
            case TYPE_FLOAT:
                return 0f;
            default:
                return "";
        }
    }

    public static Object get(String file, String key, int type) {
        return get(file, key, type, defaultOf(type));
    }

    public static Object get(String file, String key, int type, Object defaultValue) {
        SharedPreferences sp = prefs(file);
        if (sp == null || !sp.contains(key)) {
            return defaultValue;
        }
        switch (type) {
            case TYPE_INT:
                return sp.getInt(key, 0);
            case TYPE_BOOLEAN:
                return sp.getBoolean(key, false);
            case TYPE_LONG:
                return sp.getLong(key, 0L);
            case TYPE_FLOAT:
                return sp.getFloat(key, 0f);
            default:
                return sp.getString(key, "");
        }
    }

    public static Object getValue(String file, String key, int type) {
        return get(file, key, type);
    }

    public static void put(String file, String key, Object value) {
        put(file, key, value, false);
    }

    /** Writes one value; commitNow writes it synchronously, otherwise in the background. */
    public static void put(String file, String key, Object value, boolean commitNow) {
        SharedPreferences sp = prefs(file);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = write(sp.edit(), key, value);
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static synchronized void putValue(String file, String key, Object value) {
        SharedPreferences sp = prefs(file);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = PENDING.get(file);
        if (editor == null) {
            editor = sp.edit();
            PENDING.put(file, editor);
        }
        write(editor, key, value);
    }

    public static synchronized void commit(String file) {
        SharedPreferences.Editor editor = PENDING.remove(file);
        if (editor != null) {
            editor.apply();
        }
    }

    private static SharedPreferences.Editor write(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        return editor;
    }
}
