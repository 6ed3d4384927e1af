/*
 * Read-only map extended with put and remove; isEmpty is derived from size() by default.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

public interface MutableParams extends JsonValueWrapper, ReadOnlyMap {
    @NonNull
    MutableParams put(@NonNull String key, Object value);

    Object remove(@NonNull String str);

    @Override
    default boolean isEmpty() {
        return size() == 0;
    }
}
