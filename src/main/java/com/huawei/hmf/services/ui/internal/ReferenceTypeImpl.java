/*
 * A handle to an object held in ObjectRegistry. createReference stores the value and keeps its
 * key, and only that key is written to a Parcel. A copy read back in the same process finds the
 * object again through get, and release drops the registry entry for every copy that shares the
 * key.
 */
package com.huawei.hmf.services.ui.internal;

import android.os.Parcel;
import android.os.Parcelable;

import lib.platform.hmf.services.ui.types.ReferenceType;

public class ReferenceTypeImpl<T> implements ReferenceType<T>, Parcelable {
    private Long key;

    private transient T value;

    public ReferenceTypeImpl() {}

    protected ReferenceTypeImpl(Long key, T value) {
        this.key = key;
        this.value = value;
    }

    public static <T> ReferenceTypeImpl<T> createReference(T value) {
        Long key = ObjectRegistry.getInstance().put(value);
        ReferenceTypeImpl<T> reference = new ReferenceTypeImpl<T>(key, value);
        return reference;
    }

    @Override
    public void release() {
        ObjectRegistry.getInstance().remove(key);
    }

    @Override
    public T get() {
        // A copy rebuilt from a Parcel starts with no value and looks it up here. After release
        // that lookup gives null, but a value already cached in this instance is still returned.
        if (value == null) {
            value = (T) ObjectRegistry.getInstance().get(key);
        }
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key must be set: unboxing the null key left by the no-argument constructor throws
        // NullPointerException.
        dest.writeLong(key);
    }

    protected ReferenceTypeImpl(Parcel in) {
        this.key = in.readLong();
    }

    public static final Parcelable.Creator<ReferenceTypeImpl> CREATOR =
            new Parcelable.Creator<ReferenceTypeImpl>() {
                @Override
                public ReferenceTypeImpl createFromParcel(Parcel source) {
                    return new ReferenceTypeImpl(source);
                }

                @Override
                public ReferenceTypeImpl[] newArray(int size) {
                    return new ReferenceTypeImpl[size];
                }
            };
}
