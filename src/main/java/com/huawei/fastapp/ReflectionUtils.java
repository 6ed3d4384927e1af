package com.huawei.fastapp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionUtils {

    /**
     * Find a field in an instance according to its name. Note that if the field is found, its accessible
     * attribute will be set to true by force.
     *
     * @param instance Object instance
     * @param name field name
     * @return field instance
     * @throws NoSuchFieldException if field not found
     */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        // Walks from the runtime class up through its superclasses, and the first declaring class
        // wins. A field hidden in a subclass is therefore returned over the superclass one. A null
        // instance throws NullPointerException.
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException ignored) {
                clazz = clazz.getSuperclass();
            }
        }

        // Reached only after Object itself has been searched.
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    /**
     * Find a method in an instance according to its name and param types. Note that if the method is
     * found, its accessible attribute will be set to true by force.
     *
     * @param instance Object instance
     * @param name method name
     * @param paramTypes param types
     * @return method instance
     * @throws NoSuchMethodException Thrown when no method found
     */
    public static Method findMethod(Object instance, String name, Class<?>... paramTypes)
            throws NoSuchMethodException {
        Class<?> clazz = instance.getClass();
        while (clazz != null) {
            try {
                // Parameter types must match the declaration exactly, so passing a subtype of a
                // declared parameter type finds nothing. Superclasses are searched as in
                // findField.
                Method method = clazz.getDeclaredMethod(name, paramTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException ignored) {
                clazz = clazz.getSuperclass();
            }
        }

        throw new NoSuchMethodException(
                "Method " + name + " with parameters " + Arrays.asList(paramTypes) + " not found in " + instance.getClass());
    }

    /**
     * get field value by field name
     *
     * @param target obj
     * @param clazz  class
     * @param name   field name
     * @return the field value
     * @throws NoSuchFieldException     field not found
     * @throws IllegalArgumentException clazz is or is not the target's class
     * @throws IllegalAccessException   field illegal access
     */
    public static Object getFieldValue(Object target, Class<?> clazz, String name)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        // Searches only clazz itself, not its superclasses, unlike findField. For a static field,
        // target is ignored and may be null.
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * set field value by field name
     *
     * @param target obj
     * @param clazz  class
     * @param name   field name
     * @param value  the field new valued
     * @throws NoSuchFieldException     field not found
     * @throws IllegalArgumentException clazz is or is not the target's class
     * @throws IllegalAccessException   field illegal access
     */
    public static void setFieldValue(Object target, Class<?> clazz, String name, Object value)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        // Same lookup rules as getFieldValue. Accessibility is forced on every call.
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
