// Stand-in for com.huawei.hihealthkit.data.HiHealthPointData of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data;

/**
 * A single-value health record with its unit.
 */
public class HiHealthPointData extends HiHealthData {
    private int value;

    private int pointUnit;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getPointUnit() {
        return pointUnit;
    }

    public void setPointUnit(int pointUnit) {
        this.pointUnit = pointUnit;
    }
}
