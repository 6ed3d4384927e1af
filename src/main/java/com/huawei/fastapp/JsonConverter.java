/*
 * Exposes an org.json object to expressions and scripts by its own keys. Writes, including those
 * setContent makes after it clears the object, go through setProperty, so a null value stays a
 * present key. setContent ignores content that is not a JSONObject.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Property access on org.json JSONObjects for expressions and scripts: keys are the properties, the object's
 * JSON text its string form. JSONObjects can be changed; setContent replaces the properties with those of a
 * JSONObject.
 */
public class JsonConverter implements PropertyAccessor<JSONObject> {
    private static final String TAG = "JsonConverter";

    @Override
    public String getName(@NonNull JSONObject obj) {
        return ValueFormatter.format(this, obj);
    }

    @Override
    public String stringify(@NonNull JSONObject obj) {
        return obj.toString();
    }

    @Override
    public int getSize(@NonNull JSONObject obj) {
        return obj.length();
    }

    @Override
    public boolean isEmpty(@NonNull JSONObject obj) {
        return obj.length() == 0;
    }

    @Override
    public void setContent(@NonNull JSONObject obj, @NonNull Object content) {
        if (!(content instanceof JSONObject)) {
            return;
        }
        JSONObject source = (JSONObject) content;
        // Names are taken into an array first, so removal never runs while the object's own key
        // iterator is live.
        for (String name : getPropertyNames(obj)) {
            obj.remove(name);
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            setProperty(obj, key, source.opt(key));
        }
    }

    @NonNull
    @Override
    public String[] getPropertyNames(@NonNull JSONObject obj) {
        // Names come in the object's key iteration order.
        List<String> names = new ArrayList<>(obj.length());
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            names.add(keys.next());
        }
        return names.toArray(new String[0]);
    }

    @Override
    public Object getProperty(@NonNull JSONObject obj, @NonNull String name) {
        // A missing key gives null; a stored JSONObject.NULL is returned as it is.
        return obj.opt(name);
    }

    @Override
    public void setProperty(@NonNull JSONObject obj, @NonNull String name, @Nullable Object value) {
        try {
            // JSONObject.put drops the key for a null value, so null is turned into
            // JSONObject.NULL to keep the key present; a value JSONObject refuses is only logged.
            obj.put(name, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "setProperty failed: " + name);
        }
    }

    @Override
    public boolean isReadOnly(@NonNull JSONObject obj) {
        return false;
    }
}
