/*
 * Gson maps the JSON keys "mac", "rssi" and "timestamp" to these fields through @SerializedName,
 * so renaming a field leaves the JSON format unchanged. Boxed types let an absent key stay null
 * instead of becoming 0.
 */
package com.huawei.fastapp;

import com.google.gson.annotations.SerializedName;

/**
 * Signal Sample Value.
 */
public class SignalSample {
    @SerializedName("mac")
    private Long mac;

    @SerializedName("rssi")
    private Integer rssi;

    @SerializedName("timestamp")
    private Long timestamp;

    public Long getMac() {
        return mac;
    }

    public Integer getRssi() {
        return rssi;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setMac(Long mac) {
        this.mac = mac;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
