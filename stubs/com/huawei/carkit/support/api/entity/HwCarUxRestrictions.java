// Stand-in for com.huawei.carkit.support.api.entity.HwCarUxRestrictions of the phone maker's car kit
// (carkit), which no registry serves: the driving UX restrictions of a car (whether the UI must be
// optimised for driving, which restrictions are active, content limits, when they were set). A new
// instance has no restrictions.
package com.huawei.carkit.support.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HwCarUxRestrictions implements Parcelable {
    public static final Creator<HwCarUxRestrictions> CREATOR = new Creator<HwCarUxRestrictions>() {
        @Override
        public HwCarUxRestrictions createFromParcel(Parcel in) {
            HwCarUxRestrictions r = new HwCarUxRestrictions();
            r.requiresDistractionOptimization = in.readInt() != 0;
            r.activeRestrictions = in.readInt();
            r.timestamp = in.readLong();
            r.maxContentDepth = in.readInt();
            r.maxCumulativeContentItems = in.readInt();
            r.maxStringLength = in.readInt();
            return r;
        }

        @Override
        public HwCarUxRestrictions[] newArray(int size) {
            return new HwCarUxRestrictions[size];
        }
    };

    private boolean requiresDistractionOptimization;

    private int activeRestrictions;

    private long timestamp;

    private int maxContentDepth;

    private int maxCumulativeContentItems;

    private int maxStringLength;

    public HwCarUxRestrictions() {
    }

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

    public int getMaxRestrictedStringLength() {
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

    public static class Builder {
        private final HwCarUxRestrictions restrictions = new HwCarUxRestrictions();

        public Builder(boolean requiresDistractionOptimization, int activeRestrictions, long timestamp) {
            restrictions.requiresDistractionOptimization = requiresDistractionOptimization;
            restrictions.activeRestrictions = activeRestrictions;
            restrictions.timestamp = timestamp;
        }

        public Builder setMaxContentDepth(int depth) {
            restrictions.maxContentDepth = depth;
            return this;
        }

        public Builder setMaxCumulativeContentItems(int items) {
            restrictions.maxCumulativeContentItems = items;
            return this;
        }

        public Builder setMaxStringLength(int length) {
            restrictions.maxStringLength = length;
            return this;
        }

        public HwCarUxRestrictions build() {
            return restrictions;
        }
    }
}
