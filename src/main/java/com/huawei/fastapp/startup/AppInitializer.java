/*
 * Process-wide singleton that runs startup components listed in a content provider's manifest
 * meta-data. A provider passes its class to discoverInitializers, which reads that provider's
 * meta-data and sends each key whose value equals STARTUP_META_VALUE and which implements
 * Initializer to initialize. initialize builds the component by reflection, initializes its
 * declared dependencies first, calls create with the application context and caches the result by
 * class, so a component whose create succeeds is not run again. A set shared across one discovery
 * pass tracks the dependency chain to detect cycles, and all of this work runs under LOCK.
 */
package com.huawei.fastapp.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * AppInitializer
 *
 */
public final class AppInitializer {
    /**
     * meta-data that matches a startup provider meta-data value inside a
     * {@code <provider>} inside an {@code AndroidManifest.xml}
     */
    private static final String STARTUP_META_VALUE = "com.huawei.fastapp.startup";

    /**
     * TAG
     */
    private static final String TAG = "AppInitializer";

    /**
     * LOCK
     */
    private static final Object LOCK = new Object();

    /**
     * AppInitializer
     */
    private static AppInitializer instance;

    /**
     * final member
     * <p>
     * object applicationContext
     */
    @NonNull
    final Context applicationContext;

    /**
     * final member
     * <p>
     * object instances
     */
    @NonNull
    final Map<Class<?>, Object> instances;

    /**
     * AppInitializer
     *
     * @param context Context
     */
    AppInitializer(@NonNull Context context) {
        // The singleton keeps the application context rather than whatever context the caller
        // passed.
        applicationContext = context.getApplicationContext();
        instances = new HashMap<>();
    }

    /**
     * get AppInitializer instance
     *
     * @param context Context
     * @return AppInitializer
     */
    @NonNull
    public static AppInitializer getInstance(@NonNull Context context) {
        // The instance is created lazily under LOCK; only the first caller's context is used, and
        // contexts from later callers are ignored.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AppInitializer(context);
            }
            return instance;
        }
    }

    /**
     * discoverInitializers
     *
     * @param startup startup
     */
    void discoverInitializers(Class<? extends InitializationProvider> startup) {
        try {
            // The provider is looked up in this app's own package; if it is not declared,
            // NameNotFoundException is caught below and nothing runs.
            ComponentName provider =
                    new ComponentName(applicationContext.getPackageName(), startup.getName());
            ProviderInfo providerInfo =
                    applicationContext.getPackageManager()
                            .getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            if (metadata != null) {
                Set<Class<?>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    if (STARTUP_META_VALUE.equals(value)) {
                        // The catch sits outside the loop, so a key naming an unknown class ends
                        // the whole pass and skips the remaining keys.
                        Class<?> component = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(component)) {
                            Class<? extends Initializer<?>> initializer = (Class<? extends Initializer<?>>) component;
                            Log.i(TAG, String.format(Locale.ENGLISH, "Discovered %s", key));
                            initialize(initializer, initializing);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException exception) {
            FastLogUtils.eF(TAG, "get an exception: " + exception.toString());
        }
    }

    /**
     * initialize
     *
     * @param initializer  Class<? extends Initializer<?>>
     * @param initializing Set<Class<?>>
     */
    void initialize(@NonNull Class<? extends Initializer<?>> initializer,
                    @NonNull Set<Class<?>> initializing) {
        synchronized (LOCK) {
            try {
                // Example: A depends on B and B depends on A. initialize(A) adds A, then
                // initialize(B) adds B and calls initialize(A), which finds A in the set and
                // throws. That nested call's own catch at the end logs the error, so B and then A
                // continue.
                if (initializing.contains(initializer)) {
                    String message =
                            String.format(Locale.ENGLISH,
                                    "Cannot initialize %s. Cycle detected.", initializer.getName());
                    throw new IllegalStateException(message);
                }
                Object result;
                if (!instances.containsKey(initializer)) {
                    // The class is added before its dependencies are visited, so a recursive path
                    // back to it can be detected.
                    initializing.add(initializer);
                    try {
                        Class<?> component = initializer;
                        Initializer<?> instance =
                                (Initializer<?>) component.getDeclaredConstructor().newInstance();
                        List<Class<? extends Initializer<?>>> dependencies =
                                instance.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class<? extends Initializer<?>> clazz : dependencies) {
                                if (!instances.containsKey(clazz)) {
                                    initialize(clazz, initializing);
                                }
                            }
                        }
                        Log.i(TAG, String.format(Locale.ENGLISH,
                                "Initializing %s", initializer.getName()));
                        // Every dependency has already been created and cached by this point, so
                        // create can rely on them.
                        result = instance.create(applicationContext);
                        Log.i(TAG, String.format(Locale.ENGLISH,
                                "Initialized %s", initializer.getName()));
                        // These two steps are reached only if create succeeds. On an exception the
                        // class stays in initializing and is not cached, so a later request may
                        // try it again.
                        initializing.remove(initializer);
                        instances.put(initializer, result);
                    } catch (Throwable throwable) {
                        FastLogUtils.eF(TAG, "doInitialize: startup init failed.");
                    }
                } else {
                    // A cached result may be null, because create is nullable; containsKey above
                    // tells a cached null apart from a class that was never run.
                    result = instances.get(initializer);
                    if (result != null) {
                        FastLogUtils.d(TAG, "o is not null");
                    }
                }
            } catch (Exception exception) {
                FastLogUtils.eF(TAG, "doInitialize: startup init failed: " + exception.toString());
            }
        }
    }
}
