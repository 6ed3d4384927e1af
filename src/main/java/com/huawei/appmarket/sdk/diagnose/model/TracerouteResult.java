/*
 * A plain value holder for one traceroute hop: an address, a hostname, the elapsed time and an IP.
 * TraceDiagnose fills address with the ping command it ran and hostname with the raw ping output.
 */
package com.huawei.appmarket.sdk.diagnose.model;

public class TracerouteResult {

    private String address;

    private String hostname;

    private float elapsedTime;

    private String ip;

    public TracerouteResult() {
    }

    public String getAddress() {
        return address;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public String getHostname() {
        return hostname;
    }

    @Override
    public String toString() {
        // Only ip and elapsedTime appear here, under the label "TracerouteContainer".
        return "TracerouteContainer [ip=" + this.ip + ", elapsedTime=" + elapsedTime + "]";
    }

    /**
     * TraceDiagnose uses this constructor and passes the command string, the ping output, the
     * parsed IP and the measured time, in that order.
     */
    public TracerouteResult(String address, String hostname, String ip, float elapsedTime) {
        this.address = address;
        this.hostname = hostname;
        this.ip = ip;
        this.elapsedTime = elapsedTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setElapsedTime(float elapsedTime) {
        this.elapsedTime = elapsedTime;
    }


}
