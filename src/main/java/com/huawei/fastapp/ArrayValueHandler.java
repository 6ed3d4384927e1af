/*
 * Exposes a plain Object array through PropertyAccessor. Property names are the decimal indexes,
 * and arrays are rendered as bracketed, comma-separated text using the handler
 * ValueHandlerRegistry finds for each element.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ArrayValueHandler implements PropertyAccessor<Object[]> {
    @Override
    public boolean isReadOnly(@NonNull Object[] array) {
        return true;
    }

    @Override
    public boolean isEmpty(@NonNull Object[] array) {
        return false;
    }

    @Override
    public String getName(@NonNull Object[] array) {
        return ValueFormatter.format(this, array);
    }

    @Override
    public void setContent(@NonNull Object[] array, @NonNull Object item) {
    }

    @Override
    public int getSize(@NonNull Object[] array) {
        return array.length;
    }

    @NonNull
    @Override
    public String[] getPropertyNames(@NonNull Object[] array) {
        // One name per slot, in order: a three-element array gives "0", "1", "2", and an empty
        // array gives none.
        String[] keys = new String[array.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = String.valueOf(i);
        }
        return keys;
    }

    @Override
    public Object getProperty(@NonNull Object[] array, @NonNull String key) {
        // Keys that ExpressionUtils.isDigits rejects yield null. An accepted index at or past the
        // length also yields null, so key "3" on a three-element array returns null.
        if (!ExpressionUtils.isDigits(key)) {
            return null;
        }
        int index = Integer.parseInt(key);
        return index < array.length ? array[index] : null;
    }

    @Override
    public void setProperty(@NonNull Object[] array, @NonNull String key, @Nullable Object value) {
        // Keys rejected by isDigits are ignored, and an accepted key must name an index below the
        // array length.
        if (ExpressionUtils.isDigits(key)) {
            array[Integer.parseInt(key)] = value;
        }
    }

    @Override
    public String stringify(@NonNull Object[] array) {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        // Elements with no registered handler fall back to toString. Commas go only between
        // elements, so an empty array gives "[]".
        for (int i = 0; i < array.length; i++) {
            Object value = array[i];
            PropertyAccessor handler = ValueHandlerRegistry.findHandler(value);
            String text = handler == null ? value.toString() : handler.stringify(value);
            builder.append(text);
            if (i < array.length - 1) {
                builder.append(',');
            }
        }
        builder.append(']');
        return builder.toString();
    }
}
