package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences related.
 */
public class SkinnerPrefs {
    /**
     * Callers pass their own file name to every method here; none of them uses this constant.
     */
    public static final String PREFS_NAME = "hw_skinner";

    /**
     * Throws even when reached through reflection, so the class can never be instantiated.
     */
    private SkinnerPrefs() {
        throw new AssertionError();
    }

    /**
     * Save int value to local preference.
     *
     * @param context context
     * @param prefsName prefsName
     * @param key key
     * @param value value
     * @return boolean result value
     */
    public static boolean saveInt(Context context, String prefsName, String key, int value) {
        // commit() writes synchronously and returns false if the write failed, so avoid calling
        // this on the main thread.
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    /**
     * save string value to local preference.
     *
     * @param context context
     * @param prefsName prefsName
     * @param key key
     * @param value value
     * @return boolean result value
     */
    public static boolean saveString(Context context, String prefsName, String key, String value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit();
        edit.putString(key, value);
        return edit.commit();
    }

    /**
     * save int value to local preference.
     *
     * @param prefsName prefsName
     * @param key key
     * @param value value
     * @return boolean result value
     */
    public static boolean saveIntGlobal(String prefsName, String key, int value) {
        // The Global variants use SkinManager's context, so a SkinManager instance must exist
        // before they are called.
        SharedPreferences.Editor edit = SkinManager.requireInstance().getContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        return edit.commit();
    }

    /**
     * save string value to local preference.
     *
     * @param prefsName prefsName
     * @param key key
     * @param value value
     * @return boolean result value
     */
    public static boolean saveStringGlobal(String prefsName, String key, String value) {
        SharedPreferences.Editor edit = SkinManager.requireInstance().getContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        return edit.commit();
    }

    /**
     * get int value from local preference.
     *
     * @param context context
     * @param prefsName prefsName
     * @param key key
     * @param defValue defaultValue
     * @return int result value
     */
    public static int getInt2(Context context, String prefsName, String key, int defValue) {
        // Returns defValue when the key is absent. If the key holds a value of another type,
        // SharedPreferences throws ClassCastException.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * get int value from local preference.
     *
     * @param prefsName prefsName
     * @param key key
     * @param defValue defaultValue
     * @return int result value
     */
    public static int getIntGlobal(String prefsName, String key, int defValue) {
        // Reads the same file only when prefsName matches the one used by the context variants;
        // the two families do not share a default.
        return SkinManager.requireInstance().getContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * get string value from local preference.
     *
     * @param context context
     * @param prefsName prefsName
     * @param key key
     * @param defValue defaultValue
     * @return String result value
     */
    public static String getString3(Context context, String prefsName, String key, String defValue) {
        // Returns defValue when the key is absent.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * get string value from local preference.
     *
     * @param prefsName prefsName
     * @param key key
     * @param defValue defaultValue
     * @return String result value
     */
    public static String getStringGlobal(String prefsName, String key, String defValue) {
        return SkinManager.requireInstance().getContext()
                .getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
