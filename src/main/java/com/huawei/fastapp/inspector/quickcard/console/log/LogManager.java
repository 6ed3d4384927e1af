/*
 * Keeps log entries in one static FIFO queue shared by every caller. addLog stamps each entry with
 * the current time and appends it, and getLogs returns the queue itself rather than a copy.
 */
package com.huawei.fastapp.inspector.quickcard.console.log;

import com.huawei.fastapp.inspector.log.InspectorLogger;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

public class LogManager {
    private static final String TAG = "LogManager";
    private static final int MAX_LOG_COUNT = 1000;
    private static final Queue<LogListBean> logQueue = new LinkedList<>();

    public static void addLog(int level, String tag, String msg) {
        // Once 1000 entries are held, the oldest is dropped before the new one is added, so the
        // size never exceeds 1000.
        if (logQueue.size() >= MAX_LOG_COUNT) {
            logQueue.poll();
        }
        LogListBean logListBean = new LogListBean(level, System.currentTimeMillis(), tag, msg);
        logQueue.add(logListBean);
    }

    public static void clearLogs() {
        InspectorLogger.debug(TAG, "clean");
        logQueue.clear();
    }

    public static Collection<LogListBean> getLogs() {
        return logQueue;
    }
}
