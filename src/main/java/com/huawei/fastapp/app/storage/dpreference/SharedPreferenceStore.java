/*
 * Implements PreferenceApi on top of one Android SharedPreferences file, opened in private mode by
 * name from the stored context on every call rather than cached. Reads return the caller's default
 * when the key is absent. Writes go through an editor and apply(), which updates the in-memory
 * values at once and writes to disk in the background. clear, incrementInPrefs and addInt instead
 * act on whatever SharedPreferences object the caller passes.
 */
package com.huawei.fastapp.app.storage.dpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferenceStore
 *
 */
class SharedPreferenceStore implements PreferenceApi {
    private Context context;

    /**
     * Name of the preferences file that every context-based method opens; another store built with
     * the same name reaches the same data.
     */
    private String fileName;

    /**
     * SharedPreferenceStore
     *
     * @param context  context
     * @param fileName fileName
     */
    public SharedPreferenceStore(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public void putString(String key, String value) {
        SharedPreferences pref = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().putString(key, value).apply();
    }

    @Override
    public String getString(String name, String defVal) {
        SharedPreferences pref = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getString(name, defVal);
    }

    /**
     * clear
     *
     * @param settings 设置
     */
    public void clear(SharedPreferences settings) {
        // Clears the passed-in preferences, which need not be this store's file; every key in it
        // is removed once apply() runs.
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * increment
     *
     * @param name name
     */
    public void increment(String name) {
        SharedPreferences pref = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        incrementInPrefs(pref, name);
    }

    @Override
    public boolean contains(String key){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences pref = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        SharedPreferences pref = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        SharedPreferences pref = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().putInt(key, value).apply();
    }

    /**
     * incrementInPrefs
     *
     * @param prefs prefs
     * @param name  name
     */
    public void incrementInPrefs(SharedPreferences prefs, String name) {
        // A missing key reads as 0, so the first call stores 1; at Integer.MAX_VALUE the addition
        // wraps to Integer.MIN_VALUE.
        int value = prefs.getInt(name, 0) + 1;
        prefs.edit().putInt(name, value).apply();
    }

    @Override
    public void putFloat(String key, float value) {
        SharedPreferences pref = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().putFloat(key, value).apply();
    }

    /**
     * addInt
     *
     * @param prefs prefs
     * @param name  name
     * @param delta delta
     */
    public void addInt(SharedPreferences prefs, String name, int delta) {
        // Same read-add-write as incrementInPrefs but with a caller-chosen delta, which may be
        // negative: a missing key with delta -2 stores -2.
        int value = prefs.getInt(name, 0) + delta;
        prefs.edit().putInt(name, value).apply();
    }

    @Override
    public long getLong(String key, long defValue){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getLong(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return pref.getInt(key, defValue);
    }

    @Override
    public void remove(String key) {
        SharedPreferences pref = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Removing a key that is absent leaves the file unchanged.
        pref.edit().remove(key).apply();
    }

    @Override
    public float getFloat(String key, float defValue){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getFloat(key,defValue);
    }

    @Override
    public void putLong(String key,long value){
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        pref.edit().putLong(key, value).apply();
    }
}
