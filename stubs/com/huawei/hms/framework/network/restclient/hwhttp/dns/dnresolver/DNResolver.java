// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.hwhttp.dns.dnresolver.DNResolver, one resolution of a host name.
package com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver;

public class DNResolver {
    private final String domain;

    private final String source;

    private final int triggerType;

    public DNResolver(String domain, String source, int triggerType) {
        this.domain = domain;
        this.source = source;
        this.triggerType = triggerType;
    }

    public String getDomain() {
        return domain;
    }

    public String getSource() {
        return source;
    }

    public int getTriggerType() {
        return triggerType;
    }
}
