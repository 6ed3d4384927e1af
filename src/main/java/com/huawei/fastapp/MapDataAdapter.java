package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MapDataAdapter implements PropertyAccessor {
    @Override
    public int getSize(@NonNull Object obj) {
        // Counts the map's key set, which for a Map equals its number of entries.
        return size2((Map) obj);
    }

    @Override
    public String getName(@NonNull Object obj) {
        return ValueFormatter.format(this, obj);
    }

    @Override
    public Object getProperty(@NonNull Object obj, @NonNull String key) {
        // Keys are looked up as given; a missing key and a key mapped to null both return null.
        return get((Map) obj, key);
    }

    @Override
    public boolean isEmpty(@NonNull Object obj) {
        return ((Map) obj).isEmpty();
    }

    @Override
    public void setProperty(@NonNull Object obj, @NonNull String key, Object value) {
        // Writes straight into the caller's map, replacing any value already stored under the key.
        put((Map)obj, key, value);
    }

    @Override
    @NonNull
    public String[] getPropertyNames(@NonNull Object obj) {
        return keys((Map)obj);
    }

    @Override
    public boolean isReadOnly(@NonNull Object obj) {
        return isLocked((Map)obj);
    }

    @Override
    public void setContent(@NonNull Object obj, @NonNull Object value) {
        // Delegates to remove, which has an empty body, so the map is left unchanged.
        remove((Map)obj, value);
    }

    @Override
    @NonNull
    public String stringify(@NonNull Object obj) {
        // Calls the Map overload below; the cast picks it over this Object overload, so there is
        // no recursion.
        return stringify((Map) obj);
    }

    /**
     * Does nothing for maps.
     *
     * @param obj Object to operate.
     * @param value Value to remove.
     */
    public void remove(@NonNull Map obj, @NonNull Object value) {
    }

    /**
     * Get the property with the specified key.
     *
     * @param obj Object to operate.
     * @param key Property key to return.
     * @return Property with the key, or null if no properties found.
     */
    public Object get(@NonNull Map obj, @NonNull String key) {
        return obj.get(key);
    }

    /**
     * Tells whether this is a locked object to prevent modification.
     *
     * @param obj Object to operate.
     * @return Always false for maps.
     */
    public boolean isLocked(@NonNull Map obj) {
        return false;
    }

    /**
     * Tells whether the given map can be modified.
     *
     * @param obj Map to check.
     * @return Always true for maps.
     */
    public boolean isEditable(@NonNull Map obj) {
        return true;
    }

    /**
     * Get an array of the specified map.
     *
     * @param obj Map to be operated.
     * @return All keys of the map.
     */
    @NonNull
    public String[] keys(@NonNull Map obj) {
        // Every key must be a String, or the toArray call below throws ArrayStoreException.
        Set keys = obj.keySet();
        // The array is sized to the key set, so toArray fills it in place.
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    /**
     * Add a property to the map.
     *
     * @param obj Map to operate.
     * @param key the key to add
     * @param value the value to add
     */
    public void put(@NonNull Map obj, @NonNull String key, Object value) {
        obj.put(key, value);
    }

    /**
     * Get the number of properties.
     *
     * @param obj Object to return.
     * @return Number of properties.
     */
    public int size2(@NonNull Map obj) {
        // Same count as the map's size(), since each entry has exactly one key.
        return obj.keySet().size();
    }

    /**
     * Convert the map to a JSON string.
     *
     * @param obj Map to be operated.
     * @return JSON text of the map.
     */
    @NonNull
    public String stringify(@NonNull Map obj) {
        // Values are converted by JSONObject, so nested maps and collections become nested JSON.
        return new JSONObject(obj).toString();
    }
}
