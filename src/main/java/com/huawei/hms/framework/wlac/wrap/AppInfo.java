/*
 * Holds per-app acceleration parameters (device certificate, key value, source IP and a session
 * duration) as a mutable bean that callers can copy with clone. String fields start at "-1",
 * except sourceIp, which starts null.
 */
package com.huawei.hms.framework.wlac.wrap;

import com.huawei.hms.framework.common.Logger;

public class AppInfo implements Cloneable {
    private static final String TAG = "AppInfo";

    /**
     * 设备证书
     */
    private String deviceCertificate = "-1";

    /**
     * duration < 6 则使用默认时间
     */
    private int duration = 1800;

    private String keyAtestation = "-1";

    /**
     * 源ip地址
     */
    private String sourceIp;

    /**
     * Object.clone makes a field-by-field copy; every field is a String or an int, so the copy
     * shares no mutable state with the original.
     */
    @Override
    public AppInfo clone() throws CloneNotSupportedException {
        Object clone = super.clone();
        if (clone instanceof AppInfo) {
            return (AppInfo) clone;
        }
        throw new AssertionError();
    }

    public String getDeviceCertificate() {
        return deviceCertificate;
    }

    public int getDuration() {
        return duration;
    }

    public String getKeyAtestation() {
        return keyAtestation;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setDeviceCertificate(String deviceCertificate) {
        this.deviceCertificate = deviceCertificate;
    }

    /**
     * Values below 6 are logged and dropped, so the field keeps its last accepted value, which is
     * 1800 if it was never set; for example, setDuration(5) leaves 1800 and setDuration(6) stores
     * 6.
     */
    public void setDuration(int duration) {
        if (duration < 6) {
            Logger.i(TAG, "the duration is samller than 180*2,and use default");
            return;
        }
        this.duration = duration;
    }

    public void setKeyAtestation(String keyAtestation) {
        this.keyAtestation = keyAtestation;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }
}
