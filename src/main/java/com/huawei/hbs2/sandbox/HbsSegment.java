/*
 * Holds one piece of a split payload as an immutable Parcelable, so each piece can cross the
 * binder on its own and be rebuilt on the other side through CREATOR and the Parcel constructor.
 * The accessors only return stored values. getUid and getCount are aliases of getId and
 * getSegmentCount.
 */
package com.huawei.hbs2.sandbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One piece of a large payload that crosses the binder in parts: the payload's id, this piece's
 * index and bytes, the segment size and count, the payload's data type and flags.
 */
public class HbsSegment implements Parcelable {
    public static final Creator<HbsSegment> CREATOR = new Creator<HbsSegment>() {
        @Override
        public HbsSegment createFromParcel(Parcel in) {
            return new HbsSegment(in);
        }

        @Override
        public HbsSegment[] newArray(int size) {
            return new HbsSegment[size];
        }
    };

    private final long id;

    private final byte[] data;

    private final int segmentSize;

    private final int index;

    private final int segmentCount;

    private final int dataType;

    private final int flags;

    public HbsSegment(long id, byte[] data, int segmentSize, int index, int segmentCount, int dataType, int flags) {
        this.id = id;
        // A null payload becomes an empty array, so getData and writeToParcel never see null. A
        // non-null array is kept as the same reference, not copied, so later changes by the caller
        // show through.
        this.data = data == null ? new byte[0] : data;
        this.segmentSize = segmentSize;
        this.index = index;
        this.segmentCount = segmentCount;
        this.dataType = dataType;
        this.flags = flags;
    }

    protected HbsSegment(Parcel in) {
        this.id = in.readLong();
        // The array written by writeToParcel is never null, so a segment sent by this class reads
        // back with non-null data.
        this.data = in.createByteArray();
        this.segmentSize = in.readInt();
        this.index = in.readInt();
        this.segmentCount = in.readInt();
        this.dataType = in.readInt();
        this.flags = in.readInt();
    }

    public long getId() {
        return id;
    }

    /**
     * Same as getId: the payload all segments of one transfer share.
     */
    public long getUid() {
        return id;
    }

    public byte[] getData() {
        return data;
    }

    public int getSegmentSize() {
        return segmentSize;
    }

    public int getIndex() {
        return index;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public int getCount() {
        return segmentCount;
    }

    public int getDataType() {
        return dataType;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public int describeContents() {
        // Only plain values and a byte array are written, with no file descriptors, so no content
        // flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        // The fields are written in exactly the order the Parcel constructor reads them: id, data,
        // segment size, index, count, type, flags. Reordering either side shifts every later int.
        dest.writeLong(id);
        dest.writeByteArray(data);
        dest.writeInt(segmentSize);
        dest.writeInt(index);
        dest.writeInt(segmentCount);
        dest.writeInt(dataType);
        dest.writeInt(flags);
    }
}
