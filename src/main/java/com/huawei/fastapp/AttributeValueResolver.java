/*
 * Declares a lookup of attribute values by name, which may return null, and a comparison of two
 * value strings.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AttributeValueResolver {
    /**
     * 根据名称获取属性值
     *
     * @param name 属性名称
     * @return 属性值
     */
    @Nullable
    String getStringValue(@NonNull String name);

    int compareValues(@NonNull String value1, @NonNull String value2);
}
