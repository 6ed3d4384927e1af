// Stand-in for com.huawei.hihealth.device.HiHealthDeviceInfo of the phone maker's health kit, which no registry serves.
// It answers as a device without the health service does.
package com.huawei.hihealth.device;

/**
 * A health device: unique code, name and model.
 */
public class HiHealthDeviceInfo {
    private String deviceUniqueCode;

    private String deviceName;

    private String deviceModel;

    public HiHealthDeviceInfo() {
    }

    public HiHealthDeviceInfo(String deviceUniqueCode, String deviceName, String deviceModel) {
        this.deviceUniqueCode = deviceUniqueCode;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
    }

    public String getDeviceUniqueCode() {
        return deviceUniqueCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }
}
