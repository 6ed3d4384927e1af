package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Property access on Java lists for expressions and scripts: an indexed container whose keys are
 * the decimal indices "0" to size minus 1. Lists can grow: setting the index just past the end
 * appends.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ListDataHandler implements PropertyAccessor<List> {
    /**
     * Lists are indexed containers (see ValueFormatter, which lists their elements).
     */
    @Override
    public boolean isReadOnly(@NonNull List list) {
        return true;
    }

    @Override
    public boolean isEmpty(@NonNull List list) {
        return list.isEmpty();
    }

    @Override
    public String getName(@NonNull List list) {
        return ValueFormatter.format(this, list);
    }

    /**
     * Replaces the elements with those of another list.
     */
    @Override
    public void setContent(@NonNull List list, @NonNull Object content) {
        if (content instanceof List) {
            list.clear();
            list.addAll((List) content);
        }
    }

    @Override
    public int getSize(@NonNull List list) {
        return list.size();
    }

    @NonNull
    @Override
    public String[] getPropertyNames(@NonNull List list) {
        String[] keys = new String[list.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = String.valueOf(i);
        }
        return keys;
    }

    @Override
    public Object getProperty(@NonNull List list, @NonNull String key) {
        // Non-digit keys and indices at or past the size return null.
        if (!ExpressionUtils.isDigits(key)) {
            return null;
        }
        int index = Integer.parseInt(key);
        return index < list.size() ? list.get(index) : null;
    }

    @Override
    public void setProperty(@NonNull List list, @NonNull String key, @Nullable Object value) {
        if (!ExpressionUtils.isDigits(key)) {
            return;
        }
        int index = Integer.parseInt(key);
        if (index < list.size()) {
            list.set(index, value);
        } else if (index == list.size()) {
            list.add(value);
        }
    }

    @Override
    public String stringify(@NonNull List list) {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (int i = 0; i < list.size(); i++) {
            Object value = list.get(i);
            PropertyAccessor handler = ValueHandlerRegistry.findHandler(value);
            builder.append(handler == null ? String.valueOf(value) : handler.stringify(value));
            if (i < list.size() - 1) {
                builder.append(',');
            }
        }
        builder.append(']');
        return builder.toString();
    }
}
