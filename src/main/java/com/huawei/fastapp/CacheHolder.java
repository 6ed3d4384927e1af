package com.huawei.fastapp;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one CacheHolder instance per package name.
 */
@Deprecated
public abstract class CacheHolder implements CacheInterface {
    private static final Object lock = new Object();

    /**
     * Holds one instance per package name. Each is created on first request and kept for the life
     * of the process. All access goes through lock.
     */
    private static final Map<String, CacheHolder> instances = new HashMap<>();

    /**
     * Obtain the singleton instance of CacheHolder.
     *
     * @param context ApplicationContext
     * @return Singleton instance
     */
    public static CacheHolder getInstance(Context context) {
        // The application context is preferred so the cached instance does not hold a
        // shorter-lived context. The given context is used when getApplicationContext returns
        // null.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        return getInstanceForPackage(context, context.getPackageName());
    }

    /**
     * Obtain the instance for the specified package name.
     *
     * @param context     ApplicationContext
     * @param packageName The target package name
     * @return Singleton instance
     */
    public static CacheHolder getInstanceForPackage(Context context, String packageName) {
        synchronized (lock) {
            CacheHolder instance = instances.get(packageName);
            if (instance == null) {
                // The context is used only when a package's instance is first created. Later calls
                // get the existing instance whatever context they pass.
                instance = new CacheImpl(context, packageName);
                instances.put(packageName, instance);
            }
            return instance;
        }
    }

    /**
     * Store a value.
     *
     * @param data Key
     * @param json Value
     */
    public abstract void store(String data, String json);

    public abstract void load(InputStream inputStream);

    public abstract void setCallback(CacheCallback callback);

    public abstract void setListener(CacheListener listener);

}
