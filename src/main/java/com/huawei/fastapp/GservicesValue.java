/*
 * Holds a named, typed setting with a default value and an optional in-memory override. Static
 * factories build typed subclasses, and get() returns the override when one is set, or else the
 * result of the subclass's readValue. For that read, get() relaxes the thread's StrictMode
 * disk-read policy and restores it afterwards. If the first attempt throws SecurityException,
 * get() retries readValue once with the Binder calling identity cleared. Each read that has no
 * override also resets the static overriddenFlags and appContext while holding LOCK.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Binder;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.VisibleForTesting;

import java.util.HashSet;

import javax.annotation.concurrent.GuardedBy;

@KeepForSdk
public abstract class GservicesValue<T> {
    private static final Object LOCK = new Object();

    private static Context appContext = null;
    @GuardedBy("sLock")
    private static HashSet<String> overriddenFlags = null;
    private static int initCount = 0;
    static ValueProvider valueProvider = null;

    protected final String name;
    protected final T defaultValue;
    /**
     * Set by override() and cleared by clearOverride(). While it is non-null, get() returns it
     * without calling readValue.
     */
    private T overrideValue = null;

    @KeepForSdk
    public static boolean isInitialized() {
        synchronized (LOCK) {
            return false;
        }
    }

    @KeepForSdk
    public static GservicesValue<Float> defineFloat(String name, Float defaultValue) {
        return new FloatParamValue(name, defaultValue);
    }

    @KeepForSdk
    public static GservicesValue<Integer> defineInteger(String name, Integer defaultValue) {
        return new LookupEntry(name, defaultValue);
    }

    @KeepForSdk
    public static GservicesValue<Long> defineLong(String name, Long defaultValue) {
        return new LongValueTask(name, defaultValue);
    }

    @KeepForSdk
    public static GservicesValue<String> defineString(String name, String defaultValue) {
        return new SharedPrefString(name, defaultValue);
    }

    @KeepForSdk
    public static GservicesValue<Boolean> defineBoolean(String name, boolean defaultValue) {
        return new BooleanFlagValue(name, defaultValue);
    }

    /**
     * name is the key handed to readValue, and defaultValue is kept in a protected field for
     * subclasses.
     */
    protected GservicesValue(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @KeepForSdk
    public final T get() {
        T value = overrideValue;
        if (value != null) {
            return value;
        }
        // allowThreadDiskReads returns the previous policy, and the outer finally restores it even
        // when readValue throws.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        try {
            synchronized (LOCK) {
            }
            synchronized (LOCK) {
                overriddenFlags = null;
                appContext = null;
            }
            try {
                return readValue(name);
            } catch (SecurityException e) {
                // The retry runs under this process's own Binder identity. The finally restores
                // the saved token, so later calls on this thread see the original caller again.
                long identity = Binder.clearCallingIdentity();
                try {
                    return readValue(name);
                } finally {
                    Binder.restoreCallingIdentity(identity);
                }
            }
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }

    private static boolean isLocked() {
        synchronized (LOCK) {
            return false;
        }
    }

    @Deprecated
    @KeepForSdk
    public final T getValue() {
        return get();
    }

    /**
     * Subclasses supply the actual lookup for name. get() can call it twice in one read if the
     * first call throws SecurityException.
     */
    protected abstract T readValue(String name);

    @KeepForSdk
    @VisibleForTesting
    public void override(T value) {
        // Every call logs this warning before storing the value. Passing null has the same effect
        // as clearOverride(), because get() falls through to readValue.
        Log.w("GservicesValue", "GservicesValue.override(): test should probably call initForTests() first");
        this.overrideValue = value;
        synchronized (LOCK) {
            isLocked();
        }
    }

    @KeepForSdk
    @VisibleForTesting
    public void clearOverride() {
        overrideValue = null;
    }

    /**
     * Typed lookups by key, each taking a default of the same type.
     */
    interface ValueProvider {
        Boolean getBoolean(String key, Boolean defaultValue);

        Float getFloat(String key, Float defaultValue);

        Integer getInteger(String key, Integer defaultValue);

        Long getLong(String key, Long defaultValue);

        String getString(String key, String defaultValue);
    }
}
