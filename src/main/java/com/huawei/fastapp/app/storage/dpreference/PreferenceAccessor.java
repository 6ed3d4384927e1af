package com.huawei.fastapp.app.storage.dpreference;

/**
 * interface for preference access
 */
interface PreferenceAccessor {

    /**
     * get String Type of
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value if found, else default value
     */
    String getString(String key, String defValue);

    /**
     * get Int Type of
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value if found, else default value
     */
    int getInt(String key, int defValue);

    /**
     * get Long Type of
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value if found, else default value
     */
    long getLong(String key, long defValue);

    /**
     * get Float Type of
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value if found, else default value
     */
    float getFloat(String key, float defValue);

    /**
     * get Boolean Type of
     *
     * @param key
     *            key
     * @param defValue
     *            default value if not preset
     * @return target value if found, else default value
     */
    boolean getBoolean(String key, boolean defValue);

    /**
     * whether SP contains the key
     *
     * @param key
     *            key
     * @return true if contains, or false
     */
    boolean contains(String key);

    /**
     * set String Type of
     *
     * @param key
     *            key
     * @param value
     *            value to set
     */
    void putString(String key, String value);

    /**
     * set Int Type of
     *
     * @param key
     *            key
     * @param value
     *            value to set
     */
    void putInt(String key, int value);

    /**
     * set Long Type of
     *
     * @param key
     *            key
     * @param value
     *            value to set
     */
    void putLong(String key, long value);

    /**
     * set Float Type of
     *
     * @param key
     *            key
     * @param value
     *            value to set
     */
    void putFloat(String key, float value);

    /**
     * set Boolean Type of
     *
     * @param key
     *            key
     * @param value
     *            value to set
     */
    void putBoolean(String key, boolean value);

    /**
     * remove key
     *
     * @param key
     *            key
     */
    void remove(String key);
}
