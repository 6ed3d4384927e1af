package com.huawei.fastapp;

import com.huawei.hmf.services.ui.internal.ReferenceTypeImpl;

public final class ReferenceFactory {
    /**
     * Single shared instance. Wrapping is delegated to ReferenceTypeImpl.
     */
    public static final ReferenceFactory INSTANCE = new ReferenceFactory();

    public <T> Reference<T> wrap(T value) {
        return ReferenceTypeImpl.b(value);
    }
}
