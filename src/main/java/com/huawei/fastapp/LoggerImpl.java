package com.huawei.fastapp;

/**
 * Where RecordLogger records end up: keeps the level, global tag and size settings, and writes the
 * records that pass the level.
 */
public abstract class LoggerImpl {
    private volatile boolean debugMode;

    private volatile String globalTag;

    private volatile LogPriority logLevel = LogPriority.DEBUG;

    private volatile long maxLength;

    public String getGlobalTag() {
        return globalTag;
    }

    public void setGlobalTag(String globalTag) {
        this.globalTag = globalTag;
    }

    public void setLogLevel(LogPriority logLevel) {
        this.logLevel = logLevel == null ? LogPriority.NONE : logLevel;
    }

    /**
     * The level in force for the tag; the default when no level is set.
     */
    public LogPriority getLevel(String tag, LogPriority defaultLevel) {
        LogPriority current = logLevel;
        return current == null ? defaultLevel : current;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugEnabled() {
        return debugMode;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public boolean isEnabled() {
        return logLevel != LogPriority.NONE;
    }

    public boolean isLoggable(String tag, LogPriority level) {
        return isEnabled() && level != null && level.getLevel() >= logLevel.getLevel();
    }

    /**
     * Writes the record when its level passes.
     */
    public void log(RecordLogger record) {
        if (record != null && isLoggable(record.tag, record.level)) {
            write(record);
        }
    }

    public abstract void write(RecordLogger record);
}
