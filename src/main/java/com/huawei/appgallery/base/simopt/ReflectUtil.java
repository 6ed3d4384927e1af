/*
 * Reflection helpers that turn failures into null or a default instead of exceptions, so callers
 * can chain lookups. getClass yields null for a missing class, getMethod yields null for a null
 * class or a missing method, and invoke yields null or the default for a null method. Each failure
 * is logged with the class or method name, and every invoke first passes the target and method to
 * ReflectRecorder.record.
 */
package com.huawei.appgallery.base.simopt;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    public static Class<?> getClass(String className) {
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException: " + className);
        } catch (ExceptionInInitializerError e) {
            Log.e(TAG, "ExceptionInInitializerError: " + className);
        } catch (LinkageError e) {
            Log.e(TAG, "LinkageError: " + className);
        }
        return null;
    }

    public static Method getMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        if (cls == null) {
            return null;
        }
        try {
            // getMethod finds only public methods, including inherited ones.
            Method method = cls.getMethod(methodName, parameterTypes);
            return method;
        } catch (SecurityException e) {
            Log.w(TAG, "SecurityException: " + e.getCause());
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "NoSuchMethodException: " + methodName);
        }
        return null;
    }

    public static Object invoke(Object obj, Object defaultValue, Method method, Object... params) {
        if (method == null) {
            return defaultValue;
        }
        Object o = null;
        try {
            ReflectRecorder.record(obj, method);
            // Static methods ignore obj; for an instance method, a null obj makes Method.invoke
            // throw NullPointerException, which none of these catch clauses handle.
            o = method.invoke(obj, params);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException in invoke: " + e.getCause() + ", method: " + method.getName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException in invoke: " + e.getCause() + ", method: " + method.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException in invoke: " + e.getCause() + ", method: " + method.getName());
        }

        // The default also replaces a null return value, so with a default of false a void or null
        // result reads as false.
        return o == null ? defaultValue : o;
    }

    public static Object invoke(Object obj, Method method, Object... params) {
        if (method == null) {
            return null;
        }
        Object o = null;
        try {
            ReflectRecorder.record(obj, method);
            o = method.invoke(obj, params);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException: " + e.getCause() + ", method: " + method.getName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException: " + e.getCause() + ", method: " + method.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException: " + e.getCause() + ", method: " + method.getName());
        }

        return o;
    }
}
