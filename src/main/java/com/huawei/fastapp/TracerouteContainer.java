package com.huawei.fastapp;

/**
 * One traceroute result: address, host name, domain and elapsed time.
 */
public class TracerouteContainer {
    private String domain;
    private float elapsedTime;
    private String host;
    private String ip;

    /**
     * Leaves all strings null and elapsed time 0.
     */
    public TracerouteContainer() {
    }

    /**
     * Argument order is ip, host, domain, then elapsed time.
     */
    public TracerouteContainer(String str, String str2, String str3, float f) {
        this.ip = str;
        this.host = str2;
        this.domain = str3;
        this.elapsedTime = f;
    }

    public String getIp() {
        return this.ip;
    }

    public float getElapsedTime() {
        return this.elapsedTime;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getHost() {
        return this.host;
    }

    public void setIp(String str) {
        this.ip = str;
    }

    public void setElapsedTime(float f) {
        this.elapsedTime = f;
    }

    public void setDomain(String str) {
        this.domain = str;
    }

    public void setHost(String str) {
        this.host = str;
    }

    @Override
    public String toString() {
        return "TracerouteContainer [ip=" + this.domain + ", elapsedTime=" + this.elapsedTime + "]";
    }
}
