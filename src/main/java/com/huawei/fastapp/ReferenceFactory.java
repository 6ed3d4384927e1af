/*
 * Wraps any value in a ReferenceType through ReferenceTypeImpl, using one shared factory instance.
 */
package com.huawei.fastapp;

import lib.platform.hmf.services.ui.types.ReferenceType;
import com.huawei.hmf.services.ui.internal.ReferenceTypeImpl;

public final class ReferenceFactory {
    public static final ReferenceFactory INSTANCE = new ReferenceFactory();

    public <T> ReferenceType<T> wrap(T value) {
        return ReferenceTypeImpl.createReference(value);
    }
}
