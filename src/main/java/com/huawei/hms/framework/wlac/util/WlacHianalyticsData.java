/*
 * Holds the key names used when reporting the wlac analytics event, and records a call's start and
 * end times so that its duration can be reported.
 */
package com.huawei.hms.framework.wlac.util;

public class WlacHianalyticsData {

    // params of different stages
    public static final String EVENT = "wlac";

    public static final String RESQUEST_TIME = "req_total_time";

    public static final String RESULT_CODE = "result_code";

    public static final String ACCELERATE_TYPE = "accelerateType";

    public static final String SIM_TYPE = "sim_type";

    public static final String NETWORK_TYPE = "network_type";

    public static final String TRANS_TYPE = "trans_type";

    public static final String STATUS_CODE = "accelerateStatus";
    public static final String ACCELERATE_CONTENT = "accelerate_content";

    public static final String ACCELERATED = "isAccelerated";

    public static final String TRACE_ID = "trace_Id";

    public static final String TOTAL_TIME = "total_time";

    public static final String ERROR_CODE = "error_code";
    public long callStart;

    public long callEnd;

    /**
     * Returns end minus start, in whatever unit the setters were given. For example, start 1000
     * and end 1450 give 450. If end was never set it is 0, so the result is the negated start.
     */
    public long getTotalTime() {
        return callEnd - callStart;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public void setCallEnd(long callEnd) {
        this.callEnd = callEnd;
    }
}
