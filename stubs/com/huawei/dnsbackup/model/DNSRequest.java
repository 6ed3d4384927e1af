// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.model.DNSRequest, a host to resolve.
package com.huawei.dnsbackup.model;

public class DNSRequest {
    private String domain;

    private String failedIp;

    private String failReason;

    private int timeout;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFailedIp() {
        return failedIp;
    }

    public void setFailedIp(String failedIp) {
        this.failedIp = failedIp;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
