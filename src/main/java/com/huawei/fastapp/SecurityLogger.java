package com.huawei.fastapp;

import android.util.Log;

/**
 * 安全逻辑打印接口
 */
public class SecurityLogger {
    private final static String tagPrefix = "SecurityComp10105306: ";
    /**
     * Every tag gets this prefix so all security logs can be filtered together. For example, tag
     * "Foo" becomes "SecurityComp10105306: Foo".
     */
    private static String addTagPrefix(String tag) {
        return tagPrefix + tag;
    }
    /**
     * 打印debug信息.
     *
     * @param tag     打印调用方class名.
     * @param message 打印信息.
     */
    public static void debug(String tag, String message) {
    }
    /**
     * 打印错误信息.
     *
     * @param tag       打印调用方class名.
     * @param message   打印信息.
     * @param throwable 异常堆栈.
     */
    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        // Passing the throwable makes Log print its stack trace after the message.
        Log.e(addTagPrefix(tag), message, throwable);
    }
    /**
     * 打印错误信息.
     *
     * @param tag     调用方class名.
     * @param message 打印信息.
     */
    public static void error(String tag, String message) {
        Log.e(addTagPrefix(tag), message);
    }
    /**
     * 打印普通信息.
     *
     * @param tag     调用方class名.
     * @param message 打印信息.
     */
    public static void info(String tag, String message) {
        Log.i(addTagPrefix(tag), message);
    }
    /**
     * 打印冗余信息.
     *
     * @param tag     调用方class名.
     * @param message 打印信息.
     */
    public static void verbose(String tag, String message) {
        Log.v(addTagPrefix(tag), message);
    }
    /**
     * 打印警告信息.
     *
     * @param tag     调用方class名.
     * @param message 打印信息.
     */
    public static void warn(String tag, String message) {
        Log.w(addTagPrefix(tag), message);
    }
}
