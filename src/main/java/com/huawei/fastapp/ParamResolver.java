/*
 * Turns a value tagged with a type name into a PropertyValue; implementations must not return
 * null.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public interface ParamResolver {
    @NonNull
    PropertyValue resolve(String type, Object value);
}
