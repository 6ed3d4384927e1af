/*
 * Wraps JSON accessors: wrapResult turns null into a wrapped empty JSONObject, and wrapValue turns
 * object and array accessors into WrappedJsonObject or WrappedJsonArray while returning any other
 * value, null included, unchanged.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class ValueWrapper {

    @NonNull
    public static WrappedJsonObject wrapResult(JsonValueWrapper result) {
        if (result == null) {
            return new WrappedJsonObject(JsonWrapperUtils.toJsonValue(new JSONObject()));
        }
        return new WrappedJsonObject(result);
    }

    static Object wrapValue(Object value) {
        if (value != null) {
            if (value instanceof JsonValueWrapper) {
                return new WrappedJsonObject((JsonValueWrapper) value);
            }

            if (value instanceof JsonArrayAccessor) {
                return new WrappedJsonArray((JsonArrayAccessor) value);
            }
        }
        return value;
    }
}
