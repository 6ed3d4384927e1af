package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;

/**
 * The class forName requires more processing exceptions, so the common operations are encapsulated and the null is returned.
 *
 *
 * <p>A util about loading class.</p>
 */
public class ClassConfig {
    private static final String TAG = "ClassConfig";

    public static Class<?> loadClassByResId(int resId) {
        // The resource must hold a fully qualified class name. A missing resource id throws from
        // getString and is not caught.
        String className = AppContextHolder.getInstance().getContext().getString(resId);
        return loadClass(className);
    }

    /**
     * Load a class by its name.
     *
     * @param className the class to be loaded's name.
     * @return Class object.
     */
    public static Class<?> loadClass(String className) {
        Class<?> clazz;
        if (TextUtils.isEmpty(className)) {
            Log.i(TAG, "className is empty");
            return null;
        }
        try {
            // forName initialises the class and runs its static initialisers. Errors raised there
            // are not caught.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "could not find class");
            return null;
        }
        return clazz;
    }

    public static Object newInstanceByResId(int resId) {
        String className = AppContextHolder.getInstance().getContext().getString(resId);
        return newInstance(className);
    }

    /**
     * instantiate the class by class name.
     *
     * @param className the class to be loaded's name.
     * @return object instance.
     */
    public static Object newInstance(String className) {
        Class<?> clazz;
        if (TextUtils.isEmpty(className)) {
            Log.i(TAG, "className is empty");
            return null;
        }
        try {
            // loadClass repeats the empty check and logs its own reason before returning null.
            clazz = loadClass(className);
            if (clazz == null) {
                return null;
            }
            // Requires an accessible no-argument constructor. Anything that constructor throws is
            // not caught here.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            Log.e(TAG, "InstantiationException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException");
        }
        // Every handled failure is reported to the caller only as null.
        return null;
    }
}
