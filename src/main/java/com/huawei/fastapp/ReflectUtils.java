/*
 * Reflection helpers that walk a class's fields, find the element type of List and Map fields, and
 * look up public methods without throwing. getCollectionElementType picks a type-argument index
 * and hands it to getGenericClass, which reads the field's generic signature. Lookup failures are
 * logged and turned into null results.
 */
package com.huawei.fastapp;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * reflect utils
 *
 */
public abstract class ReflectUtils {
    private static final String TAG = "zr";

    /**
     * Get all fields of the class and its superclasses, skipping names containing "$"
     *
     * @param baseTag baseTag
     * @return fields
     */
    public static Field[] getAllFields(Class baseTag) {
        Field[] result;

        // The recursion reaches the top of the hierarchy first, so superclass fields come before
        // subclass fields in the result.
        if (baseTag.getSuperclass() != null) {
            result = getAllFields(baseTag.getSuperclass());
        } else {
            result = null;
        }
        Field[] fields = baseTag.getDeclaredFields();

        // For example, if A declares x and B extends A declaring y, then B yields x followed by y.
        if (result != null && result.length > 0) {
            Field[] tempFields = new Field[result.length + fields.length];
            System.arraycopy(result, 0, tempFields, 0, result.length);
            System.arraycopy(fields, 0, tempFields, result.length, fields.length);
            fields = tempFields;
        }

        List<Field> needFields = new ArrayList<>();
        for (Field field : fields) {
            // Names containing "$", such as this$0, are dropped. The array is rebuilt only if
            // something was removed.
            if (field.getName().indexOf("$") < 0) {
                needFields.add(field);
            }
        }
        if (needFields.size() != fields.length) {
            fields = new Field[needFields.size()];
            needFields.toArray(fields);
        }

        return fields;
    }

    /**
     * Encapsulate array, list and other data types.
     * When the field defines the collection kind of data type, what is the specific element type of the collection?
     *
     * @param field fields
     * @return type
     */
    public static Class getCollectionElementType(Field field) {
        int i;

        // A Map's value type is argument 1 and a List's element type is argument 0. So Map<String,
        // Foo> gives Foo, List<Bar> gives Bar, and any other field type gives null.
        if (Map.class.isAssignableFrom(field.getType())) {
            i = 1;
        } else if (List.class.isAssignableFrom(field.getType())) {
            i = 0;
        } else {
            return null;
        }
        Class clazz = getGenericClass(field, i);
        return clazz;
    }

    /**
     * Get the method.
     *
     * @param targetClass    The class targetClass to be invoked.
     * @param methodName     methodName
     * @param parameterTypes methodParameterTypes
     * @return Method
     */
    public static Method getMethodSafely(Class<?> targetClass, String methodName, Class<?>... parameterTypes) {
        if (targetClass == null || (TextUtils.isEmpty(methodName))) {
            return null;
        }

        Method method = null;
        try {
            // getMethod finds only public methods, including inherited ones. A miss is logged and
            // yields null.
            method = targetClass.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Not such method:" + methodName + e.getMessage());
        }
        return method;
    }

    private static Class getGenericClass(Field field, int typeIndex) {
        Type fc = field.getGenericType();
        // A raw field, or an index past the argument count, yields null.
        if (fc instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) fc;
            Type[] types = pt.getActualTypeArguments();
            if (types != null && types.length > typeIndex) {
                try {
                    // An argument that is not a Class is handled through its string form. Start is
                    // where "class " occurs, or 0 if absent, and end is the first "<", or the full
                    // length if absent. So "java.util.List<Foo>" gives start 0 and end 14.
                    if (types[typeIndex] instanceof Class) {
                        return (Class) types[typeIndex];
                    } else {
                        String typeName = types[typeIndex].toString();
                        int start = typeName.indexOf("class ");
                        if (start < 0) {
                            start = 0;
                        }
                        int end = typeName.indexOf("<");
                        if (end < 0) {
                            end = typeName.length();
                        }
                        return Class.forName(com.huawei.secure.android.common.util.i.c(typeName, start, end));
                    }
                } catch (ClassNotFoundException e) {
                    AppLogger.warnLog(TAG, "getType exception!" + e.getMessage());
                }
            }
        }
        return null;
    }
}
