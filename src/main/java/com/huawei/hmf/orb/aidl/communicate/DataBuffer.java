/*
 * Parcelable message envelope used in both directions: a version, a class name naming the request
 * or result type, a header Bundle and a payload Bundle. The Parcel constructor reads the fields in
 * the same order writeToParcel writes them, and CREATOR lets Android rebuild instances on the
 * receiving side.
 */
package com.huawei.hmf.orb.aidl.communicate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Container to keep the universal message format.
 *
 */
public class DataBuffer implements Parcelable {
    private int version = 1;
    public String className;
    public Bundle header = null;
    private Bundle payload = null;

    /**
     * default construct.
     */
    public DataBuffer() {
    }

    private DataBuffer(Parcel in) {
        readFromParcel(in);
    }

    /**
     * construct by className.
     */
    public DataBuffer(String className) {
        this.className = className;
    }

    /**
     * construct by className and version.
     */
    public DataBuffer(String className, int version) {
        this.className = className;
        this.version = version;
    }

    /**
     * Bundles are read with this class's loader so that classes it can see resolve; a null class
     * falls back to the system loader.
     */
    private static ClassLoader resolveClassLoader(Class clazz) {
        if (clazz == null) {
            return ClassLoader.getSystemClassLoader();
        } else {
            return clazz.getClassLoader();
        }
    }

    /**
     * Read content and message from parcel.
     */
    private void readFromParcel(Parcel in) {
        // Order must match writeToParcel: int version, class name, header, payload; changing one
        // side alone corrupts every later field.
        version = in.readInt();
        this.className = in.readString();
        header = in.readBundle(resolveClassLoader(DataBuffer.class));
        payload = in.readBundle(resolveClassLoader(DataBuffer.class));
    }

    /**
     * For parcel, Bundle only.
     */
    public DataBuffer setPayload(Bundle payload) {
        this.payload = payload;
        return this;
    }

    /**
     * For parcel, Bundle only.
     */
    public Bundle getPayload() {
        return payload;
    }

    /**
     * Get payload size.
     */
    public int payloadSize() {
        // Counts bundles, not entries: 1 whenever a payload Bundle is set, even an empty one, so
        // callers only learn whether one is present.
        return payload == null ? 0 : 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get version.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Flat-content and message here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(className);
        dest.writeBundle(header);
        dest.writeBundle(payload);
    }

    public static final Creator<DataBuffer> CREATOR = new Creator<DataBuffer>() {
        @Override
        public DataBuffer createFromParcel(Parcel in) {
            return new DataBuffer(in);
        }

        @Override
        public DataBuffer[] newArray(int size) {
            return new DataBuffer[size];
        }
    };
}
