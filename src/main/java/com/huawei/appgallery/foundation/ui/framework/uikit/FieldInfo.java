/*
 * Pairs a reflected field with a type, which defaults to the field's declared type, so that values
 * can be created and written into a Protocol. create builds a new instance of that type with its
 * no-argument constructor and returns null on any failure. setValue opens access to the field only
 * for the write and then restores its earlier accessibility.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import com.huawei.appgallery.foundation.util.PageReplaceLog;

import java.lang.reflect.Field;

class FieldInfo {
    private static final String TAG = "FieldInfo";
    private final Field field;

    private final Class<?> type;

    public FieldInfo(Field field) {
        this(field, field.getType());
    }

    public FieldInfo(Field field, Class<?> type) {
        this.field = field;
        this.type = type;
    }

    public Object create() {
        try {
            return type.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public Field getField() {
        return field;
    }

    public Class<?> getType() {
        return type;
    }

    public void setValue(Protocol protocol, Object value) {
        if (field == null || protocol == null) {
            return;
        }

        boolean isAccessible = field.isAccessible();
        field.setAccessible(true);
        try {
            // A value of the wrong type throws IllegalArgumentException, which is not caught here.
            field.set(protocol, value);
        } catch (IllegalAccessException e) {
            PageReplaceLog.LOG.e(TAG, "set value of the field exception.", e);
        } finally {
            field.setAccessible(isAccessible);
        }
    }
}
