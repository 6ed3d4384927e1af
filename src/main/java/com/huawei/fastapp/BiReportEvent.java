package com.huawei.fastapp;

public class BiReportEvent {
    /**
     * One server call for the analytics report: the api, the server, the status and result codes,
     * the result message, when the call started and when it was reported.
     */
    public static class BiEventData {
        private final String api;

        private final String server;

        private final int statusCode;

        private final int resultCode;

        private final String message;

        private final long startTime;

        private final long reportTime;

        public BiEventData(String api, String server, int statusCode, int resultCode, String message,
            long startTime, long reportTime) {
            this.api = api;
            this.server = server;
            this.statusCode = statusCode;
            this.resultCode = resultCode;
            this.message = message;
            this.startTime = startTime;
            this.reportTime = reportTime;
        }

        public String getApi() {
            return api;
        }

        public String getServer() {
            return server;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getMessage() {
            return message;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getReportTime() {
            return reportTime;
        }
    }

}
