package com.huawei.fastapp.app.storage.dpreference;

import android.content.Context;

/**
 * Binds a context and preference name so callers pass only key and value. Every call goes to
 * PreferenceAccessor, a ContentResolver round trip rather than an in-memory lookup. This class
 * does not implement PreferenceApi and has no float or contains methods.
 */
public class PreferenceStore {
    /**
     * context
     */
    Context context;

    /**
     * prefName
     */
    String prefName;

    /**
     * Keeps instances from being made without a context and name.
     */
    private PreferenceStore() {
    }

    /**
     * PreferenceStore
     *
     * @param context context
     * @param prefName prefName
     */
    public PreferenceStore(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
    }

    /**
     * getBoolean
     *
     * @param key key
     * @param defValue defValue
     * @return boolean
     */
    public boolean getBoolean(String key, boolean defValue) {
        // Returns defValue when the key is absent or the query fails.
        return PreferenceUtils.getBoolean(context, prefName, key, defValue);
    }

    /**
     * putBoolean
     *
     * @param key key
     * @param value value
     */
    public void putBoolean(String key, boolean value) {
        // A failed write is logged by the accessor and not reported here.
        PreferenceUtils.putBoolean(context, prefName, key, value);
    }

    /**
     * getString
     *
     * @param key key
     * @param defValue defValue
     * @return String
     */
    public String getString(String key, String defValue) {
        return PreferenceUtils.getString(context, prefName, key, defValue);
    }

    /**
     * putString
     *
     * @param key key
     * @param value value
     */
    public void putString(String key, String value) {
        PreferenceUtils.putString(context, prefName, key, value);
    }

    /**
     * getInt
     *
     * @param key key
     * @param defValue defValue
     * @return int
     */
    public int getInt(String key, int defValue) {
        return PreferenceUtils.getInt(context, prefName, key, defValue);
    }

    /**
     * putInt
     *
     * @param key key
     * @param value value
     */
    public void putInt(String key, int value) {
        PreferenceUtils.putInt(context, prefName, key, value);
    }

    /**
     * getLong
     *
     * @param key key
     * @param defValue defValue
     * @return long
     */
    public long getLong(String key, long defValue) {
        return PreferenceUtils.getLong(context, prefName, key, defValue);
    }

    /**
     * putLong
     *
     * @param key key
     * @param value value
     */
    public void putLong(String key, long value) {
        PreferenceUtils.putLong(context, prefName, key, value);
    }

    /**
     * remove
     *
     * @param key key
     */
    public void remove(String key) {
        PreferenceUtils.remove(context, prefName, key);
    }
}
