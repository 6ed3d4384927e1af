// Stands in for the maker's older network kit (com.huawei.hms.framework.network): restclient.hwhttp.dns.log.DnsEventListener, told how a resolution goes.
package com.huawei.hms.framework.network.restclient.hwhttp.dns.log;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult;

public abstract class DnsEventListener {
    public void resolveStart() {
    }

    public void resolveEnd(DnsResult dnsResult) {
    }

    public void resolveFail(Exception e) {
    }
}
