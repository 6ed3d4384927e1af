package com.huawei.fastapp;

/**
 * 本地时间 服务器时间的缓存
 *
 */
public class TimeHolder {
    /**
     * Both values are 0 until their setter runs, and each setter updates only its own value.
     */
    private static long serverTime;

    private static long localTime;

    /**
     * When the protocol screen last closed (ms since epoch), 0 until it has closed once.
     */
    private static long lastCloseTime;

    public static long getServerTime() {
        return serverTime;
    }

    public static long getLocalTime() {
        return localTime;
    }

    public static void setServerTime(long serverTime) {
        TimeHolder.serverTime = serverTime;
    }

    public static void setLocalTime(long localTime) {
        TimeHolder.localTime = localTime;
    }

    public static long getLastCloseTime() {
        return lastCloseTime;
    }

    public static void setLastCloseTime(long lastCloseTime) {
        TimeHolder.lastCloseTime = lastCloseTime;
    }
}
