package com.huawei.fastapp;

import androidx.annotation.NonNull;

public interface MutableParams extends JsonValueWrapper {
    /**
     * Returns a non-null MutableParams, so puts can be chained.
     */
    @NonNull
    MutableParams put(@NonNull String key, Object value);

    Object remove(@NonNull String str);
}
