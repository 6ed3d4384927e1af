package com.huawei.appgallery.base.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Thin reflection helpers: each step throws the reflection exception of its own failure.
 */
public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Method loadMethod(Class<?> cls, String name, Class<?>... parameterTypes)
        throws NoSuchMethodException, ClassNotFoundException {
        if (cls == null) {
            throw new NoSuchMethodException(name);
        }
        Method method = cls.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args)
        throws IllegalAccessException, InvocationTargetException {
        return method.invoke(receiver, args);
    }

    public static Field loadField(Class<?> cls, String name) throws NoSuchFieldException {
        if (cls == null) {
            throw new NoSuchFieldException(name);
        }
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static Object getFieldValue(Field field, Object receiver) throws IllegalAccessException {
        return field.get(receiver);
    }
}
