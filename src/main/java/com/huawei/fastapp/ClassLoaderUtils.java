package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * ClassLoader related utils methods.
 *
 */
public final class ClassLoaderUtils {

    /**
     * Static helpers only, so instances are not allowed.
     */
    private ClassLoaderUtils() {}

    /**
     * Attempts to load a class, returning null if it could not be found.
     *
     * @param className The name of class
     * @return Class object if found, null if not found.
     */
    @Nullable
    public static Class<?> loadClassOrNull(String className) {
        try {
            // Class.forName initializes the class, so its static initializers run here.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
