/*
 * Serializes an object to JSON text by reflection, appending into a StringBuilder the caller
 * supplies. writeTo takes the fields from JsonCodecBase.getFields, names each one with
 * getFieldName and passes each non-null value to writeContainer. writeContainer sends maps and
 * lists to writeMap and writeList, turns arrays into lists and hands anything else to writeValue.
 * writeValue quotes strings, writes primitive values as they are, embeds JSONObject and JSONArray
 * text, and recurses for JsonBean values; any other type throws JsonException. Null values are
 * dropped at every level.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.flexiblelayout.json.codec.JsonBean;
import com.huawei.flexiblelayout.json.codec.JsonException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonObjectWriter extends JsonCodecBase {
    private final Object target;

    public JsonObjectWriter(Object target) {
        this.target = target;
    }

    private void removeTrailingComma(StringBuilder json) {
        int length = json.length();
        // A comma is removed only if it is the last character. If every entry was null, the last
        // character is the opening bracket, so [null, null] still comes out as "[]".
        if (length > 0 && json.charAt(length - 1) == ',') {
            json.delete(length - 1, length);
        }
    }

    private void writeList(StringBuilder json, List<?> list) throws JsonException, IllegalAccessException {
        int size = list.size();
        if (size <= 0) {
            json.append("[]");
            return;
        }
        json.append("[");
        for (int i = 0; i < size; i++) {
            Object fieldValue = list.get(i);
            if (fieldValue != null) {
                // List elements go to writeValue, not writeContainer, so an element that is itself
                // a List, Map or array reaches the unsupported branch and throws.
                writeValue(json, fieldValue);
                json.append(',');
            }
        }
        removeTrailingComma(json);
        json.append("]");
    }

    private void writeMap(StringBuilder json, Map<String, ?> map) throws JsonException, IllegalAccessException {
        if (map.size() <= 0) {
            json.append("{}");
            return;
        }
        json.append("{");
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String name = entry.getKey();
            Object value = entry.getValue();
            if (value != null) {
                json.append("\"");
                json.append(name);
                json.append("\":");
                writeValue(json, value);
                json.append(',');
            }
        }
        removeTrailingComma(json);
        json.append("}");
    }

    private void writeValue(StringBuilder json, Object value) throws JsonException, IllegalAccessException {
        String quote;
        if (value instanceof String) {
            // JSONObject.quote escapes the text and wraps it in double quotes.
            quote = JSONObject.quote((String) value);
        } else if (JsonCodecBase.isPrimitiveValue(value)) {
            json.append(value);
            return;
        } else if ((value instanceof JSONObject) || (value instanceof JSONArray)) {
            quote = value.toString();
        } else if (value instanceof JsonBean) {
            // A nested bean is written inline into the same builder by a fresh writer over that
            // bean.
            new JsonObjectWriter(value).writeTo(json);
            return;
        } else {
            throw new JsonException("Unsupported type: " + value.getClass());
        }
        json.append(quote);
    }

    private void writeContainer(StringBuilder json, Object fieldValue) throws JsonException, IllegalAccessException {
        if (fieldValue instanceof Map) {
            writeMap(json, (Map) fieldValue);
        } else if (fieldValue instanceof List) {
            writeList(json, (List) fieldValue);
        } else if (fieldValue.getClass().isArray()) {
            // Elements are read through reflection, so primitive arrays such as int[] are boxed.
            int length = Array.getLength(fieldValue);
            List<Object> elements = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                elements.add(Array.get(fieldValue, i));
            }
            writeList(json, elements);
        } else {
            writeValue(json, fieldValue);
        }
    }

    public void writeTo(StringBuilder json) throws JsonException, IllegalAccessException {
        Field[] fields = JsonCodecBase.getFields(target.getClass());
        // A target with no fields appends nothing at all, not even "{}".
        if (fields.length <= 0) {
            return;
        }
        json.append("{");
        for (Field field : fields) {
            // Needed so that private fields can be read with field.get.
            field.setAccessible(true);
            String fieldName = getFieldName(field);
            // Fields whose resolved name is empty are left out of the output.
            if (!TextUtils.isEmpty(fieldName)) {
                Object fieldValue = field.get(target);
                if (fieldValue != null) {
                    json.append("\"");
                    json.append(fieldName);
                    json.append("\":");
                    writeContainer(json, fieldValue);
                    json.append(',');
                }
            }
        }
        removeTrailingComma(json);
        json.append("}");
    }
}
