package com.huawei.skinner.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * The declared fields of the class and of its superclasses.
     */
    public static Field[] getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                fields.add(f);
            }
        }
        return fields.toArray(new Field[0]);
    }

    /**
     * The value of a declared field of cls on target, or null when it cannot be read.
     */
    public static Object getFieldValue(Class<?> cls, Object target, String fieldName) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Sets a declared field of cls on target; false when it cannot be written.
     */
    public static boolean setFieldValue(Class<?> cls, Object target, String fieldName, Object value) {
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Invokes a declared method of cls on target, or returns null when it cannot be called.
     */
    public static Object invokeMethod(Class<?> cls, Object target, String methodName, Class<?>[] types,
        Object[] args) {
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
