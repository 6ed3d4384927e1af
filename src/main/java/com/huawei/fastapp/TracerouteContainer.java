/*
 * Plain data holder for one traceroute hop, its IP, host, domain and elapsed time, filled either
 * through the full constructor or through setters.
 */
package com.huawei.fastapp;

public class TracerouteContainer {
    private String domain;
    private float elapsedTime;
    private String host;
    private String ip;

    /**
     * The no-argument form leaves all strings null and elapsedTime at 0.0 until the setters run.
     */
    public TracerouteContainer() {
    }

    public TracerouteContainer(String ip, String host, String domain, float elapsedTime) {
        this.ip = ip;
        this.host = host;
        this.domain = domain;
        this.elapsedTime = elapsedTime;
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

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setElapsedTime(float f) {
        this.elapsedTime = f;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        // The string shows the domain field under the ip label together with the elapsed time;
        // host and the ip field are not included.
        return "TracerouteContainer [ip=" + this.domain + ", elapsedTime=" + this.elapsedTime + "]";
    }
}
