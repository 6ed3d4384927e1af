package com.huawei.fastapp;

import android.content.Context;

/**
 * Read-only view of a keyed cache along with the context, package name, listener and identifier it
 * belongs to. No write methods are declared.
 */
public interface CacheInterface {
    /**
     * Define the get string method.
     */
    String getString(final String key, String defaultValue);

    /**
     * Define the get int method.
     */
    int getInt(final String key, int defaultValue);

    /**
     * Define the get boolean method.
     */
    boolean getBoolean(final String key, boolean defaultValue);

    /**
     * Define the get package name.
     */
    String getPackageName();

    /**
     * Define the get count.
     */
    int getCount(String keyPrefix);

    /**
     * Define the contains method.
     */
    boolean contains(final String key);

    /**
     * Define the get method.
     */
    String getValue(final String key);

    /**
     * Define the get listener.
     */
    CacheListener getListener();

    /**
     * Define the get context.
     */
    Context getContext();

    /**
     * Define the get identifier.
     */
    String getIdentifier();
}
