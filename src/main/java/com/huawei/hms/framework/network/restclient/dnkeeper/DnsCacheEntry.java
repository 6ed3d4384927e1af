/*
 * Holds one cached DNS lookup: the resolved DnsResult, when it was last updated, whether a query
 * is still running and the Future of that query. It only stores and returns these values; callers
 * keep any rules on them.
 */
package com.huawei.hms.framework.network.restclient.dnkeeper;

import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult;

import java.util.concurrent.Future;

public class DnsCacheEntry {
    private DnsResult dnsResult;

    // true : querying false: queryEnd
    private boolean querying = false;

    /**
     * update time
     */
    private long timestamp = 0;

    private Future future;

    public DnsCacheEntry() {
        // Starts with an empty DnsResult rather than null, so getDnsResult returns non-null until
        // setDnsResult is given null.
        dnsResult = new DnsResult();
    }

    /**
     * getter dnsResult
     * @return dnsResult
     */
    public DnsResult getDnsResult() {
        return dnsResult;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDnsResult(DnsResult dnsResult) {
        this.dnsResult = dnsResult;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public void setQuerying(boolean querying) {
        this.querying = querying;
    }

    public Future getFuture() {
        return future;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isQuerying() {
        return querying;
    }
}
