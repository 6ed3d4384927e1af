package com.huawei.fastapp;

import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hmf.annotation.Packed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Packs the payload of a remote call into a Bundle and back. An EmptyMarker object is packed as its
 * {@code @Packed} fields (any other object as its instance fields), each under the field's name.
 * Values a Bundle holds as such (strings, boxed primitives, primitive arrays, Bundles, Parcelables,
 * Serializables) are put as they are; objects, arrays, collections and maps go into a nested Bundle
 * marked with their kind. A nested value read for an unknown type (Object) stays a Bundle, so the
 * reader converts it later with the type it expects (see ObjectWrapper.cast, InvokeService).
 */
public class BundleConverter {
    private static final String TAG = "BundleConverter";

    /** The kind of a nested Bundle: one of the KIND_ values. */
    private static final String KEY_KIND = "_kind_";

    /** The number of items of a nested array, collection or map. */
    private static final String KEY_SIZE = "_size_";

    /** Prefix of a map entry's key; its value is under the entry's index. */
    private static final String KEY_MAP_KEY = "_key_";

    private static final String KIND_OBJECT = "object";

    private static final String KIND_ARRAY = "array";

    private static final String KIND_LIST = "list";

    private static final String KIND_SET = "set";

    private static final String KIND_MAP = "map";

    /**
     * Reads the Bundle back as a value of the type: an object of the type with its fields filled,
     * or the array, collection or map the Bundle holds.
     */
    public Object convert(Bundle bundle, Type type) {
        if (bundle == null) {
            return null;
        }
        return readNested(bundle, type == null ? Object.class : type);
    }

    /**
     * Packs the request's fields into the Bundle (a new one when null) and returns it.
     */
    public Bundle encode(EmptyMarker request, Bundle message) {
        return toBundle(request, message);
    }

    /**
     * Fills the object's fields from the Bundle and returns the object.
     */
    public <T> T fromBundle(Bundle bundle, T object) {
        if (bundle == null || object == null) {
            return object;
        }
        bundle.setClassLoader(BundleConverter.class.getClassLoader());
        for (Field field : packedFields(object.getClass())) {
            if (!bundle.containsKey(field.getName())) {
                continue;
            }
            try {
                Object value = readValue(bundle, field.getName(), field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(object, value);
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                FastLogUtils.w(TAG, "cannot read field " + field.getName() + " of " + object.getClass().getName());
            }
        }
        return object;
    }

    /**
     * Packs the object's fields into the Bundle (a new one when null) and returns it.
     */
    public Bundle toBundle(Object object, Bundle target) {
        Bundle bundle = target != null ? target : new Bundle();
        if (object == null) {
            return bundle;
        }
        for (Field field : packedFields(object.getClass())) {
            try {
                writeValue(bundle, field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                FastLogUtils.w(TAG, "cannot write field " + field.getName() + " of " + object.getClass().getName());
            }
        }
        return bundle;
    }

    /**
     * The fields packed for the class, the class's own first: the {@code @Packed} ones of an
     * EmptyMarker, every instance field of any other class.
     */
    private static List<Field> packedFields(Class<?> type) {
        boolean marked = EmptyMarker.class.isAssignableFrom(type);
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                if (marked && field.getAnnotation(Packed.class) == null) {
                    continue;
                }
                if (names.add(field.getName())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private void writeValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof Enum) {
            bundle.putString(key, ((Enum<?>) value).name());
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else if (value instanceof long[]) {
            bundle.putLongArray(key, (long[]) value);
        } else if (value instanceof boolean[]) {
            bundle.putBooleanArray(key, (boolean[]) value);
        } else if (value instanceof double[]) {
            bundle.putDoubleArray(key, (double[]) value);
        } else if (value instanceof float[]) {
            bundle.putFloatArray(key, (float[]) value);
        } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) value);
        } else if (value instanceof short[]) {
            bundle.putShortArray(key, (short[]) value);
        } else if (value instanceof char[]) {
            bundle.putCharArray(key, (char[]) value);
        } else if (value instanceof Object[]) {
            bundle.putBundle(key, writeItems(KIND_ARRAY, Arrays.asList((Object[]) value)));
        } else if (value instanceof Collection) {
            bundle.putBundle(key, writeItems(value instanceof Set ? KIND_SET : KIND_LIST, (Collection<?>) value));
        } else if (value instanceof Map) {
            bundle.putBundle(key, writeMap((Map<?, ?>) value));
        } else if (value instanceof EmptyMarker) {
            bundle.putBundle(key, writeObject(value));
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putBundle(key, writeObject(value));
        }
    }

    private Bundle writeObject(Object value) {
        Bundle nested = toBundle(value, new Bundle());
        nested.putString(KEY_KIND, KIND_OBJECT);
        return nested;
    }

    private Bundle writeItems(String kind, Collection<?> items) {
        Bundle nested = new Bundle();
        nested.putString(KEY_KIND, kind);
        nested.putInt(KEY_SIZE, items.size());
        int index = 0;
        for (Object item : items) {
            writeValue(nested, String.valueOf(index), item);
            index++;
        }
        return nested;
    }

    private Bundle writeMap(Map<?, ?> map) {
        Bundle nested = new Bundle();
        nested.putString(KEY_KIND, KIND_MAP);
        nested.putInt(KEY_SIZE, map.size());
        int index = 0;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            writeValue(nested, KEY_MAP_KEY + index, entry.getKey());
            writeValue(nested, String.valueOf(index), entry.getValue());
            index++;
        }
        return nested;
    }

    /**
     * The value under the key read as the type: nested Bundles are unpacked, numbers and enum names
     * brought to the type.
     */
    private Object readValue(Bundle bundle, String key, Type type) {
        Object raw = bundle.get(key);
        if (raw == null) {
            return null;
        }
        Class<?> rawType = GenericTypeUtils.getRawClass(type);
        if (raw instanceof Bundle && rawType != Bundle.class && rawType != Object.class) {
            return readNested((Bundle) raw, type);
        }
        return coerce(raw, rawType);
    }

    private Object readNested(Bundle nested, Type type) {
        nested.setClassLoader(BundleConverter.class.getClassLoader());
        Class<?> rawType = GenericTypeUtils.getRawClass(type);
        String kind = nested.getString(KEY_KIND);
        if (KIND_ARRAY.equals(kind) || KIND_LIST.equals(kind) || KIND_SET.equals(kind)) {
            return readItems(nested, kind, type, rawType);
        }
        if (KIND_MAP.equals(kind)) {
            return readMap(nested, type, rawType);
        }
        if (rawType == Object.class || rawType.isInterface() || Modifier.isAbstract(rawType.getModifiers())
                || rawType == Bundle.class) {
            // No type to read it as: the reader converts the Bundle later.
            return nested;
        }
        Object value = newInstance(rawType);
        return value == null ? null : fromBundle(nested, value);
    }

    private Object readItems(Bundle nested, String kind, Type type, Class<?> rawType) {
        int size = nested.getInt(KEY_SIZE);
        Type itemType = itemType(type, rawType, 0);
        List<Object> items = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            items.add(readValue(nested, String.valueOf(i), itemType));
        }
        if (rawType.isArray() || (rawType == Object.class && KIND_ARRAY.equals(kind))) {
            Class<?> component = rawType.isArray() ? rawType.getComponentType() : Object.class;
            Object array = Array.newInstance(component, size);
            for (int i = 0; i < size; i++) {
                if (items.get(i) != null || !component.isPrimitive()) {
                    Array.set(array, i, items.get(i));
                }
            }
            return array;
        }
        if (Set.class.isAssignableFrom(rawType) || (rawType == Object.class && KIND_SET.equals(kind))) {
            Collection<Object> set = rawType.isInterface() || rawType == Object.class
                ? new LinkedHashSet<>() : (Collection<Object>) newInstance(rawType);
            if (set != null) {
                set.addAll(items);
            }
            return set;
        }
        if (Collection.class.isAssignableFrom(rawType) && !rawType.isInterface()
                && !Modifier.isAbstract(rawType.getModifiers())) {
            Collection<Object> collection = (Collection<Object>) newInstance(rawType);
            if (collection != null) {
                collection.addAll(items);
            }
            return collection;
        }
        return items;
    }

    private Object readMap(Bundle nested, Type type, Class<?> rawType) {
        int size = nested.getInt(KEY_SIZE);
        Type keyType = itemType(type, rawType, 0);
        Type valueType = itemType(type, rawType, 1);
        Map<Object, Object> map = null;
        if (Map.class.isAssignableFrom(rawType) && !rawType.isInterface()
                && !Modifier.isAbstract(rawType.getModifiers())) {
            map = (Map<Object, Object>) newInstance(rawType);
        }
        if (map == null) {
            map = new LinkedHashMap<>();
        }
        for (int i = 0; i < size; i++) {
            map.put(readValue(nested, KEY_MAP_KEY + i, keyType), readValue(nested, String.valueOf(i), valueType));
        }
        return map;
    }

    /**
     * The type of an array's items, or the index-th type argument of a collection or map type;
     * Object when the type does not say.
     */
    private static Type itemType(Type type, Class<?> rawType, int index) {
        if (type instanceof GenericArrayType) {
            return ((GenericArrayType) type).getGenericComponentType();
        }
        if (rawType.isArray()) {
            return rawType.getComponentType();
        }
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (index < args.length) {
                return args[index];
            }
        }
        return Object.class;
    }

    /**
     * Brings a value read from the Bundle to the type: numbers to the numeric type, a name to its
     * enum constant.
     */
    private static Object coerce(Object raw, Class<?> type) {
        if (type.isInstance(raw)) {
            return raw;
        }
        if (raw instanceof Number) {
            Number number = (Number) raw;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == short.class || type == Short.class) {
                return number.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                return number.byteValue();
            }
        }
        if (raw instanceof Boolean && type == boolean.class) {
            return raw;
        }
        if (raw instanceof Character && type == char.class) {
            return raw;
        }
        if (raw instanceof String && type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(raw)) {
                    return constant;
                }
            }
            return null;
        }
        return raw;
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            FastLogUtils.w(TAG, "cannot create " + type.getName());
            return null;
        }
    }
}
