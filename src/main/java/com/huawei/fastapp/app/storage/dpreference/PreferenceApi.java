package com.huawei.fastapp.app.storage.dpreference;

/**
 * Package-private typed key-value contract. Each getter takes the value to return when the key
 * holds nothing. Put and remove return void, so a caller cannot tell whether a write took effect.
 */
interface PreferenceApi {
    /**
     * getBoolean
     *
     * @param key key
     * @param defValue defValue
     * @return boolean
     */
    boolean getBoolean(String key, boolean defValue);

    /**
     * putBoolean
     *
     * @param key key
     * @param value value
     */
    void putBoolean(String key, boolean value);

    /**
     * getString
     *
     * @param key key
     * @param defValue defValue
     * @return String
     */
    String getString(String key, String defValue);

    /**
     * putString
     *
     * @param key key
     * @param value value
     */
    void putString(String key, String value);

    /**
     * putInt
     *
     * @param key key
     * @param value value
     */
    void putInt(String key, int value);

    /**
     * getInt
     *
     * @param key key
     * @param defValue defValue
     * @return int
     */
    int getInt(String key, int defValue);

    /**
     * putLong
     *
     * @param key key
     * @param value value
     */
    void putLong(String key, long value);

    /**
     * getLong
     *
     * @param key key
     * @param defValue defValue
     * @return long
     */
    long getLong(String key, long defValue);

    /**
     * putFloat
     *
     * @param key key
     * @param value value
     */
    void putFloat(String key, float value);

    /**
     * getFloat
     *
     * @param key key
     * @param defValue defValue
     * @return float
     */
    float getFloat(String key, float defValue);

    /**
     * remove
     *
     * @param key key
     */
    void remove(String key);

    /**
     * contains
     *
     * @param key key
     * @return boolean
     */
    boolean contains(String key);
}
