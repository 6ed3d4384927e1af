package com.huawei.appgallery.foundation.ui.framework.uikit.codec;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the fields of a protocol (request, response) object into a Bundle and back, by field
 * name. Plain values, strings, Parcelables, Serializables and string lists go in as they are;
 * other objects go in as nested Bundles.
 */
public class MessageCodec {
    private static final String TAG = "MessageCodec";

    private static boolean skip(Field field) {
        int mod = field.getModifiers();
        return Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic();
    }

    public Bundle encode(Object object, Bundle bundle) {
        Bundle out = bundle == null ? new Bundle() : bundle;
        if (object == null) {
            return out;
        }
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (skip(field) || out.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    put(out, field.getName(), field.get(object));
                } catch (IllegalAccessException | RuntimeException e) {
                    Log.w(TAG, "encode field failed: " + field.getName());
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private void put(Bundle out, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            out.putString(key, (String) value);
        } else if (value instanceof Integer) {
            out.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            out.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            out.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            out.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            out.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            out.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            out.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            out.putChar(key, (Character) value);
        } else if (value instanceof CharSequence) {
            out.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            out.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            out.putParcelable(key, (Parcelable) value);
        } else if (value instanceof ArrayList && isStringList((ArrayList<?>) value)) {
            out.putStringArrayList(key, (ArrayList<String>) value);
        } else if (value instanceof Serializable) {
            out.putSerializable(key, (Serializable) value);
        } else {
            out.putBundle(key, encode(value, new Bundle()));
        }
    }

    private static boolean isStringList(ArrayList<?> list) {
        for (Object item : list) {
            if (item != null && !(item instanceof String)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the object's fields from the bundle and returns it.
     */
    public <T> T decode(Bundle bundle, T object) {
        if (bundle == null || object == null) {
            return object;
        }
        bundle.setClassLoader(object.getClass().getClassLoader());
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (skip(field) || Modifier.isFinal(field.getModifiers()) || !bundle.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = bundle.get(field.getName());
                    Class<?> type = fieldType(object.getClass(), field);
                    if (value instanceof Bundle && !Bundle.class.isAssignableFrom(type)) {
                        Object nested = field.get(object);
                        if (nested == null) {
                            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
                            ctor.setAccessible(true);
                            nested = ctor.newInstance();
                        }
                        value = decode((Bundle) value, nested);
                    }
                    if (value != null && (type.isInstance(value) || type.isPrimitive())) {
                        field.set(object, value);
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    Log.w(TAG, "decode field failed: " + field.getName());
                }
            }
        }
        return object;
    }

    /**
     * The field's class as the object's class declares it: a field typed by a type variable (the
     * request of a protocol) takes the type argument that a subclass gives.
     */
    private static Class<?> fieldType(Class<?> objectClass, Field field) {
        Map<TypeVariable<?>, Type> arguments = new HashMap<>();
        for (Class<?> c = objectClass; c != null && c != field.getDeclaringClass(); c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                TypeVariable<?>[] variables = c.getSuperclass().getTypeParameters();
                Type[] actual = ((ParameterizedType) superType).getActualTypeArguments();
                for (int i = 0; i < variables.length; i++) {
                    arguments.put(variables[i], actual[i]);
                }
            }
        }
        Type type = field.getGenericType();
        while (type instanceof TypeVariable && arguments.containsKey(type)) {
            type = arguments.get(type);
        }
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        return type instanceof Class ? (Class<?>) type : field.getType();
    }
}
