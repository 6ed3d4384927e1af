/*
 * Converts arbitrary values into the project's JSON wrapper types in two families: wrapObject
 * targets the MutableParams and MutableObjectList family, and wrapValue targets the
 * JsonValueWrapper and JsonArrayAccessor family. toJsonObject and toJsonValue first try to parse a
 * String as a JSON object, then wrap it, and fall back to a wrapper around a new empty JSONObject
 * when the result is not of the wanted kind. The wrap methods return values of other types
 * unchanged.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对象包装工具类。
 */
public class JsonWrapperUtils {
    public JsonWrapperUtils() {
    }

    @NonNull
    public static MutableParams toJsonObject(Object value) {
        // A string that does not parse as a JSON object, including JSON array text, stays a String
        // and so ends up as the empty-object fallback.
        if (value instanceof String) {
            try {
                value = new JSONObject((String) value);
            } catch (JSONException e) {
                // 不是JSON文本时按原值处理
            }
        }

        value = wrapObject(value);
        // Anything that wrapObject did not turn into a MutableParams, such as null or a number,
        // yields a wrapper around a new empty JSONObject instead of null.
        return (MutableParams) (value instanceof MutableParams ? (MutableParams) value : new JsonObjectImpl(new JSONObject()));
    }

    @NonNull
    public static JsonValueWrapper toJsonValue(Object value) {
        if (value instanceof String) {
            try {
                value = new JSONObject((String) value);
            } catch (JSONException e) {
                // 不是JSON文本时按原值处理
            }
        }

        value = wrapValue(value);
        return (JsonValueWrapper) (value instanceof JsonValueWrapper ? (JsonValueWrapper) value : new JsonValueImpl(new JSONObject()));
    }

    /**
     * Already wrapped MutableParams and MutableObjectList values are checked first and returned as
     * they are, so they are not wrapped again by the map, list or org.json branches.
     */
    public static Object wrapObject(final Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof MutableParams) {
            return value;
        } else if (value instanceof MutableObjectList) {
            return value;
        } else if (value instanceof ReadOnlyMap) {
            return new JsonObjectImpl((ReadOnlyMap) value);
        } else if (value instanceof SizedList) {
            return new JsonArrayImpl((SizedList) value);
        } else if (value instanceof JSONObject) {
            return new JsonObjectImpl((JSONObject) value);
        } else {
            return value instanceof JSONArray ? new JsonArrayImpl((JSONArray) value) : value;
        }
    }

    /**
     * Unlike wrapObject, MutableParams and MutableObjectList inputs are adapted into the value
     * family here, while existing JsonValueWrapper or JsonArrayAccessor instances pass through.
     */
    public static Object wrapValue(final Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof MutableParams) {
            return new JsonObjectAdapter((MutableParams) value);
        } else if (value instanceof MutableObjectList) {
            return new JsonPrimitiveAdapter((MutableObjectList) value);
        } else if (value instanceof JsonValueWrapper) {
            return value;
        } else if (value instanceof JsonArrayAccessor) {
            return value;
        } else if (value instanceof ReadOnlyMap) {
            return new JsonValueImpl((ReadOnlyMap) value);
        } else if (value instanceof SizedList) {
            return new JsonArrayAdapter((SizedList) value);
        } else if (value instanceof JSONObject) {
            return new JsonValueImpl((JSONObject) value);
        } else {
            return value instanceof JSONArray ? new JsonArrayAdapter((JSONArray) value) : value;
        }
    }
}
