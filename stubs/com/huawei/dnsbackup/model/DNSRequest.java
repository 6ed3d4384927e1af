// Stands in for the maker's DNS backup SDK: com.huawei.dnsbackup.model.DNSRequest, with only the members this project calls.
// AUTOGEN
package com.huawei.dnsbackup.model;

public class DNSRequest {
    private String domain;
    private Object failedIp;
    private String failReason;
    private int timeout;

    public void setDomain(String a0) {
        this.domain = a0;
    }

    public void setFailedIp(Object a0) {
        this.failedIp = a0;
    }

    public void setFailReason(String a0) {
        this.failReason = a0;
    }

    public void setTimeout(int a0) {
        this.timeout = a0;
    }
}
