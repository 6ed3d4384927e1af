/*
 * Wraps one SharedPreferences file, named by PREFS_NAME, behind static typed getters and putters
 * plus remove and clear. Every call goes through getPreferences, which caches the instance in a
 * static field, so the Context passed on later calls is not used. Writes use apply, so they return
 * before the change reaches disk.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class AegisPreferences
{
    /**
     * Set on the first getPreferences call, shared by every static method and never reset.
     */
    private static SharedPreferences prefs;

    private static final String PREFS_NAME = "aegis";

    public static int getInt(String key, int defaultValue, Context context)
    {
        return AegisPreferences.getPreferences(context).getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue, Context context)
    {
        return AegisPreferences.getPreferences(context).getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue, Context context)
    {
        return AegisPreferences.getPreferences(context).getString(key, defaultValue);
    }

    public static void clear(Context context)
    {
        AegisPreferences.getPreferences(context).edit().clear().apply();
    }

    public static void remove(String key, Context context)
    {
        AegisPreferences.getPreferences(context).edit().remove(key).apply();
    }

    public static synchronized SharedPreferences getPreferences(Context context)
    {
        // Synchronized so two threads racing on the first call create only one instance. On API 24
        // and above the file lives in device-protected storage, which can be read before the user
        // unlocks the device; below that the application context's storage is used.
        if (prefs == null)
        {
            prefs = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.createDeviceProtectedStorageContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        return prefs;
    }

    public static void putInt(String key, int value, Context context)
    {
        AegisPreferences.getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value, Context context)
    {
        AegisPreferences.getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value, Context context)
    {
        AegisPreferences.getPreferences(context).edit().putString(key, value).apply();
    }
}
