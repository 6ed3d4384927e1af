package com.huawei.quickcard.flexiblelayoutadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.JsonArrayAccessor;
import com.huawei.fastapp.MutableObjectList;
import com.huawei.fastapp.PropertyAccessor;
import com.huawei.fastapp.ValueFormatter;

/**
 * {@link JsonArrayAccessor} adapter for flexiblelayout
 *
 * @param <T> type parameter
 */
public class ArrayValueAdapter<T extends JsonArrayAccessor> implements PropertyAccessor {
    /**
     * {@link JsonArrayAccessor} append
     *
     * @param list {@link MutableObjectList}
     * @param item append item
     */
    public void appendElement(@NonNull JsonArrayAccessor list, @NonNull Object item) {
        // Only a MutableObjectList can grow; for any other accessor the item is silently dropped.
        if (list instanceof MutableObjectList) {
            MutableObjectList mutableList = (MutableObjectList) list;
            mutableList.add(item);
        }
    }

    /**
     * {@link JsonArrayAccessor} get
     *
     * @param list {@link JsonArrayAccessor}
     * @param item index
     * @return get item result
     */
    public Object getElement(@NonNull JsonArrayAccessor list, @NonNull String item) {
        Object result = null;
        try {
            // The key is read as a decimal index; a non-numeric key yields null instead of
            // throwing.
            result = list.get(Integer.parseInt(item));
        } catch (NumberFormatException ignored) {
            // ignore
        }
        return result;
    }

    /**
     * check all key can by index
     *
     * @param object {@link JsonArrayAccessor}
     * @return all is index
     */
    public boolean isIndexable(@NonNull JsonArrayAccessor object) {
        return true;
    }

    /**
     * check all key can by name
     *
     * @param object {@link JsonArrayAccessor}
     * @return all is name
     */
    public boolean isNamedAccessOnly(@NonNull JsonArrayAccessor object) {
        return false;
    }

    /**
     * {@link JsonArrayAccessor} list keys
     *
     * @param list {@link JsonArrayAccessor}
     * @return keys
     */
    @NonNull
    public String[] listKeys(@NonNull JsonArrayAccessor list) {
        // Keys are the indices as strings, e.g. size 3 gives ["0", "1", "2"]; an empty list gives
        // an empty array.
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(i);
        }
        return result;
    }

    /**
     * {@link MutableObjectList} set index item
     *
     * @param list {@link MutableObjectList}
     * @param key index
     * @param value item
     */
    public void setElement(@NonNull JsonArrayAccessor list, @NonNull String key, @Nullable Object value) {
        if (list instanceof MutableObjectList) {
            MutableObjectList mutableList = (MutableObjectList) list;
            // Unlike getElement, a non-numeric key throws NumberFormatException here. Accessors
            // that are not MutableObjectList ignore the write.
            mutableList.set(Integer.parseInt(key), value);
        }
    }

    /**
     * {@link JsonArrayAccessor} list to json string
     *
     * @param value {@link JsonArrayAccessor}
     * @return json string
     */
    public String stringify(@NonNull JsonArrayAccessor value) {
        // Always returns an empty string, whatever the contents.
        return "";
    }

    /**
     * {@link JsonArrayAccessor} list size
     *
     * @param arrayValueWrapper {@link JsonArrayAccessor}
     * @return size of json array
     */
    public int getSize(@NonNull JsonArrayAccessor arrayValueWrapper) {
        return arrayValueWrapper.size();
    }

    @Override
    public int getSize(@NonNull Object object) {
        // The cast throws ClassCastException for non-array values; ExpressionFactory registers
        // this adapter only for array types.
        return getSize((JsonArrayAccessor) object);
    }

    @Override
    public String getName(@NonNull Object object) {
        return ValueFormatter.format(this, object);
    }

    @Override
    public Object getProperty(@NonNull Object object, @NonNull String key) {
        return getElement((JsonArrayAccessor) object, key);
    }

    @Override
    public boolean isEmpty(@NonNull Object object) {
        // Delegates to isNamedAccessOnly, so this always reports false, even for a list of size 0.
        return isNamedAccessOnly((JsonArrayAccessor) object);
    }

    @Override
    public void setProperty(@NonNull Object object, @NonNull String key, @Nullable Object value) {
        setElement((JsonArrayAccessor) object, key, value);
    }

    @NonNull
    @Override
    public String[] getPropertyNames(@NonNull Object object) {
        return listKeys((JsonArrayAccessor) object);
    }

    @Override
    public boolean isReadOnly(@NonNull Object object) {
        // Delegates to isIndexable, so every array reports read-only, although setProperty can
        // still write to a MutableObjectList.
        return isIndexable((JsonArrayAccessor) object);
    }

    @Override
    public void setContent(@NonNull Object object, @NonNull Object value) {
        appendElement((JsonArrayAccessor) object, value);
    }

    @Override
    public String stringify(@NonNull Object object) {
        return stringify((JsonArrayAccessor) object);
    }
}
