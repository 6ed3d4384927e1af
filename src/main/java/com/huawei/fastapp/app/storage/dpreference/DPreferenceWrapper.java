package com.huawei.fastapp.app.storage.dpreference;

import android.content.Context;

import java.util.List;

/**
 * Preference Wrapper to get and set values
 */
public class DPreferenceWrapper {
    /**
     * Not a PreferenceAccessor: it offers string lists but no float access. Both fields are handed
     * unchanged to PreferenceUtils on every call, so no values are cached here.
     */
    Context context;
    String prefsName;

    /**
     * Kept private so instances are always made with a context and a preference name.
     */
    private DPreferenceWrapper() {
    }

    /**
     * The context is stored as passed, not converted to the application context.
     */
    public DPreferenceWrapper(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    /**
     * get boolean
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value
     */
    public boolean getBoolean(String key, boolean defValue) {
        return PreferenceUtils.getBoolean(this.context, this.prefsName, key, defValue);
    }

    /**
     * get int type
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value if found, else default value
     */
    public int getInt(String key, int defValue) {
        return PreferenceUtils.getInt(this.context, this.prefsName, key, defValue);
    }

    /**
     * get Long type
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value if found, else default value
     */
    public long getLong(String key, long defValue) {
        return PreferenceUtils.getLong(this.context, this.prefsName, key, defValue);
    }

    /**
     * get String type of
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value if found, else default value
     */
    public String getString(String key, String defValue) {
        return PreferenceUtils.getString(this.context, this.prefsName, key, defValue);
    }

    /**
     * get String List type
     *
     * @param key
     *            key
     * @param defValue
     *            default value
     * @return target list if found
     */
    public List<String> getStringList(String key, List<String> defValue) {
        return PreferenceUtils.getStringList(this.context, this.prefsName, key, defValue);
    }

    /**
     * contains the key or not
     *
     * @param key
     *            key
     * @return true if contains, or false
     */
    public boolean contains(String key) {
        return PreferenceUtils.contains(this.context, this.prefsName, key);
    }

    /**
     * remove key
     *
     * @param key
     *            key
     */
    public void remove(String key) {
        PreferenceUtils.remove(this.context, this.prefsName, key);
    }

    /**
     * set boolean
     *
     * @param key
     *            key
     * @param value
     *            boolean value
     */
    public void putBoolean(String key, boolean value) {
        PreferenceUtils.putBoolean(this.context, this.prefsName, key, value);
    }

    /**
     * put Int type value
     *
     * @param key
     *            key
     * @param value
     *            value
     */
    public void putInt(String key, int value) {
        PreferenceUtils.putInt(this.context, this.prefsName, key, value);
    }

    /**
     * put Long Type value
     *
     * @param key
     *            key
     * @param value
     *            value
     */
    public void putLong(String key, long value) {
        PreferenceUtils.putLong(this.context, this.prefsName, key, value);
    }

    /**
     * put String Type
     *
     * @param key
     *            key
     * @param value
     *            value
     */
    public void putString(String key, String value) {
        PreferenceUtils.putString(this.context, this.prefsName, key, value);
    }

    /**
     * put List type
     *
     * @param key
     *            key
     * @param value
     *            value
     */
    public void putStringList(String key, List<String> value) {
        PreferenceUtils.putStringList(this.context, this.prefsName, key, value);
    }
}
