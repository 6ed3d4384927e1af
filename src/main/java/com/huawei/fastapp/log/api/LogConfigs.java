/*
 * Holds one immutable set of logging settings, made only through the nested Builder. The Builder
 * starts every field at a default and each setter returns the builder for chaining; build copies
 * every field into a new LogConfigs. Built objects therefore do not change when the builder is
 * changed or reused later. The getters only read the copied values, and toString prints a
 * multi-line summary for logs.
 */
package com.huawei.fastapp.log.api;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 快应用Logger配置类
 *
 */
public class LogConfigs {
    /**
     * Default tag, used when the builder's setLogTag is never called.
     */
    public static final String DEFAULT_LOG_TAG = "FastAPP";

    /**
     * 默认缓存数量，这里是50条
     */
    public static final int DEFAULT_MAX_LOG_CACHE = 50;
    public static final String DEFAULT_LOG_DIR = "fastappEngineLog";
    public static final int DEFAULT_MAX_LOG_FILE_COUNT = 2;
    /**
     * 1 * 1024 * 1024 = 1,048,576 bytes, one mebibyte per log file.
     */
    public static final long DEFAULT_MAX_LOG_FILE_LENGTH = 1 * 1024 * 1024;
    /**
     * Log.ERROR is the android.util.Log priority 6.
     */
    public static final int DEFAULT_TRACE_STACK_MIN_LEVEL = Log.ERROR;
    public static final int DEFAULT_TRACE_STACK_DEPTH = 7;   // 打印栈的信息
    /**
     * 默认的1秒写入文件
     */
    public static final int DEFAULT_FILE_WRITE_DELAY = 1000;
    /**
     * The platform line separator, so the toString output breaks lines as the running system
     * expects.
     */
    private static final String NEWLINE_CHAR = System.lineSeparator();
    /**
     * 是否在logcat中输出日志
     */
    private final boolean logPrintFlag;
    /**
     * 是否是测试版本.默认false.
     */
    private final boolean isBetaVersion;
    /**
     * 是否打印栈日志.默认false.
     */
    private final boolean traceStack;
    /**
     * 打印栈日志的最低level.默认为error.
     */
    private final int traceStackMinLevel;
    /**
     * 打印栈日志的深度.默认为7.
     */
    private final int traceStackDepth;
    /**
     * 日志tag
     * 默认为FastAPP
     */
    private final String logTag;
    /**
     * log的缓存数量
     */
    private final int maxLogCache;
    /**
     * 日志目录
     */
    private final String logDir;
    /**
     * 日志文件的最大数量
     */
    private final int maxLogFileCount;
    /**
     * 最大日志文件长度byte
     */
    private final long maxLogFileLength;
    /**
     * 写入文件的延迟
     */
    private final int fileWriteDelay;

    /**
     * Copies all eleven builder fields; the builder holds no reference to the result.
     */
    private LogConfigs(Builder builder) {
        logPrintFlag = builder.logPrintFlag;
        isBetaVersion = builder.isBetaVersion;
        traceStack = builder.traceStack;
        traceStackMinLevel = builder.traceStackMinLevel;
        traceStackDepth = builder.traceStackDepth;
        logTag = builder.logTag;
        maxLogCache = builder.maxLogCache;
        logDir = builder.logDir;
        maxLogFileCount = builder.maxLogFileCount;
        maxLogFileLength = builder.maxLogFileLength;
        fileWriteDelay = builder.fileWriteDelay;
    }

    public int getFileWriteDelay() {
        return fileWriteDelay;
    }

    public String getLogDir() {
        return logDir;
    }

    public boolean getLogPrintFlag() {
        return logPrintFlag;
    }

    public String getLogTag() {
        return logTag;
    }

    public int getMaxLogCache() {
        return maxLogCache;
    }

    public int getMaxLogFileCount() {
        return maxLogFileCount;
    }

    public long getMaxLogFileLength() {
        return maxLogFileLength;
    }

    public int getTraceStackDepth() {
        return traceStackDepth;
    }

    public int getTraceStackMinLevel() {
        return traceStackMinLevel;
    }

    public boolean isBetaVersion() {
        return isBetaVersion;
    }

    public boolean isTraceStack() {
        return traceStack;
    }

    @NonNull
    @Override
    public String toString() {
        // Starts with a line separator, so the header begins on its own line when appended to a
        // log message.
        return NEWLINE_CHAR +
                "===============[LogConfigs]==================" +
                NEWLINE_CHAR +
                ",logPrintFlag:" +
                logPrintFlag +
                NEWLINE_CHAR +
                "isBetaVersion:" +
                isBetaVersion +
                NEWLINE_CHAR +
                "traceStack:" +
                traceStack +
                NEWLINE_CHAR +
                "traceStackMinLevel:" +
                traceStackMinLevel +
                NEWLINE_CHAR +
                "logTag:" +
                logTag +
                NEWLINE_CHAR +
                "logCacheMax:" +
                maxLogCache +
                NEWLINE_CHAR +
                "maxLogFileCount:" +
                maxLogFileCount +
                NEWLINE_CHAR +
                "maxLogFileLength:" +
                maxLogFileLength +
                NEWLINE_CHAR +
                "=============================================";
    }

    public static final class Builder {
        private boolean logPrintFlag = true;

        private boolean isBetaVersion = false;

        private boolean traceStack = false;

        private int traceStackMinLevel = Log.ERROR;

        /**
         * Same value as DEFAULT_TRACE_STACK_DEPTH, written as a literal.
         */
        private int traceStackDepth = 7;

        private String logTag = DEFAULT_LOG_TAG;

        private int maxLogCache = DEFAULT_MAX_LOG_CACHE;

        private String logDir = DEFAULT_LOG_DIR;

        private int maxLogFileCount = DEFAULT_MAX_LOG_FILE_COUNT;

        private long maxLogFileLength = DEFAULT_MAX_LOG_FILE_LENGTH;

        private int fileWriteDelay = DEFAULT_FILE_WRITE_DELAY;

        public Builder() {
        }

        /**
         * Every call returns a new snapshot, so one builder can produce several configs that
         * differ by later setter calls.
         */
        public LogConfigs build() {
            return new LogConfigs(this);
        }

        public Builder setBetaVersion(boolean betaVersion) {
            isBetaVersion = betaVersion;
            return this;
        }

        public Builder setFileWriteDelay(int fileWriteDelay) {
            this.fileWriteDelay = fileWriteDelay;
            return this;
        }

        /**
         * Writes the field maxLogCache; the setter name uses a different word order from the
         * getter getMaxLogCache.
         */
        public Builder setLogCacheMax(int logCacheMax) {
            maxLogCache = logCacheMax;
            return this;
        }

        public Builder setLogDir(@NonNull String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setLogPrintFlag(boolean logPrintFlag) {
            this.logPrintFlag = logPrintFlag;
            return this;
        }

        public Builder setLogTag(@NonNull String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder setMaxLogFileCount(int maxLogFileCount) {
            this.maxLogFileCount = maxLogFileCount;
            return this;
        }

        /**
         * The int argument is widened into the long field, so this setter can reach at most
         * 2,147,483,647 bytes.
         */
        public Builder setMaxLogFileLength(int maxLogFileLength) {
            this.maxLogFileLength = maxLogFileLength;
            return this;
        }

        public Builder setTraceStack(boolean traceStack) {
            this.traceStack = traceStack;
            return this;
        }

        public Builder setTraceStackDepth(int traceStackDepth) {
            this.traceStackDepth = traceStackDepth;
            return this;
        }

        /**
         * Takes an android.util.Log priority value, for example Log.WARN, which is 5.
         */
        public Builder setTraceStackMinLevel(int traceStackMinLevel) {
            this.traceStackMinLevel = traceStackMinLevel;
            return this;
        }
    }
}
