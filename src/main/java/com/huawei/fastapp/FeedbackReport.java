/*
 * Describes one feedback entry: a key, a result text, a numeric code, a version and a start/end
 * timestamp pair. The entry is rendered as an insertion-ordered string map for reporting. The
 * outer class only hosts the nested type.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;

public class FeedbackReport {

    /**
     * Feedback entry
     *
     */
    public static class FeedbackEntry {
        private String version;

        private String key;

        private String result;

        private int code;

        private long startTime;

        private long endTime;

        /**
         * The parameters are in a different order from the fields: key, result, code and version
         * come first, then the start and end times.
         */
        public FeedbackEntry(String key, String result, int code, String version, long startTime, long endTime) {
            this.version = version;
            this.key = key;
            this.result = result;
            this.code = code;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        /**
         * to Map
         *
         * @return map
         */
        public LinkedHashMap<String, String> toMap() {
            // A LinkedHashMap keeps insertion order, so a caller that iterates the map sees
            // feedbackVersion, key, startTS, endTS, time, code and result in that order.
            LinkedHashMap<String, String> entry = new LinkedHashMap<String, String>();
            entry.put("feedbackVersion", version);
            entry.put("key", key);
            entry.put("startTS", String.valueOf(startTime));
            entry.put("endTS", String.valueOf(endTime));
            // The duration is worked out from the current fields each time this is called. For
            // example, a start of 1000 and an end of 1250 give "250". It comes out negative if the
            // end time is earlier than the start time.
            entry.put("time", String.valueOf(endTime - startTime));
            entry.put("code", Integer.toString(code));
            // The result and the version are stored as they are, so a null value stays null in the
            // map.
            entry.put("result", result);
            return entry;
        }

        public int getCode() {
            return code;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getVersion() {
            return version;
        }

        public String getKey() {
            return key;
        }

        public String getResult() {
            return result;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

    }

}
