/*
 * Times one DNS resolution and sends the result to Hianalytics. resolveStart stamps
 * System.nanoTime. resolveEnd or resolveFail turns the gap into whole milliseconds, logs it and
 * calls reportData. reportData builds one DnsHianalyticsData record from the resolver's domain,
 * source and trigger type, the resolved IPs, the network type and the listener's type string.
 * DefaultFactory numbers its listeners from 1, so the callId in log lines tells concurrent
 * resolutions apart.
 */
package com.huawei.hms.framework.network.restclient.hwhttp.dns.log;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DNManager;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsResult;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.DnsUtil;
import com.huawei.hms.framework.network.restclient.hwhttp.dns.dnresolver.DNResolver;
import com.huawei.hms.framework.network.util.ContextUtil;

import java.util.concurrent.atomic.AtomicLong;

/**
 * dns metrix.
 *
 */
public class DefaultDnsEventListener extends DnsEventListener {
    private static final String TAG = "DefaultDnsEventListener";

    /**
     * Sequence number from DefaultFactory; it appears only in the verbose log lines.
     */
    private long callId;

    /**
     * Zero until resolveStart runs, and both end paths measure from it, so resolveStart has to
     * come first for totalTime to be a real duration.
     */
    private long callStartNanos;

    /**
     * Whole milliseconds: 2,750,000 ns of elapsed time divides by 1,000,000 to 2, and the fraction
     * is dropped.
     */
    private long totalTime;

    /**
     * Stays the empty string unless a successful result carried IPs, so a failed resolution
     * reports ip as "".
     */
    private String ips = "";

    /**
     * Reported as if_name; the default factory uses dns_resolve.
     */
    String type;

    private DefaultDnsEventListener(DNResolver dnResolver, long callId, String type) {
        this.dnResolver = dnResolver;
        this.callId = callId;
        this.type = type;
    }

    private void printElapsedTime(String event) {
        Logger.v(TAG, "callId = %d / %s: ElapsedTime = %s", this.callId, event,
            (System.nanoTime() - this.callStartNanos) / 1000000);
    }

    private void setResolveIP(DnsResult dnsResult) {
        // When DnsUtil reports the list empty, ips keeps its previous value.
        if (!DnsUtil.isIpListEmpty(dnsResult)) {
            ips = dnsResult.getIpList().toString();
        }
    }

    /**
     * dns report
     */
    public void reportData() {
        // Returns before anything is collected when reporting is off for the application context.
        if (!HianalyticsHelper.getInstance().isEnableReport(ContextUtil.getContext())) {
            Logger.d(TAG, "HianalyticsHelper report disable");
            return;
        }
        DnsHianalyticsData analyticsData = new DnsHianalyticsData();
        analyticsData.put("domain", dnResolver.getDomain())
            .put("total_time", totalTime)
            .put("ip", ips)
            .put("network_type", NetworkUtil.getNetworkType(ContextUtil.getContext()))
            .put("resolver_source",
                DNManager.getInstance().getResolverAlph(dnResolver.getSource()))
            .put("trigger_type", dnResolver.getTriggerType())
            .put("if_name", type);
        HianalyticsHelper.getInstance().onEvent(analyticsData.get());
    }

    /**
     * resolve end.
     */
    @Override
    public void resolveEnd(DnsResult dnsResult) {
        totalTime = (System.nanoTime() - this.callStartNanos) / 1000000;
        setResolveIP(dnsResult);
        printElapsedTime("resolveEnd");
        reportData();
    }

    /**
     * resolve fail.
     */
    @Override
    public void resolveFail(Exception e) {
        // No IPs are recorded here, and the log line reuses the resolveEnd label.
        totalTime = (System.nanoTime() - this.callStartNanos) / 1000000;
        printElapsedTime("resolveEnd");
        reportData();
    }

    /**
     * resolve start.
     */
    @Override
    public void resolveStart() {
        this.callStartNanos = System.nanoTime();
        printElapsedTime("resolveStart");
    }

    /**
     * factory.
     */
    public static class DefaultFactory implements Factory {
        /**
         * Shared by every listener this factory creates; getAndIncrement gives each create call a
         * distinct id (1, 2, 3 and so on), even across threads.
         */
        final AtomicLong nextCallId = new AtomicLong(1L);
        String type;

        public DefaultFactory() {
            type = "dns_resolve";
        }

        public DefaultFactory(String type) {
            this.type = type;
        }

        @Override
        public DnsEventListener create(DNResolver dnResolver) {
            long callId = this.nextCallId.getAndIncrement();
            return new DefaultDnsEventListener(dnResolver, callId, type);
        }
    }

    /**
     * Set in the constructor; reportData reads the domain, source and trigger type from it.
     */
    public DNResolver dnResolver;
}
