/*
 * Holds an archive's content bytes and carries them across process boundaries as a Parcelable.
 * Writes go through set, which replaces the buffer, or update, which copies into the existing one.
 * Both funnel into copyBytes under the object's monitor, and get hands out a clone of the stored
 * array. The parcel form is an int length followed by the byte array, and the private constructor
 * reads it back in that order.
 */
package com.huawei.hms.jos.games.archive;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.support.log.HMSLog;

public class ArchiveDetailsImpl extends ArchiveDetails {
    public static final Parcelable.Creator<ArchiveDetailsImpl> CREATOR = new Parcelable.Creator<ArchiveDetailsImpl>() {
        @Override
        public ArchiveDetailsImpl createFromParcel(Parcel parcel) {
            return new ArchiveDetailsImpl(parcel);
        }

        @Override
        public ArchiveDetailsImpl[] newArray(int size) {
            return new ArchiveDetailsImpl[size];
        }
    };
    private byte[] content;

    @Override
    public int describeContents() {
        return 0;
    }

    ArchiveDetailsImpl() {
    }

    private ArchiveDetailsImpl(Parcel parcel) {
        // The explicit length written by writeToParcel must be read first. After it, readByteArray
        // reads its own length prefix, which has to match the array allocated here.
        int readInt = parcel.readInt();
        this.content = new byte[readInt];
        parcel.readByteArray(this.content);
    }

    private boolean copyBytes(int dstOffset, byte[] bytes, int srcOffset, int byteLength, boolean resetContent) {
        synchronized (this) {
            // With resetContent set, the buffer is replaced by a zeroed array of byteLength before
            // any check runs.
            if (resetContent) {
                this.content = new byte[byteLength];
            }
            // Each failed check logs and returns false without copying anything.
            if (bytes.length < byteLength) {
                HMSLog.e("ArchiveDetailsImpl", "bytes.length can not be less than byteLength");
                return false;
            } else if (bytes.length < srcOffset) {
                HMSLog.e("ArchiveDetailsImpl", "bytes.length can not be less than srcOffset");
                return false;
            } else if (this.content.length < dstOffset) {
                HMSLog.e("ArchiveDetailsImpl", "archiveContentBytes.length can not be less than dstOffset");
                return false;
            } else {
                System.arraycopy(bytes, srcOffset, this.content, dstOffset, byteLength);
                return true;
            }
        }
    }

    @Override
    public byte[] get() {
        synchronized (this) {
            if (this.content == null) {
                this.content = new byte[0];
            }
            // A clone is returned, so edits to the result do not change the stored content.
            return (byte[]) this.content.clone();
        }
    }

    @Override
    public void set(byte[] bytes) {
        if (bytes != null) {
            copyBytes(0, bytes, 0, bytes.length, true);
        }
    }

    @Override
    public boolean update(int dstOffset, byte[] bytes, int srcOffset, int byteLength) {
        if (bytes != null) {
            return copyBytes(dstOffset, bytes, srcOffset, byteLength, false);
        }
        // A null source is treated as nothing to copy and reports success.
        return true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        byte[] bytes = get();
        parcel.writeInt(bytes.length);
        parcel.writeByteArray(bytes);
    }
}
