// Stand-in for com.huawei.carkit.support.v1.api.HwCarUxRestrictions2 of the phone maker's car kit (carkit), which no registry serves:
// the driving UX restrictions as the V1 car service sends them (parcelled). A new instance has no restrictions.
package com.huawei.carkit.support.v1.api;

import android.os.Parcel;
import android.os.Parcelable;

public class HwCarUxRestrictions2 implements Parcelable {
    public static final Creator<HwCarUxRestrictions2> CREATOR = new Creator<HwCarUxRestrictions2>() {
        @Override
        public HwCarUxRestrictions2 createFromParcel(Parcel in) {
            HwCarUxRestrictions2 r = new HwCarUxRestrictions2();
            r.requiresDistractionOptimization = in.readInt() != 0;
            r.activeRestrictions = in.readInt();
            r.timestamp = in.readLong();
            r.maxContentDepth = in.readInt();
            r.maxCumulativeContentItems = in.readInt();
            r.maxStringLength = in.readInt();
            return r;
        }

        @Override
        public HwCarUxRestrictions2[] newArray(int size) {
            return new HwCarUxRestrictions2[size];
        }
    };

    private boolean requiresDistractionOptimization;

    private int activeRestrictions;

    private long timestamp;

    private int maxContentDepth;

    private int maxCumulativeContentItems;

    private int maxStringLength;

    public boolean isRequiresDistractionOptimization() {
        return requiresDistractionOptimization;
    }

    public int getActiveRestrictions() {
        return activeRestrictions;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getMaxContentDepth() {
        return maxContentDepth;
    }

    public int getMaxCumulativeContentItems() {
        return maxCumulativeContentItems;
    }

    public int getMaxStringLength() {
        return maxStringLength;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requiresDistractionOptimization ? 1 : 0);
        dest.writeInt(activeRestrictions);
        dest.writeLong(timestamp);
        dest.writeInt(maxContentDepth);
        dest.writeInt(maxCumulativeContentItems);
        dest.writeInt(maxStringLength);
    }
}
