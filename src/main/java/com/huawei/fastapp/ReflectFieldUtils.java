package com.huawei.fastapp;

import java.lang.reflect.Field;

/**
 * Reflection access to a class's own fields.
 */
public class ReflectFieldUtils {
    /**
     * The fields the class declares itself; an empty array for null or when access is refused.
     */
    public static Field[] getFields(Class clazz) {
        if (clazz == null) {
            return new Field[0];
        }
        try {
            return clazz.getDeclaredFields();
        } catch (SecurityException e) {
            return new Field[0];
        }
    }
}
