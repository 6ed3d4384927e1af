package com.huawei.fastapp;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectUtil {

    /**
     * 读取字段值
     *
     * @param field 字段
     * @param obj 对应的实例对象
     * @return 字段值
     */
    public static Object readField(Field field, Object obj) {
        // A null field gives null, as does an access failure, so such results cannot be told apart
        // from a field whose value is null.
        if (null == field) {
            return null;
        }

        try {
            return field.get(obj);
        } catch (IllegalAccessException e) {
            SkinLogger.error("ReflectionUtils.getDeclareFieldValue Error22" + e.getMessage());
        }
        return null;
    }

    /**
     * 查找指定字段
     *
     * @param clazz 类信息
     * @param name 字段名
     * @return 字段
     */
    public static Field findDeclaredField(Class clazz, String name) {
        try {
            // Only fields declared directly on clazz are found, not inherited ones; a missing
            // field is logged and gives null.
            Field declaredField = clazz.getDeclaredField(name);
            declaredField.setAccessible(true);
            return declaredField;
        } catch (NoSuchFieldException e) {
            SkinLogger.error("RefectUtil.getFieldValue Error2 " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取类中指定字段的值
     *
     * @param clazz 类
     * @param instance 实例
     * @param name 字段名
     * @return 字段值
     */
    public static Object getFieldValue(Class clazz, Object instance, String name) {
        try {
            // Looks up and opens the field on each call; pass a null instance for static fields.
            Field declaredField = clazz.getDeclaredField(name);
            declaredField.setAccessible(true);
            return declaredField.get(instance);
        } catch (IllegalAccessException e) {
            SkinLogger.error("RefectUtil.getFieldValue Error1 " + e.getMessage());
        } catch (NoSuchFieldException e) {
            SkinLogger.error("RefectUtil.getFieldValue Error2 " + e.getMessage());
        }
        return null;
    }

    /**
     * 根据类名获取字段值
     *
     * @param clsName 类名
     * @param fieldName 字段名
     * @param obj 实例
     * @return 字段值
     */
    public static Object getFieldValueByClassName(String clsName, String fieldName, Object obj) {
        try {
            // A missing class, a missing field or an access failure all end as null.
            return getFieldValue(Class.forName(clsName), obj, fieldName);
        } catch (ClassNotFoundException e) {
            SkinLogger.error("ReflectionUtils.getDeclareFieldValue Error21" + e.getMessage());
        }
        return null;
    }

    /**
     * 反射执行指定方法
     *
     * @param clazz 类
     * @param obj 实例对象
     * @param methodName 方法名
     * @param params 方法参数
     * @return 方法返回值
     * @throws java.lang.IllegalAccessException 不可访问
     * @throws java.lang.NoSuchMethodException 不存在对应方法
     * @throws InvocationTargetException 被调用方法抛出异常
     */
    public static Object invokeMethod(Class clazz, Object obj, String methodName, Object... params)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Parameter types come from the runtime classes of the arguments, so the declared types
        // must match them exactly. A null array looks up a no-argument method.
        Class[] paramTypes = null; // 参数类型

        if (null != params) {
            paramTypes = new Class[params.length]; // 参数类型

            for (int i = 0; i < params.length; i++) {
                paramTypes[i] = params[i].getClass();
            }
        }

        // Only methods declared on clazz itself are found. Exceptions reach the caller, unlike in
        // invokeMethodQuietly.
        Method method = clazz.getDeclaredMethod(methodName, paramTypes);
        method.setAccessible(true);
        return method.invoke(obj, params);
    }

    /**
     * 无异常反射执行指定方法
     *
     * @param clazz 类
     * @param obj 实例对象
     * @param methodName 方法名
     * @param paramTypes 方法类型
     * @param params 方法参数
     * @return 方法返回值
     */
    public static Object invokeMethodQuietly(Class clazz, Object obj, String methodName, Class[] paramTypes,
        Object... params) {
        // Any failure, including one thrown by the target method, is logged and returns null.
        try {
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(obj, params);
        } catch (Exception e) {
            SkinLogger.error("RefectUtil.invokeNoException Error " + e.getMessage());
            return null;
        }
    }

    /**
     * 设置字段值
     *
     * @param clazz 类
     * @param instance 实例
     * @param name 字段名
     * @param value 字段值
     */
    public static void setFieldValue(Class clazz, Object instance, String name, Object value) {
        try {
            Field declaredField = clazz.getDeclaredField(name);
            declaredField.setAccessible(true);
            declaredField.set(instance, value);
        } catch (IllegalAccessException e) {
            SkinLogger.error("RefectUtil.setFieldValue Error1 " + e.getMessage());
        } catch (NoSuchFieldException e) {
            SkinLogger.error("RefectUtil.setFieldValue Error2 " + e.getMessage());
        }
    }

    /**
     * 反射设置字段值
     *
     * @param field 字段
     * @param obj 实例
     * @param arg 字段值
     */
    public static void writeField(Field field, Object obj, Object arg) {
        try {
            // Opens access before writing, so private fields can be set; access failures are only
            // logged.
            field.setAccessible(true);
            field.set(obj, arg);
        } catch (IllegalAccessException e) {
            SkinLogger.error("RefectUtil.setFieldValue Error3 " + e.getMessage());
        }
    }
}
