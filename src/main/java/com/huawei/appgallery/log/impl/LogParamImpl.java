/*
 * Mutable LogParam whose fields are written only through BuilderImpl. build returns the very
 * instance the builder fills, so setter calls made after build still change it. Without setter
 * calls the values are: prefix "log", two files, level 3, one MiB per file, line building on,
 * stack tracing off, no nodes and a null directory.
 */
package com.huawei.appgallery.log.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.log.LogNode;
import com.huawei.appgallery.log.LogParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The log parameters built by LogParam.Builder.
 */
public class LogParamImpl extends LogParam {
    private String filePrefix = "log";

    private int fileCount = 2;

    /**
     * Null lets a node choose the place; FileNode then uses the "Log" folder inside the app's
     * files directory.
     */
    private String logDir;

    private int level = 3;

    /**
     * 1024 * 1024 = 1048576 bytes. FileNode raises any value below 1024 to 1024.
     */
    private int fileSize = 1024 * 1024;

    /**
     * Final and only appended to by addLogNode, so a node added twice is kept twice and is
     * initialised and written to twice.
     */
    private final List<LogNode> logNodeList = new ArrayList<>();

    private boolean traceStack;

    private boolean buildLogLine = true;

    @Override
    public String getFilePrefix() {
        return filePrefix;
    }

    @Override
    public int getFileCount() {
        return fileCount;
    }

    @Override
    public String getLogDir() {
        return logDir;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int getFileSize() {
        return fileSize;
    }

    @Override
    public List<LogNode> getLogNodeList() {
        // Returns the live list, not a copy; LogImpl copies it during init.
        return logNodeList;
    }

    @Override
    public boolean isTraceStack() {
        return traceStack;
    }

    @Override
    public boolean isBuildLogLine() {
        return buildLogLine;
    }

    @Override
    public String dump() {
        // Reports how many nodes there are rather than the nodes themselves.
        return "LogParam{filePrefix=" + filePrefix + ", fileCount=" + fileCount + ", logDir=" + logDir
            + ", level=" + level + ", fileSize=" + fileSize + ", nodes=" + logNodeList.size()
            + ", traceStack=" + traceStack + ", buildLogLine=" + buildLogLine + "}";
    }

    public static class BuilderImpl extends LogParam.Builder {
        /**
         * The single instance that every setter writes into and that build returns.
         */
        private final LogParamImpl param = new LogParamImpl();

        @Override
        public LogParam.Builder addLogNode(@NonNull LogNode logNode) {
            param.logNodeList.add(logNode);
            return this;
        }

        @Override
        public LogParam.Builder setBuildLogLine(boolean buildLogLine) {
            param.buildLogLine = buildLogLine;
            return this;
        }

        @Override
        public LogParam build() {
            return param;
        }

        @Override
        public LogParam.Builder setFileCount(int fileCount) {
            param.fileCount = fileCount;
            return this;
        }

        @Override
        public LogParam.Builder setFilePrefix(String filePrefix) {
            param.filePrefix = filePrefix;
            return this;
        }

        @Override
        public LogParam.Builder setLogDir(String logDir) {
            param.logDir = logDir;
            return this;
        }

        @Override
        public LogParam.Builder setTraceStack(boolean traceStack) {
            param.traceStack = traceStack;
            return this;
        }

        @Override
        public LogParam.Builder setLevel(int level) {
            param.level = level;
            return this;
        }

        @Override
        public LogParam.Builder setFileSize(int fileSize) {
            param.fileSize = fileSize;
            return this;
        }
    }
}
