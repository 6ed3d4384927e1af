package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference 工具
 *
 */
public final class CheckUpdatePreferences {
    private static final String PREFS_NAME = "checkupdatesp";

    /**
     * Single shared instance, created lazily under the class lock in getInstance.
     */
    private static CheckUpdatePreferences instance;

    /**
     * Preferences Store
     */
    private SharedPreferences prefs = null;

    private CheckUpdatePreferences(Context context) {
        // Uses the application context so the singleton never holds on to an Activity.
        prefs = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取PreferencesUtils实例
     *
     * @param context 上下文
     * @return SharedPreferences实例
     */
    public synchronized static CheckUpdatePreferences getInstance(Context context) {
        // Only the context of the first call is used; later contexts are ignored.
        if (instance == null) {
            instance = new CheckUpdatePreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void clear() {
        if (prefs != null) {
            // apply() writes asynchronously and reports nothing, while the put methods use
            // commit().
            prefs.edit().clear().apply();
        }
    }

    /**
     * 获取boolean值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return boolean值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 获取long值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return long值
     */
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * 获取String值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return String值
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 设置boolean值
     *
     * @param key   key
     * @param value boolean值
     * @return true - success; false - fail
     */
    public boolean putBoolean(String key, boolean value) {
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * 设置long值
     *
     * @param key   key
     * @param value long值
     * @return true - success; false - fail
     */
    public boolean putLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * 设置String值
     *
     * @param key   key
     * @param value String值
     */
    public void putString(String key, String value) {
        // The commit() result is discarded here and in remove().
        prefs.edit().putString(key, value).commit();
    }

    /**
     * 移除指定key
     *
     * @param key key
     */
    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
