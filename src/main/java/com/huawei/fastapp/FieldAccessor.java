/*
 * Reads and writes values by field name; unknown names may raise NoSuchFieldException.
 */
package com.huawei.fastapp;

public interface FieldAccessor {
    Object getFieldValue(String fieldName) throws NoSuchFieldException;

    void setFieldValue(String fieldName, Object value) throws NoSuchFieldException;
}
