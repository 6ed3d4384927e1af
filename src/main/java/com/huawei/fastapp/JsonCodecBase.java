/*
 * Reflection helpers for the JSON codec: JSON keys from @JsonPacked, primitive checks, generic
 * type argument lookup and field collection across a class hierarchy. The helpers are static
 * except getFieldName, whose result depends on the runtime class of the codec instance.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.flexiblelayout.json.codec.JsonPacked;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonCodecBase {

    private static final String TAG = "Codec";

    JsonCodecBase() {
    }

    protected String getFieldName(Field field) {
        if (Modifier.isStatic(field.getModifiers())) {
            return "";
        }
        if (field.getType().equals(getClass())) {
            return "";
        }
        JsonPacked jsonPacked = field.getAnnotation(JsonPacked.class);
        if (jsonPacked != null) {
            String tmp = jsonPacked.value();
            return TextUtils.isEmpty(tmp) ? field.getName() : tmp;
        }
        return "";
    }

    /**
     * Matches boxed booleans and numbers only; Character and String do not count.
     */
    static boolean isPrimitiveValue(Object value) {
        return value instanceof Boolean
                || value instanceof Double
                || value instanceof Float
                || value instanceof Long
                || value instanceof Integer
                || value instanceof Short
                || value instanceof Byte;
    }

    /**
     * Matches the same set as isPrimitiveValue, but on a Class and in both forms, so int.class and
     * Integer.class match while char and Character do not.
     */
    static boolean isPrimitiveOrWrapper(Class<?> cls) {
        return (Boolean.class == cls || boolean.class == cls)
                || (Double.class == cls || double.class == cls)
                || (Float.class == cls || float.class == cls)
                || (Long.class == cls || long.class == cls)
                || (Integer.class == cls || int.class == cls)
                || (Short.class == cls || short.class == cls)
                || (Byte.class == cls || byte.class == cls);
    }

    /**
     * Gets a generic type argument of the data field.
     *
     * @param field Indicates the current data field.
     * @param index Indicates the index of the generic type.
     * @return Returns the generic type data.
     */
    static Class<?> getGenericClass(Field field, int index) {
        // Only parameterized declarations carry type arguments, so a raw List field yields null,
        // as does an index past the argument count.
        Type posType = field.getGenericType();
        if (posType instanceof ParameterizedType) {
            Type[] paramsType = ((ParameterizedType) posType).getActualTypeArguments();
            if (paramsType.length > index) {
                // A plain argument such as String in List<String> is returned directly. A nested
                // one, such as List<String> inside List<List<String>>, is a ParameterizedType
                // whose text is parsed back to its raw class name.
                if (paramsType[index] instanceof Class<?>) {
                    return (Class<?>) paramsType[index];
                }
                String genericItemName = extractClassName(paramsType[index].toString());
                try {
                    return Class.forName(genericItemName);
                } catch (ClassNotFoundException e) {
                    // A name that cannot be loaded is logged and null is returned.
                    LogDispatcher.error(TAG, "Failed to get generic type argument: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Extracts the class name in front of the type arguments.
     *
     * @param genericType Indicates the type description, such as java.util.List<java.lang.String>.
     * @return extract result, for example java.util.List.
     */
    private static String extractClassName(String genericType) {
        // For "java.util.List<java.lang.String>", "class " does not occur, so the start stays 0.
        // The "<" sits at index 14, which gives "java.util.List". Without any "<", everything from
        // the start onward is returned.
        int startIndex = genericType.indexOf("class ");
        if (startIndex < 0) {
            startIndex = 0;
        }
        int endIndex = genericType.indexOf("<");
        if (endIndex < 0) {
            endIndex = genericType.length();
        }
        return genericType.substring(startIndex, endIndex);
    }

    /**
     * Collects all data fields.
     *
     * @param cls Indicates the target class.
     * @return Returns all data fields.
     */
    static Field[] getAllFields(Class<?> cls) {
        // Recurses until the superclass is Object or absent, and lists ancestor fields first: for
        // C extends B extends A, the order is A's, then B's, then C's. An empty side is returned
        // as is, without copying.
        Field[] currentFields = cls.getDeclaredFields();
        if (cls.getSuperclass() == null || cls.getSuperclass() == Object.class) {
            return currentFields;
        }
        Field[] superFields = getAllFields(cls.getSuperclass());
        if (superFields.length == 0) {
            return currentFields;
        }
        if (currentFields.length == 0) {
            return superFields;
        }
        Field[] results = new Field[superFields.length + currentFields.length];
        System.arraycopy(superFields, 0, results, 0, superFields.length);
        System.arraycopy(currentFields, 0, results, superFields.length, currentFields.length);
        return results;
    }

}
