/*
 * Abstract settings for logging: the file prefix, count, directory and size, the log level, the
 * nodes that receive output and two flags. Instances are made through Builder, whose newBuilder
 * returns LogParamImpl.BuilderImpl. Callers chain the setters and addLogNode, then call build.
 * dump reports the values that were set.
 */
package com.huawei.appgallery.log;

import androidx.annotation.NonNull;

import com.huawei.appgallery.log.impl.LogParamImpl;

import java.util.List;

/**
 * 日志参数类。
 */
public abstract class LogParam {
    /**
     * 获取日志文件名称前缀。
     *
     * @return 文件名称前缀
     */
    public abstract String getFilePrefix();

    /**
     * 获取日志文件数量值。
     *
     * @return 日志文件的数量
     */
    public abstract int getFileCount();

    /**
     * 获取日志文件地址。
     *
     * @return 日志文件地址
     */
    public abstract String getLogDir();

    /**
     * 获取日志文件等级。
     *
     * @return 日志等级
     */
    public abstract int getLevel();

    /**
     * 获取日志文件大小。
     *
     * @return 日志文件大小
     */
    public abstract int getFileSize();

    /**
     * Returns the nodes that receive log output, the same LogNode type that Builder.addLogNode
     * accepts.
     */
    public abstract List<LogNode> getLogNodeList();

    /**
     * 是否打印堆栈信息。
     *
     * @return 日志参数创建对象属性查询
     */
    public abstract boolean isTraceStack();

    /**
     * 是否构建日志行。
     *
     * @return 是否构建
     */
    public abstract boolean isBuildLogLine();


    /**
     * 打印日志当前的属性值
     *
     * @return String 所有被赋值后的变量的属性值。
     */
    public abstract String dump();

    /**
     * 日志参数的builder类
     */
    public abstract static class Builder {

        /**
         * This is the only way to get a builder here; it returns the concrete
         * LogParamImpl.BuilderImpl.
         */
        public static Builder newBuilder() {
            return new LogParamImpl.BuilderImpl();
        }

        /**
         * 增加日志功能节点。
         *
         * @param logNode 增加一个日志节点,不可以是{@code null}
         * @return 日志builder类
         */
        public abstract Builder addLogNode(@NonNull LogNode logNode);

        /**
         * Each setter returns the Builder, so calls can be chained before build.
         */
        public abstract Builder setBuildLogLine(boolean buildLogLine);

        public abstract LogParam build();

        public abstract Builder setFileCount(int fileCount);

        public abstract Builder setFilePrefix(String filePrefix);

        public abstract Builder setLogDir(String logDir);

        public abstract Builder setTraceStack(boolean traceStack);

        public abstract Builder setLevel(int level);

        public abstract Builder setFileSize(int fileSize);
    }
}
