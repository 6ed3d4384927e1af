package com.huawei.quickcard.flexiblelayoutadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.JsonValueWrapper;
import com.huawei.fastapp.MutableParams;
import com.huawei.fastapp.PropertyAccessor;
import com.huawei.fastapp.ValueFormatter;

/**
 * {@link JsonValueWrapper} adapter for flexiblelayout
 *
 * @param <T> type parameter
 */
public class ObjectValueAdapter<T extends JsonValueWrapper> implements PropertyAccessor {
    /**
     * {@link JsonValueWrapper} put
     *
     * @param v {@link MutableParams}
     * @param value append value
     */
    public void appendEntry(@NonNull JsonValueWrapper v, @NonNull Object value) {
    }

    /**
     * {@link JsonValueWrapper} get
     *
     * @param object {@link JsonValueWrapper}
     * @param key key
     * @return get item result
     */
    public Object getValue(@NonNull JsonValueWrapper object, @NonNull String key) {
        // Lookup is by the exact key string.
        return object.get(key);
    }

    /**
     * check all key can by name
     *
     * @param object {@link JsonValueWrapper}
     * @return all is name
     */
    public boolean isKeyable(@NonNull JsonValueWrapper object) {
        return true;
    }

    /**
     * check all key can by index
     *
     * @param object {@link JsonValueWrapper}
     * @return all is index
     */
    public boolean isIndexed(@NonNull JsonValueWrapper object) {
        return false;
    }

    /**
     * {@link JsonValueWrapper} list keys
     *
     * @param object {@link JsonValueWrapper}
     * @return keys
     */
    @NonNull
    public String[] listKeys(@NonNull JsonValueWrapper object) {
        return object.keys();
    }

    /**
     * {@link MutableParams} set key item
     *
     * @param v {@link MutableParams}
     * @param key key
     * @param value item
     */
    public void setValue(@NonNull JsonValueWrapper v, @NonNull String key, @Nullable Object value) {
        // Only MutableParams accepts writes; for any other wrapper the value is silently dropped.
        if (v instanceof MutableParams) {
            MutableParams mutableParams = (MutableParams) v;
            mutableParams.put(key, value);
        }
    }

    /**
     * get json string
     *
     * @param value {@link JsonValueWrapper}
     * @return json string
     */
    public String stringify(@NonNull JsonValueWrapper value) {
        // Always returns an empty string, whatever the contents.
        return "";
    }

    /**
     * get json key value nums
     *
     * @param object {@link JsonValueWrapper}
     * @return size
     */
    public int getSize(@NonNull JsonValueWrapper object) {
        return object.size();
    }

    @Override
    public int getSize(@NonNull Object object) {
        // The cast throws ClassCastException for non-object values; ExpressionFactory registers
        // this adapter only for object types.
        return getSize((JsonValueWrapper) object);
    }

    @Override
    public String getName(@NonNull Object object) {
        return ValueFormatter.format(this, object);
    }

    @Override
    public Object getProperty(@NonNull Object object, @NonNull String key) {
        return getValue((JsonValueWrapper) object, key);
    }

    @Override
    public boolean isEmpty(@NonNull Object object) {
        // Delegates to isIndexed, so this always reports false, even for an object with no keys.
        return isIndexed((JsonValueWrapper) object);
    }

    @Override
    public void setProperty(@NonNull Object object, @NonNull String key, @Nullable Object value) {
        setValue((JsonValueWrapper) object, key, value);
    }

    @NonNull
    @Override
    public String[] getPropertyNames(@NonNull Object object) {
        return listKeys((JsonValueWrapper) object);
    }

    @Override
    public boolean isReadOnly(@NonNull Object object) {
        // Delegates to isKeyable, so every object reports read-only, although setProperty can
        // still write to MutableParams.
        return isKeyable((JsonValueWrapper) object);
    }

    @Override
    public void setContent(@NonNull Object object, @NonNull Object value) {
        // appendEntry has an empty body, so this call has no effect.
        appendEntry((JsonValueWrapper) object, value);
    }

    @Override
    public String stringify(@NonNull Object object) {
        return stringify((JsonValueWrapper) object);
    }
}
