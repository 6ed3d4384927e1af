/*
 * Keeps a process-wide map from API interface class to its implementation object. It is backed by
 * a ConcurrentHashMap so lookups and registrations can come from several threads. register stores
 * an implementation only when it is an instance of the given class. getImpl returns the stored
 * object; when none is stored and the class carries DefaultImpl, it creates the annotated class
 * and caches it. unregister drops an entry, after which the next getImpl falls back to the default
 * again.
 */
package com.huawei.appgallery.foundation.apikit.control;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.fastapp.RecordLogger;
import com.huawei.fastapp.AppLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * Internal implementation class for interface registry
 * This class will set the interface implementation class Reference Table
 *
 */
public class InterfaceRegistry {
    private static Map<Class, Object> interfaceMap = new ConcurrentHashMap<>();
    private static final String TAG = "InterfaceRegistry";

    /**
     * Get Interface Methods
     *
     * @return implements class objects
     */
    public static Object getImpl(@NonNull Class apiClass) {
        if (apiClass == null) {
            AppLogger.warnLog(TAG, "apiClass can not be null");
            return null;
        }

        Object impl = interfaceMap.get(apiClass);

        if (impl == null && apiClass.isAnnotationPresent(DefaultImpl.class)) {
            // Method does not register Implementation class, but annotation specifies the default implementation class
            DefaultImpl defaultImpl = (DefaultImpl) apiClass.getAnnotation(DefaultImpl.class);
            if (defaultImpl != null) {
                Class defaultClass = defaultImpl.value();
                try {
                    // newInstance needs an accessible no-argument constructor; if it fails, the
                    // error is only logged and the method falls through to return null.
                    impl = defaultClass.newInstance();
                    interfaceMap.put(apiClass, impl);
                    return impl;
                } catch (InstantiationException ex) {
                    AppLogger.warnLog(TAG,
                            "instantiation default class failed: " + ex.toString());
                } catch (IllegalAccessException ex) {
                    AppLogger.warnLog(TAG,
                            "instantiation default class failed: " + ex.toString());
                }
            }
        } else if (impl != null) {
            // A stored object is returned only if it is an instance of apiClass. Entries cached
            // from DefaultImpl were put without this check, so this test is their first type
            // check.
            if (apiClass.isAssignableFrom(impl.getClass())) {
                return impl;
            }
        }

        return null;
    }

    /**
     * Registers an implementation for the interface class
     */
    public static boolean register(Class apiClass, IApi impl) {
        // Returns false and logs the reason for a null class, a null impl or a type mismatch. On
        // success any earlier entry for the class is replaced.
        String error = null;
        if (apiClass == null) {
            error = "class is null.";
        } else if (impl == null) {
            error = "Impl is null.";
        } else if (apiClass.isAssignableFrom(impl.getClass())) {
            interfaceMap.put(apiClass, impl);
            return true;
        } else {
            error = "Impl is not extends right class:"
                    + apiClass + "-" + impl.getClass();
        }
        AppLogger.warnLog(TAG, error);
        return false;
    }

    /**
     * Removes the registered implementation of the interface class
     */
    public static void unregister(Class apiClass) {
        if (apiClass == null) {
            AppLogger.warnLog(TAG, "unregister failed. impl is null");
            return;
        }

        // Removing a class that was never stored changes nothing. A class with DefaultImpl gets a
        // fresh default instance on its next lookup.
        interfaceMap.remove(apiClass);
    }
}
