// Stands in for the maker's scan kit (com.huawei.hms.ml.scan / hmsscankit): ml.scan.HmsScan, one decoded barcode.
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds and parcels only a code's raw text, bytes, format and zoom; the scan kit's HmsScan also
 * carries a display result and corner points.
 */
public class HmsScan extends HmsScanBase implements Parcelable {
    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString(), in.createByteArray(), in.readInt(), in.readInt());
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };

    private final String originalValue;

    private final byte[] originValueByte;

    private final int scanType;

    private final int zoomValue;

    public HmsScan(String originalValue, byte[] originValueByte, int scanType, int zoomValue) {
        this.originalValue = originalValue;
        this.originValueByte = originValueByte;
        this.scanType = scanType;
        this.zoomValue = zoomValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public byte[] getOriginValueByte() {
        return originValueByte;
    }

    public int getScanType() {
        return scanType;
    }

    public int getZoomValue() {
        return zoomValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeByteArray(originValueByte);
        dest.writeInt(scanType);
        dest.writeInt(zoomValue);
    }
}
