/*
 * Exposes static calls that pass logging setup and file-output switches on to FastAppLogConfig,
 * either from a LogConfigs object or from an ILogAdapter. Either init overload marks logging as
 * initialized; nothing here resets that flag.
 */
package com.huawei.fastapp.log.api;

import android.app.Application;

import androidx.annotation.NonNull;

import com.huawei.fastapp.FastAppLogConfig;

/**
 * 提供一些静态方法用于控制日志打印
 *
 */
public class FastAppLogApi {
    /**
     * 是否已初始化
     */
    private static boolean sInitialized = false;

    /**
     * 不再将日志写入文件
     */
    public static void disableLogFileWrite() {
        FastAppLogConfig.disableFileWrite();
    }

    /**
     * 开启日志文件输出
     */
    public static void enableLogFileWrite() {
        FastAppLogConfig.enableFileWrite();
    }

    /**
     * 返回日志文件的地址
     *
     * @return 日志文件存放地址
     */
    @NonNull
    public static String getLogDir() {
        return FastAppLogConfig.getLogDirectory();
    }

    /**
     * 基于配置的日志输出
     *
     * @param app     application
     * @param configs 自定义的日志配置
     */
    public static void init(@NonNull Application app, @NonNull LogConfigs configs) {
        FastAppLogConfig.init(app, configs);
        // The flag is set only after FastAppLogConfig.init returns, so if it throws, isInitialized
        // stays false.
        sInitialized = true;
    }

    /**
     * 基于适配器的日志输出
     *
     * @param logAdapter logAdapter
     */
    public static void init(@NonNull ILogAdapter logAdapter) {
        FastAppLogConfig.init(logAdapter);
        // The adapter overload sets the same flag, so isInitialized does not tell which overload
        // was used.
        sInitialized = true;
    }

    /**
     * 返回是否已经初始化
     *
     * @return 是否已经初始化
     */
    public static boolean isInitialized() {
        return sInitialized;
    }
}
