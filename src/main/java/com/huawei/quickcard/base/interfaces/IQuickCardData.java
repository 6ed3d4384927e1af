package com.huawei.quickcard.base.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The type IQuickCardData
 *
 */
public interface IQuickCardData {
    /**
     * Method names listed as exported: the interface's own methods plus toString. The set is a
     * shared static field and remains mutable, since HashSet is not read-only.
     */
    Set<String> EXPORT_SETS = new HashSet<>(Arrays.asList(
        "set", "put", "get", "size", "keys", "isArray", "add", "toString", "toJSON"));

    /**
     * Set Data
     *
     * @param key   key no null
     * @param value the value
     */
    void set(@NonNull String key, @Nullable Object value);

    /**
     * Put Data
     *
     * @param key   key no null
     * @param value the value
     */
    default void put(@NonNull String key, @Nullable Object value) {
        set(key, value);
    }

    /**
     * Get Data
     *
     * @param key key name
     * @return the Object
     */
    @Nullable
    Object get(@NonNull String key);

    /**
     * Get count of keys
     *
     * @return count of keys
     */
    int size();

    /**
     * Return the keys of this data
     *
     * @return the keys
     */
    @NonNull
    String[] keys();

    /**
     * 判断是对象否是可迭代的
     *
     * @return true if it is iterable
     */
    boolean isArray();

    /**
     * 在数据尾部添加元素
     */
    void add(@NonNull Object value);

    /**
     * Return the JSON form
     *
     * @return json obj
     */
    @NonNull
    Object toJSON();
}
