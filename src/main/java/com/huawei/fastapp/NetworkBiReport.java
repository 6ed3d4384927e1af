package com.huawei.fastapp;

/**
 * The analytics record of one server call: the same record as BiReportEvent's.
 */
public class NetworkBiReport {
    public static class BiEventData extends BiReportEvent.BiEventData {
        public BiEventData(String api, String server, int statusCode, int resultCode, String message,
            long startTime, long reportTime) {
            super(api, server, statusCode, resultCode, message, startTime, reportTime);
        }
    }

}
