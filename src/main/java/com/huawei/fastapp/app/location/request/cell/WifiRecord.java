/*
 * Holds one Wi-Fi observation: a Long mac value, an Integer rssi and a Long timestamp, bound by
 * Gson to keys of the same names; unset fields stay null and Gson omits them by default.
 */
package com.huawei.fastapp.app.location.request.cell;

import com.google.gson.annotations.SerializedName;

public class WifiRecord {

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

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }
}
