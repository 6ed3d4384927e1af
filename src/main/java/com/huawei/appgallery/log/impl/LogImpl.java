/*
 * Process-wide logging hub. init stores the param, initialises each configured node and then
 * publishes the node list. println optionally formats a full line and passes it to every node. The
 * param and the list are volatile and replaced as a whole, so each call reads one snapshot without
 * locking. When there are no nodes, lines go to Log.LOGCAT_NODE.
 */
package com.huawei.appgallery.log.impl;

import android.content.Context;

import com.huawei.appgallery.log.Log;
import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the log parameters given to Log.init and hands each line to the configured nodes.
 * Before init, lines go to logcat only.
 */
public final class LogImpl {
    private static final LogImpl INSTANCE = new LogImpl();

    /**
     * Null until init receives a non-null param.
     */
    private volatile LogParam mLogParam;

    /**
     * Only ever replaced, never changed in place, so println can iterate it without a lock.
     */
    private volatile List<LogNode> mNodes = new ArrayList<>();

    private LogImpl() {
    }

    public static LogImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two inits cannot interleave. A null param is ignored and leaves the earlier
     * setup in place.
     */
    public synchronized void init(Context context, LogParam logParam) {
        if (logParam == null) {
            return;
        }
        mLogParam = logParam;
        // The nodes are copied into a fresh list. This keeps later changes to the param's list
        // away from the published one.
        List<LogNode> nodes = new ArrayList<>();
        if (logParam.getLogNodeList() != null) {
            nodes.addAll(logParam.getLogNodeList());
        }
        for (LogNode node : nodes) {
            node.init(context, logParam);
        }
        mNodes = nodes;
    }

    public LogParam getLogParam() {
        return mLogParam;
    }

    /**
     * Level below which lines are dropped: the init level, or debug (3) before init.
     */
    public int getLevel() {
        LogParam param = mLogParam;
        return param == null ? 3 : param.getLevel();
    }

    public void println(int level, String tag, String info, Throwable throwable) {
        LogParam param = mLogParam;
        String buildLog = null;
        // A line is built only when the param asks for it. Otherwise nodes receive null, and
        // FileNode then skips the line.
        if (param != null && param.isBuildLogLine()) {
            buildLog = buildLine(level, tag, info, param.isTraceStack());
        }
        List<LogNode> nodes = mNodes;
        if (nodes.isEmpty()) {
            Log.LOGCAT_NODE.println(buildLog, level, tag, info, throwable);
            return;
        }
        for (LogNode node : nodes) {
            node.println(buildLog, level, tag, info, throwable);
        }
    }

    /**
     * Example: level 4, tag "Net" and info "ok" give "<timestamp> I/Net: ok". With stack tracing
     * on, "[File.java:42] " is inserted after the colon.
     */
    private static String buildLine(int level, String tag, String info, boolean traceStack) {
        StringBuilder sb = new StringBuilder();
        sb.append(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", java.util.Locale.US)
            .format(new java.util.Date()));
        sb.append(' ').append(levelName(level)).append('/').append(tag).append(": ");
        if (traceStack) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // The fixed index assumes a fixed depth of logging calls above this method, so adding
            // or removing a wrapper layer changes which frame is shown.
            if (stack.length > 6) {
                sb.append('[').append(stack[6].getFileName()).append(':').append(stack[6].getLineNumber()).append("] ");
            }
        }
        sb.append(info);
        return sb.toString();
    }

    /**
     * Maps android.util.Log priorities 2 to 6 to their letters. Any other value prints as its
     * number, so 7 gives "7".
     */
    static String levelName(int level) {
        switch (level) {
            case 2:
                return "V";
            case 3:
                return "D";
            case 4:
                return "I";
            case 5:
                return "W";
            case 6:
                return "E";
            default:
                return String.valueOf(level);
        }
    }
}
