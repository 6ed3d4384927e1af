/*
 * Base carrier for an acceleration request: the callback to notify, the app and server info sent
 * to the server, report data, and the countdown length that AccelerateTimeout.enter() reads.
 */
package com.huawei.hms.framework.wlac.acce;

import com.huawei.hms.framework.wlac.util.WlacHianalyticsData;
import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.AppInfo;
import com.huawei.hms.framework.wlac.wrap.ServerInfo;

import java.util.concurrent.TimeUnit;

public class Timeout {

    private AccelerationCallBack callBack;

    private long timeoutMillis;

    private AppInfo appInfo;

    /**
     * The handler rewrites its destIp and serverDomain in place when merging or removing IPs.
     */
    private ServerInfo serverInfo;

    private WlacHianalyticsData reportData;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AccelerationCallBack getCallBack() {
        return callBack;
    }

    public WlacHianalyticsData getReportData() {
        return reportData;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setCallBack(AccelerationCallBack callBack) {
        this.callBack = callBack;
    }

    public void setReportData(WlacHianalyticsData reportData) {
        this.reportData = reportData;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    /**
     * Converts to milliseconds and returns this for chaining; a negative time or null unit throws
     * IllegalArgumentException, so the duration afterRequest passes after subtracting 3 must stay
     * non-negative.
     */
    public Timeout timeout (long time, TimeUnit timeUnit) {
        if (time < 0L) {
            throw new IllegalArgumentException("timeout < 0: " + time);
        }
        if (timeUnit == null) {
            throw new IllegalArgumentException("unit == null");
        }
        this.timeoutMillis = timeUnit.toMillis(time);
        return this;
    }
}
