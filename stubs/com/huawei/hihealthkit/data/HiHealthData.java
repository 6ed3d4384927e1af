// Stand-in for com.huawei.hihealthkit.data.HiHealthData of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealthkit.data;

import com.huawei.hihealth.device.HiHealthDeviceInfo;

/**
 * A health record: its data type, time span and source device.
 */
public class HiHealthData {
    private int type;

    private long startTime;

    private long endTime;

    private HiHealthDeviceInfo sourceDevice;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public HiHealthDeviceInfo getSourceDevice() {
        return sourceDevice;
    }

    public void setSourceDevice(HiHealthDeviceInfo sourceDevice) {
        this.sourceDevice = sourceDevice;
    }
}
