/*
 * Wraps one value in mObject; cast hands a Bundle to BundleConverter for the given type, and
 * returns anything else, or anything when type is null, as is.
 */
package com.huawei.fastapp;

import android.os.Bundle;

import com.huawei.hmf.annotation.Packed;

import java.lang.reflect.Type;

public class ObjectWrapper<T> implements EmptyMarker {
    @Packed
    public T mObject;

    public ObjectWrapper() {
    }

    public ObjectWrapper(T object) {
        this.mObject = object;
    }

    public Object cast(Type type) {
        if (type != null && mObject instanceof Bundle) {
            return new BundleConverter().convert((Bundle) mObject, type);
        }
        return mObject;
    }
}
