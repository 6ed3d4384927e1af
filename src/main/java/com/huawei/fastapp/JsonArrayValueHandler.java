/*
 * Exposes an org.json array to expressions and scripts as an indexed container. Reads and writes
 * accept only keys ExpressionUtils.isDigits approves and parse them to indices; null and
 * JSONObject.NULL are swapped at the boundary.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Property access on org.json JSONArrays for expressions and scripts: an indexed container whose
 * keys are the decimal indices "0" to length minus 1, its JSON text its string form.
 */
public class JsonArrayValueHandler implements PropertyAccessor<JSONArray> {
    private static final String TAG = "JsonArrayValueHandler";

    /**
     * JSON arrays are indexed containers (see ValueFormatter, which lists their elements).
     */
    @Override
    public boolean isReadOnly(@NonNull JSONArray array) {
        return true;
    }

    @Override
    public boolean isEmpty(@NonNull JSONArray array) {
        return array.length() == 0;
    }

    @Override
    public String getName(@NonNull JSONArray array) {
        return ValueFormatter.format(this, array);
    }

    /**
     * Replaces the elements with those of another JSON array.
     */
    @Override
    public void setContent(@NonNull JSONArray array, @NonNull Object content) {
        // Content that is not a JSON array is ignored and the array stays as it was.
        if (!(content instanceof JSONArray)) {
            return;
        }
        JSONArray source = (JSONArray) content;
        // Clears by removing the last element each time, so no remaining element has to shift.
        while (array.length() > 0) {
            array.remove(array.length() - 1);
        }
        for (int i = 0; i < source.length(); i++) {
            array.put(source.opt(i));
        }
    }

    @Override
    public int getSize(@NonNull JSONArray array) {
        return array.length();
    }

    @NonNull
    @Override
    public String[] getPropertyNames(@NonNull JSONArray array) {
        // A length of 3 gives the keys "0", "1" and "2".
        String[] keys = new String[array.length()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = String.valueOf(i);
        }
        return keys;
    }

    @Override
    public Object getProperty(@NonNull JSONArray array, @NonNull String key) {
        if (!ExpressionUtils.isDigits(key)) {
            return null;
        }
        Object value = array.opt(Integer.parseInt(key));
        // A missing index gives null through opt, and a stored JSONObject.NULL is turned into null
        // too, so scripts see null either way.
        return value == JSONObject.NULL ? null : value;
    }

    @Override
    public void setProperty(@NonNull JSONArray array, @NonNull String key, @Nullable Object value) {
        if (!ExpressionUtils.isDigits(key)) {
            return;
        }
        try {
            // A null value is stored as JSONObject.NULL; an index past the end grows the array, so
            // key "3" on a one-element array makes its length 4. A value JSONArray refuses is only
            // logged.
            array.put(Integer.parseInt(key), value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "setProperty failed: " + key);
        }
    }

    @Override
    public String stringify(@NonNull JSONArray array) {
        return array.toString();
    }
}
