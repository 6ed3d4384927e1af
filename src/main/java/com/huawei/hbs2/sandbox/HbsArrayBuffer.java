/*
 * Carries an array of byte arrays across a Parcel. writeToParcel writes a count and then, for each
 * item, a length int followed by the bytes, and the private Parcel constructor reads that same
 * layout back, so the two must change together.
 */
package com.huawei.hbs2.sandbox;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public class HbsArrayBuffer implements Parcelable {
    public static final Creator<HbsArrayBuffer> CREATOR = new Creator<HbsArrayBuffer>() {

        @Override
        public HbsArrayBuffer createFromParcel(Parcel source) {
            return new HbsArrayBuffer(source);
        }

        @Override
        public HbsArrayBuffer[] newArray(int size) {
            return new HbsArrayBuffer[size];
        }
    };

    /**
     * Starts empty, so a parcel whose count is zero or negative leaves a zero-length array rather
     * than null.
     */
    private Object[] items = new Object[0];

    private HbsArrayBuffer(Parcel in) {
        int length = in.readInt();
        // Each entry takes at least one 4-byte int, so a count larger than a quarter of the
        // remaining bytes cannot be satisfied and is rejected before the array is allocated.
        if (length > in.dataAvail() / 4) {
            throw new BadParcelableException("Item count exceeds parcel data");
        }
        if (length > 0) {
            this.items = new Object[length];
            for (int i = 0; i < length; i++) {
                int size = in.readInt();
                if (size > in.dataAvail()) {
                    throw new BadParcelableException("Entry size exceeds parcel data");
                }
                // Null items and empty arrays are both written with size 0, so an empty array sent
                // out comes back as null.
                if (size <= 0) {
                    this.items[i] = null;
                } else {
                    byte[] b = new byte[size];
                    in.readByteArray(b);
                    this.items[i] = b;
                }
            }
        }
    }

    public HbsArrayBuffer(Object[] objects) {
        this.items = objects;
    }

    public Object[] getItems() {
        // The clone is shallow: callers cannot change the stored array, but they share the byte
        // arrays inside it.
        return this.items.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int length = this.items.length;
        dest.writeInt(length);
        for (int i = 0; i < length; i++) {
            if (this.items[i] == null) {
                dest.writeInt(0);
                continue;
            }
            // Every non-null item must be a byte[], or this cast throws.
            byte[] b = (byte[]) this.items[i];
            int len = b.length;
            dest.writeInt(len);
            if (len > 0) {
                dest.writeByteArray(b);
            }
        }
    }
}
