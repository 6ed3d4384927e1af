/*
 * Holds the measurements for one HTTP request: its URL, domain, IP and protocol, millisecond
 * timestamps for each phase from DNS lookup to response body, byte counts and a retry counter.
 * Other code fills it through the setters and reads it back through the getters, and a timestamp
 * of 0 means the phase was never recorded. Only getRequestBodyEndTime goes through checkData.
 * checkData reports the current wall-clock time for a body that has started but has no end yet, so
 * an unfinished upload measures up to now.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.model;

/**
 * event time.
 *
 */
public class ReqInfo {
    /**
     * Returns endTime unchanged except when a start was recorded but no end. Start 1000 with end 0
     * gives System.currentTimeMillis(). Start 0 with end 0 gives 0. Start 1000 with end 1500 gives
     * 1500.
     */
    public long checkData(long startTime, long endTime) {
        long time = endTime;
        // The substituted value comes from System.currentTimeMillis, so the start needs to be on
        // the same epoch-millisecond scale for a subtraction against it to make sense.
        if (startTime != 0L && endTime == 0L) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    public long getCallEndTime() {
        return callEndTime;
    }

    public long getCallStartTime() {
        return callStartTime;
    }

    /**
     * Returns the raw field, so a connect that started but never finished reads as 0 here, unlike
     * the request-body end time.
     */
    public long getConnectEndTime() {
        return connectEndTime;
    }

    public long getConnectStartTime() {
        return connectStartTime;
    }

    public long getConnectionAcquiredTime() {
        return connectionAcquiredTime;
    }

    public long getConnectionReleasedTime() {
        return connectionReleasedTime;
    }

    public long getDnsEndTime() {
        return dnsEndTime;
    }

    public long getDnsStartTime() {
        return dnsStartTime;
    }

    public String getDomain() {
        return domain;
    }

    public String getIp() {
        return ip;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProtocolImpl() {
        return protocolImpl;
    }

    /**
     * A started body with no recorded end reports the current time, so repeated calls give growing
     * values until a nonzero end is stored.
     */
    public long getRequestBodyEndTime() {
        return checkData(requestBodyStartTime, requestBodyEndTime);
    }

    public long getRequestBodyStartTime() {
        return requestBodyStartTime;
    }

    public long getRequestByteCount() {
        return requestByteCount;
    }

    public long getRequestHeadersEndTime() {
        return requestHeadersEndTime;
    }

    public long getRequestHeadersStartTime() {
        return requestHeadersStartTime;
    }

    /**
     * No checkData fallback here: a missing response body end stays 0.
     */
    public long getResponseBodyEndTime() {
        return responseBodyEndTime;
    }

    public long getResponseBodyStartTime() {
        return responseBodyStartTime;
    }

    public long getResponseByteCount() {
        return responseByteCount;
    }

    public long getResponseHeadersEndTime() {
        return responseHeadersEndTime;
    }

    public long getResponseHeadersStartTime() {
        return responseHeadersStartTime;
    }

    /**
     * Changed only by increaseRetryTime; there is no setter, so it grows from its default of 0.
     */
    public int getRetryTime() {
        return retryTime;
    }

    public long getSecureConnectEndTime() {
        return secureConnectEndTime;
    }

    public long getSecureConnectStartTime() {
        return secureConnectStartTime;
    }

    public String getUrl() {
        return url;
    }

    public void increaseRetryTime() {
        this.retryTime++;
    }

    public void setCallEndTime(long callEndTime) {
        this.callEndTime = callEndTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public void setConnectEndTime(long connectEndTime) {
        this.connectEndTime = connectEndTime;
    }

    public void setConnectStartTime(long connectStartTime) {
        this.connectStartTime = connectStartTime;
    }

    public void setConnectionAcquiredTime(long connectionAcquiredTime) {
        this.connectionAcquiredTime = connectionAcquiredTime;
    }

    public void setConnectionReleasedTime(long connectionReleasedTime) {
        this.connectionReleasedTime = connectionReleasedTime;
    }

    public void setDnsEndTime(long dnsEndTime) {
        this.dnsEndTime = dnsEndTime;
    }

    public void setDnsStartTime(long dnsStartTime) {
        this.dnsStartTime = dnsStartTime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setProtocolImpl(String protocolImpl) {
        this.protocolImpl = protocolImpl;
    }

    /**
     * Storing 0 after a nonzero start brings back the current-time fallback in
     * getRequestBodyEndTime.
     */
    public void setRequestBodyEndTime(long requestBodyEndTime) {
        this.requestBodyEndTime = requestBodyEndTime;
    }

    /**
     * Once this is nonzero, checkData treats a zero end time as still running.
     */
    public void setRequestBodyStartTime(long requestBodyStartTime) {
        this.requestBodyStartTime = requestBodyStartTime;
    }

    public void setRequestByteCount(long requestByteCount) {
        this.requestByteCount = requestByteCount;
    }

    public void setRequestHeadersEndTime(long requestHeadersEndTime) {
        this.requestHeadersEndTime = requestHeadersEndTime;
    }

    public void setRequestHeadersStartTime(long requestHeadersStartTime) {
        this.requestHeadersStartTime = requestHeadersStartTime;
    }

    public void setResponseBodyEndTime(long responseBodyEndTime) {
        this.responseBodyEndTime = responseBodyEndTime;
    }

    public void setResponseBodyStartTime(long responseBodyStartTime) {
        this.responseBodyStartTime = responseBodyStartTime;
    }

    public void setResponseByteCount(long responseByteCount) {
        this.responseByteCount = responseByteCount;
    }

    public void setResponseHeadersEndTime(long responseHeadersEndTime) {
        this.responseHeadersEndTime = responseHeadersEndTime;
    }

    public void setResponseHeadersStartTime(long responseHeadersStartTime) {
        this.responseHeadersStartTime = responseHeadersStartTime;
    }

    public void setSecureConnectEndTime(long secureConnectEndTime) {
        this.secureConnectEndTime = secureConnectEndTime;
    }

    public void setSecureConnectStartTime(long secureConnectStartTime) {
        this.secureConnectStartTime = secureConnectStartTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url; // request url

    private String domain; // request domain name

    private String ip; // request ip

    private String protocol;

    private String protocolImpl;

    private long dnsStartTime; // dns start request time(ms)

    private long dnsEndTime; // dns end request time(ms)

    private long connectStartTime; // connect start request time(ms)

    private long connectEndTime; // connect end request time(ms)

    private long connectionAcquiredTime; // connection Acquired request time(ms)

    private long connectionReleasedTime; // connection Released request time(ms)

    private long secureConnectStartTime; // secure connect start request time(ms)

    private long secureConnectEndTime; // secure connect end request time(ms)

    private long callStartTime; // call start request time(ms)

    private long callEndTime; // call end request time(ms)

    private long requestHeadersStartTime; // request headers start request time(ms)

    private long requestHeadersEndTime; // request headers end request time(ms)

    private long requestBodyStartTime; // request body start request time(ms)

    private long requestBodyEndTime; // request body end request time(ms)

    private long requestByteCount; // request byte count

    private long responseHeadersStartTime; // response headers start request time(ms)

    private long responseHeadersEndTime; // response headers end request time(ms)

    private long responseBodyStartTime; // response body start request time(ms)

    private long responseBodyEndTime; // response body end request time(ms)

    private long responseByteCount; // response byte count

    private int retryTime; // retry times
}
