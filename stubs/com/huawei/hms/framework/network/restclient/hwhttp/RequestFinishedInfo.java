// Stands in for the maker's older network kit (com.huawei.hms.framework.network.restclient): hwhttp.RequestFinishedInfo, the timings of a request that ran.
package com.huawei.hms.framework.network.restclient.hwhttp;

public class RequestFinishedInfo {
    private final MetricsRealTime metricsRealTime;

    RequestFinishedInfo(long startTime, long endTime) {
        this.metricsRealTime = new MetricsRealTime(startTime, endTime);
    }

    public MetricsRealTime getMetricsRealTime() {
        return metricsRealTime;
    }

    public static class MetricsRealTime {
        private final long startTime;

        private final long endTime;

        MetricsRealTime(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getCallStartTime() {
            return startTime;
        }

        public long getCallEndTime() {
            return endTime;
        }

        public long getTotalTime() {
            return endTime - startTime;
        }
    }
}
