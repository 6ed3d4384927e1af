package com.huawei.appmarket.sdk.log.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the log writers: keeps the minimum level, the debug switch and an optional log file
 * (with its size limit) to which dispatch appends the formatted lines.
 */
public abstract class BaseLogNode {
    private static final String TAG = "BaseLogNode";

    private String logPath;

    private long maxBufferSize;

    private LogLevel level = LogLevel.DEBUG;

    private boolean debugMode;

    protected BaseLogNode(String logPath, long maxBufferSize) {
        this.logPath = logPath;
        this.maxBufferSize = maxBufferSize;
    }

    public abstract void write(LogRecord record);

    public boolean isLoggable(String tag, LogLevel level) {
        return checkLoggable(tag, level);
    }

    protected boolean checkLoggable(String tag, LogLevel logLevel) {
        if (logLevel == null) {
            return false;
        }
        LogLevel min = getLevelConfig(tag, LogLevel.DEBUG);
        return logLevel == LogLevel.OUT || (min != LogLevel.NONE && logLevel.getPriority() >= min.getPriority());
    }

    /**
     * The level set for a tag: one level for all tags here, or def when none was set.
     */
    public LogLevel getLevelConfig(String tag, LogLevel def) {
        return level == null ? def : level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Whether debug output is on.
     */
    public boolean isActive() {
        return debugMode;
    }

    public String getTag() {
        return TAG;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setMaxBufferSize(long maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }

    public long getMaxBufferSize() {
        return maxBufferSize;
    }

    /**
     * Appends a line to the log file, when a log path is set; the file starts again once it
     * passes the size limit.
     */
    protected void dispatch(String tag, LogLevel logLevel, String text) {
        String path = logPath;
        if (path == null || path.isEmpty() || text == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        boolean append = maxBufferSize <= 0 || file.length() < maxBufferSize;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(text);
            writer.write('\n');
        } catch (IOException e) {
            android.util.Log.w(TAG, "write log file failed");
        }
    }
}
