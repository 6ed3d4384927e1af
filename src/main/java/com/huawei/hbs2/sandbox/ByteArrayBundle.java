/*
 * Carries a list of byte arrays, any of which may be null, through a Parcel. Each element is
 * written as a length followed by its bytes, and the private parcel constructor reads the same
 * layout back with size checks against the remaining data.
 */
package com.huawei.hbs2.sandbox;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * ByteArrayBundle is a lightweight parcelable wrapper for an object array whose elements are byte arrays or null.
 */
public class ByteArrayBundle implements Parcelable {
    private Object[] values;

    public Object[] getValues() {
        // Returns a shallow copy, so callers can't reorder this array, but the byte arrays inside
        // are shared.
        return values.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(values.length);

        for (int i = 0; i < values.length; i++) {
            // Null and empty elements both become a length of 0 with no bytes, so both come back
            // as null when read. Any non-null element must be a byte[], or the cast fails.
            if (values[i] == null) {
                dest.writeInt(0);
            } else {
                byte[] array = (byte[])values[i];
                dest.writeInt(array.length);
                if (array.length > 0) {
                    dest.writeByteArray(array);
                }
            }
        }
    }

    public static final Creator<ByteArrayBundle> CREATOR = new Creator<ByteArrayBundle>() {
        @Override
        public ByteArrayBundle createFromParcel(Parcel source) {
            return new ByteArrayBundle(source);
        }

        @Override
        public ByteArrayBundle[] newArray(int size) {
            return new ByteArrayBundle[size];
        }
    };

    public ByteArrayBundle(Object[] values) {
        this.values = values;
    }

    private ByteArrayBundle(Parcel source) {
        int arrayLength = source.readInt();
        // Each element needs at least a 4-byte length int, so a count above the remaining bytes
        // divided by 4 is rejected; with 40 bytes left, at most 10 elements pass.
        if (arrayLength > source.dataAvail() / 4) {
            throw new BadParcelableException("Array length exceeds available parcel data");
        }
        values = new Object[0];
        if (arrayLength > 0) {
            values = new Object[arrayLength];

            for (int i = 0; i < arrayLength; i++) {
                int length = source.readInt();
                if (length <= 0) {
                    values[i] = null;
                } else {
                    // A length larger than the remaining bytes is rejected before its array is
                    // allocated.
                    if (length > source.dataAvail()) {
                        throw new BadParcelableException("Byte array length exceeds available parcel data");
                    }
                    byte[] array = new byte[length];
                    source.readByteArray(array);
                    values[i] = array;
                }
            }
        }
    }
}
