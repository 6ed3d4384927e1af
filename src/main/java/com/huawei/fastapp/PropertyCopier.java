package com.huawei.fastapp;

import java.lang.reflect.Method;

/**
 * a utils class for copy property from source to target
 *
 */
public final class PropertyCopier {

    /**
     * only copy the properties which has valid set/get method
     *
     * @param source the object to copy
     * @param target the object to inject
     */
    public static void copyProperties(Object source, Object target) {
        Class<?> sourceClass = source.getClass();
        Class<?> targetClass = target.getClass();
        // Public methods, inherited ones included. Each public setX on target is paired with a
        // public getX or isX on source.
        Method[] methods = targetClass.getMethods();
        for (Method setMethod : methods) {
            try {
                // Any pair that fails, such as a missing getter, a type mismatch or a
                // multi-argument setter, is skipped silently. The remaining properties are still
                // copied.
                if (setMethod.getName().startsWith("set")) {
                    String propertyName = setMethod.getName().substring(3);
                    Method getMethod = findGetter(sourceClass, propertyName);
                    Object value = getMethod.invoke(source);
                    setMethod.invoke(target, value);
                }
            } catch (Exception e) {
                // skip properties that cannot be copied
            }
        }
    }

    /**
     * Tries getX first, then isX. If neither exists, rethrows the getX failure. A void or
     * parameterised match is rejected.
     */
    private static Method findGetter(Class<?> clz, String propertyName) throws NoSuchMethodException {
        Method getMethod = null;
        try {
            getMethod = clz.getMethod("get" + propertyName);
        } catch (Exception e) {
            try {
                getMethod = clz.getMethod("is" + propertyName);
            } catch (Exception e1) {
                throw e;
            }
        }
        if (getMethod.getReturnType() != void.class && getMethod.getParameterTypes().length == 0) {
            return getMethod;
        }
        throw new NoSuchMethodException(propertyName);
    }

    /**
     * capitalize the first letter of the string
     *
     * @param str the string to change
     * @return the changed string
     */
    public static String capitalize(String str) {
        // str must be non-empty, or cs[0] throws. Only ASCII a-z change: 'a' (97) minus 32 is 'A'
        // (65).
        char[] cs = str.toCharArray();
        if (cs[0] >= 'a' && cs[0] <= 'z') {
            cs[0] -= 32;
            return String.valueOf(cs);
        }
        return str;

    }
}
