package com.huawei.appgallery.basement.codec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.basement.AppGalleryBasementLog;
import com.huawei.appgallery.basement.codec.annotation.NamedField;
import com.huawei.appgallery.basement.codec.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements transformation between {@link DataEntity} and JSONObject.
 *
 */
public class JSONCodec {

    // Log tag
    private static final String TAG = "JSONCodec";

    /**
     * Encode a {@link DataEntity} to Class {@link JSONObject}.
     *
     * @param object {@link DataEntity} Object.
     * @param json   A empty JSONObject.
     * @return filled JSONObject.
     */
    @NonNull
    private JSONObject encode(@Nullable Object object, @NonNull JSONObject json) {
        if (object == null) {
            return json;
        }
        // Iterating with extending relation tree.
        Class<?> objectClass = object.getClass();
        // Walks from the concrete class up to, but not including, Object. A superclass field with
        // the same JSON name is put later and replaces the subclass value.
        while (objectClass != null && objectClass != Object.class) {
            // Iterating each field of a class.
            Field[] fields = objectClass.getDeclaredFields();
            for (Field field : fields) {
                writeField(object, field, json);
            }
            // Extending relation tree.
            objectClass = objectClass.getSuperclass();
        }
        return json;
    }

    /**
     * Decode an array of JSON to a collection of object.
     * This method is special for handling a element is a DataEntity or not.
     *
     * @param collection A collection to store the object read by this method.
     * @param valueClass Element class.
     * @param array      Specified JSONArray.
     * @return A collection of read data.
     * @throws JSONException Caller should handle exception.
     */
    @NonNull
    private Object getDecodeCollection(@NonNull Collection<Object> collection,
                                       @NonNull Class<?> valueClass,
                                       @NonNull JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            Object elem = array.get(i);
            // Object elements are decoded as valueClass entities. Anything else goes through the
            // basic-type conversion, and a failed conversion throws, dropping the whole field in
            // readField.
            if (elem instanceof JSONObject) { // if element is a JSONObject.
                collection.add(decode(valueClass, (JSONObject) elem));
            } else { // if element is basic data type.
                collection.add(getDecodeValue(valueClass, array, i));
            }
        }
        return collection;
    }

    /**
     * Get value by a specified class.
     *
     * @param valueClass The specified class to cast.
     * @param json       JSONArray to read.
     * @param index      Index of specified JSONArray.
     * @return Value.
     * @throws JSONException Caller should handle exception.
     */
    @NonNull
    private Object getDecodeValue(@NonNull Class<?> valueClass,
                                  @NonNull JSONArray json, int index) throws JSONException {
        if (valueClass == String.class) {
            return json.getString(index);
        } else if (valueClass == Boolean.class || valueClass == boolean.class) {
            return json.getBoolean(index);
        } else if (valueClass == Double.class || valueClass == double.class) {
            return json.getDouble(index);
        } else if (valueClass == Float.class || valueClass == float.class) {
            // These are narrowing casts with no range check, e.g. 70000 read as a short becomes
            // 4464.
            return (float) json.getDouble(index);
        } else if (valueClass == Integer.class || valueClass == int.class) {
            return json.getInt(index);
        } else if (valueClass == Short.class || valueClass == short.class) {
            return (short) json.getInt(index);
        } else if (valueClass == Long.class || valueClass == long.class) {
            return json.getLong(index);
        }
        return json.get(index);
    }

    /**
     * Get value by a specified class.
     *
     * @param valueClass The specified class to cast.
     * @param json       JSONObject to read.
     * @param fieldName  The name of a key.
     * @return Value.
     * @throws JSONException Caller should handle exception.
     */
    @NonNull
    private Object getDecodeValue(@NonNull Class<?> valueClass,
                                  @NonNull JSONObject json,
                                  @NonNull String fieldName) throws JSONException {
        if (valueClass == String.class) {
            return json.getString(fieldName);
        } else if (valueClass == Boolean.class || valueClass == boolean.class) {
            return json.getBoolean(fieldName);
        } else if (valueClass == Double.class || valueClass == double.class) {
            return json.getDouble(fieldName);
        } else if (valueClass == Float.class || valueClass == float.class) {
            return (float) json.getDouble(fieldName);
        } else if (valueClass == Integer.class || valueClass == int.class) {
            return json.getInt(fieldName);
        } else if (valueClass == Short.class || valueClass == short.class) {
            return (short) json.getInt(fieldName);
        } else if (valueClass == Long.class || valueClass == long.class) {
            return json.getLong(fieldName);
        }
        return json.get(fieldName);
    }

    /**
     * Get value by reflect field and json object.
     *
     * @param field     A reflected field, field.getType() will be used.
     * @param fieldName The name of a key.
     * @param json      Under filling JSONObject.
     * @return Value.
     * @throws JSONException Caller should handle exception.
     */
    @Nullable
    private Object getDecodeValue(@NonNull Field field,
                                  @NonNull String fieldName,
                                  @NonNull JSONObject json) throws JSONException {
        Object value;
        Class<?> valueClass = field.getType();
        // A missing key throws JSONException here. readField catches it, so the field keeps the
        // value set by the no-arg constructor.
        value = json.get(fieldName);

        if (DataEntity.class.isAssignableFrom(valueClass)) { // if is a DataEntity class.
            if (value instanceof JSONObject) {
                value = decode(valueClass, (JSONObject) value);
            } else { // if it is not a sub JSONObject.
                // A non-object value gives null, which readField skips rather than overwriting the
                // field.
                value = null;
            }
        } else if (List.class.isAssignableFrom(valueClass)) { // if is a List.
            if (value instanceof JSONArray) {
                // The field must be declared with a plain class argument, e.g. List<String>. A raw
                // List or a nested generic argument causes a ClassCastException that nothing here
                // catches. The field type must also accept an ArrayList, or field.set rejects the
                // value.
                ParameterizedType listType = (ParameterizedType) field.getGenericType();
                Class<?> elementClass = (Class<?>) listType.getActualTypeArguments()[0];
                // Decode the JSONArray to a ArrayList.
                value = getDecodeCollection(new ArrayList<>(), elementClass, (JSONArray) value);
            } else { // if it is not a JSONArray.
                value = null;
            }
        } else if (Set.class.isAssignableFrom(valueClass)) { // if is a Set.
            if (value instanceof JSONArray) {
                // The same rules as for lists apply, and the field type must accept a HashSet.
                ParameterizedType setType = (ParameterizedType) field.getGenericType();
                Class<?> elementClass = (Class<?>) setType.getActualTypeArguments()[0];
                // Decode the JSONArray to a HashSet.
                value = getDecodeCollection(new HashSet<>(), elementClass, (JSONArray) value);
            } else { // if it is not a JSONArray.
                value = null;
            }
        } else { // other situation, actually only basic type left.
            value = getDecodeValue(valueClass, json, fieldName);
        }
        return value;
    }

    /**
     * Get value.
     *
     * @param value DataEntity or Object.
     * @return Encoded obj.
     * @throws JSONException Caller should handle exception.
     */
    private Object getEncodeValue(@Nullable Object value) throws JSONException {
        Object encodedValue = null;
        if (value == null) {
            encodedValue = null;
        } else if (value instanceof DataEntity) { // Sub DataEntity object.
            encodedValue = encode(value, new JSONObject());
        } else if (value instanceof List || value instanceof Set) { // list or set.
            JSONArray array = new JSONArray();
            for (Object elem : (Collection<?>) value) {
                array.put(getEncodeValue(elem));
            }
            encodedValue = array;
        } else { // other basic type.
            encodedValue = value;
        }
        return encodedValue;
    }

    /**
     * Get field name by {@link NamedField}.
     *
     * @param field Field.
     * @return A name of field.
     */
    @NonNull
    private static String getFieldName(@NonNull Field field) {
        // Get annotation of NamedField.
        NamedField fieldAnnotation = field.getAnnotation(NamedField.class);
        // Get name from NamedField.
        String fieldName = fieldAnnotation != null ? fieldAnnotation.name() : null;
        // If null or empty, use field.getName() as field name.
        return fieldName == null || fieldName.isEmpty() ? field.getName() : fieldName;
    }

    /**
     * Read a field from json to object.
     *
     * @param object {@link DataEntity} object.
     * @param field  The reflect Field.
     * @param json   Under writing JSONObject.
     */
    private void readField(@NonNull Object object, @NonNull Field field, @NonNull JSONObject json) {
        // If field is not transient and not annotated by {@link Transient}.
        if (!Modifier.isTransient(field.getModifiers())
                && field.getAnnotation(Transient.class) == null) {
            // Get name of json key.
            String fieldName = getFieldName(field);
            try { // Perform decoding.
                // Get a value according field name, field type and json.
                Object value = getDecodeValue(field, fieldName, json);
                // Null values are skipped, so a missing or mismatched entry never clears a
                // default.
                if (value != null) { // Null values are skipped.
                    // Get access state, set accessible and set old state.
                    boolean oldState = field.isAccessible();
                    field.setAccessible(true);
                    field.set(object, value);
                    field.setAccessible(oldState);
                }
            } catch (JSONException e) {
                // A failed field is logged and skipped, and decoding continues with the remaining
                // fields.
                AppGalleryBasementLog.LOG.e(TAG, "Unreachable, JSONException when decoding, field name: " + fieldName);
            } catch (IllegalAccessException e) {
                AppGalleryBasementLog.LOG.e(TAG, "Unreachable, IllegalAccessException when decoding, field name: " + fieldName);
            } catch (IllegalArgumentException e) {
                AppGalleryBasementLog.LOG.e(TAG, "IllegalArgumentException when decoding, field name: " + fieldName);
            }
        }
    }

    /**
     * Write field from object to json.
     *
     * @param object {@link DataEntity} Object.
     * @param field  The reflect Field.
     * @param json   Under filling JSONObject.
     */
    private void writeField(@NonNull Object object, @NonNull Field field, @NonNull JSONObject json) {
        // If field is not transient and not annotated by {@link Transient}.
        if (!Modifier.isTransient(field.getModifiers())
                && field.getAnnotation(Transient.class) == null) {
            // Get access state and set old state.
            boolean oldState = field.isAccessible();
            // Access is granted before reading so private fields can be encoded. It is restored
            // after the try, so both catch paths restore it too.
            field.setAccessible(true);

            // Get field name.
            String fieldName = getFieldName(field);

            try {
                // Get a value from field.
                Object fieldValue = field.get(object);
                // Convert field value.
                Object value = getEncodeValue(fieldValue);
                // Null fields are left out rather than written as JSON null. On decode the key is
                // then missing and the field keeps its default.
                if (value != null) {
                    json.put(fieldName, value);
                }
            } catch (IllegalAccessException e) {
                AppGalleryBasementLog.LOG.e(TAG, "Unreachable, IllegalAccessException when encoding, field name: " + fieldName);
            } catch (JSONException e) {
                AppGalleryBasementLog.LOG.e(TAG, "Unreachable, JSONException when encoding, field name: " + fieldName);
            }

            field.setAccessible(oldState);
        }
    }

    /**
     * Decode a {@link DataEntity} through json object.
     *
     * @param type        Class of DataEntity.
     * @param jsonContent A string of json string.
     * @return Generic type, actually to be a {@link DataEntity} object.
     */
    @Nullable
    public <T> T decode(@NonNull Class<T> type, @NonNull String jsonContent) {
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            return decode(type, jsonObject);
        } catch (JSONException e) {
            // Malformed JSON text gives null, so callers must check the result.
            AppGalleryBasementLog.LOG.e(TAG, "JSONException when creating JSONObject from a string.");
        }
        return null;
    }

    /**
     * Decode a {@link DataEntity} through json object.
     *
     * @param type Class of DataEntity.
     * @param json A json object.
     * @return Generic type, actually to be a {@link DataEntity} object.
     */
    @Nullable
    public <T> T decode(@NonNull Class<T> type, @NonNull JSONObject json) {
        T dataEntity;
        try { // Create a instance of DataEntity.
            // The type needs an accessible no-argument constructor. Abstract classes, interfaces
            // and non-static inner classes fail here and give null.
            dataEntity = type.newInstance();
        } catch (IllegalAccessException e) {
            AppGalleryBasementLog.LOG.e(TAG, "Unreachable, IllegalAccessException when decoding, class: " + type);
            return null;
        } catch (InstantiationException e) {
            AppGalleryBasementLog.LOG.e(TAG, "Unreachable, InstantiationException when decoding, class: " + type);
            return null;
        }
        // Iterating with extending relation tree.
        Class<? super T> objectClass = type;
        // Superclass fields are filled as well, matching the walk done when encoding.
        while (objectClass != null && objectClass != Object.class) {
            // Iterating each field of a class.
            Field[] fields = objectClass.getDeclaredFields();
            for (Field field : fields) {
                readField(dataEntity, field, json);
            }
            // Extending relation tree.
            objectClass = objectClass.getSuperclass();
        }
        return dataEntity;
    }

    /**
     * Encode a {@link DataEntity} to JSONObject String.
     *
     * @param object {@link DataEntity} Object.
     * @return A string of json object.
     */
    @NonNull
    public String encode(Object object) {
        // Any object's fields are written, but nested values are only expanded into objects when
        // they implement DataEntity.
        return encode(object, new JSONObject()).toString();
    }
}
