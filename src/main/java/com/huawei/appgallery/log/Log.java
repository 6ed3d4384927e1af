package com.huawei.appgallery.log;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.log.impl.LogImpl;
import com.huawei.appgallery.log.impl.LogImplWrapper;
import com.huawei.appgallery.log.nodes.FileNode;
import com.huawei.appgallery.log.nodes.LogcatNode;

/**
 * 日志工具类
 */
public final class Log {
    /**
     * public的logcat日志节点。
     */
    public static final LogNode LOGCAT_NODE = new LogcatNode();

    /**
     * File log node which run on a single thread pool executor.
     */
    public static final LogNode FILE_NODE = new ThreadLogNode(new FileNode());

    /**
     * One wrapper serves every static method, so the print calls and isLoggable apply the same
     * level setting.
     */
    private static final LogImplWrapper LOG_WRAPPER = new LogImplWrapper("", 0);

    /**
     * Only used through its static methods.
     */
    private Log() {
        //禁止实例化
    }

    /**
     * debug级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public static void d(String tag, @NonNull String info) {
        // Levels rise with severity: v is 2, d is 3, i is 4, w is 5 and e is 6.
        LOG_WRAPPER.println(3, tag, info);
    }

    /**
     * debug级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public static void d(String tag, @NonNull String info, Throwable throwable) {
        LOG_WRAPPER.println(3, tag, info, throwable);
    }

    /**
     * error级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public static void e(String tag, @NonNull String info) {
        LOG_WRAPPER.println(6, tag, info);
    }

    /**
     * error级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public static void e(String tag, @NonNull String info, Throwable throwable) {
        LOG_WRAPPER.println(6, tag, info, throwable);
    }

    /**
     * info级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public static void i(String tag, @NonNull String info) {
        LOG_WRAPPER.println(4, tag, info);
    }

    /**
     * info级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public static void i(String tag, @NonNull String info, Throwable throwable) {
        LOG_WRAPPER.println(4, tag, info, throwable);
    }

    /**
     * 初始化日志。
     *
     * @param application 应用上下文
     * @param logParam 日志参数
     */
    public static void init(@NonNull Context application, @NonNull LogParam logParam) {
        // Passes the context and parameters to the LogImpl singleton. This class keeps no state of
        // its own from init.
        LogImpl.getInstance().init(application, logParam);
    }

    /**
     * 检查这个日志等级是否需要打印日志。
     *
     * @param logLevel 日志等级
     * @return 是否可以使用这个日志等级
     */
    public static boolean isLoggable(int logLevel) {
        // Uses the same wrapper as the print methods. Callers can check this before building a
        // costly message.
        return LOG_WRAPPER.isLoggable(logLevel);
    }

    /**
     * 日志级别为verbose级别打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容, 不可以是 {@code null}
     */
    public static void v(String tag, @NonNull String info) {
        LOG_WRAPPER.println(2, tag, info);
    }

    /**
     * 日志级别为verbose级别打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容, 不可以是 {@code null}
     * @param throwable 错误原因
     */
    public static void v(String tag, @NonNull String info, Throwable throwable) {
        LOG_WRAPPER.println(2, tag, info, throwable);
    }

    /**
     * warn级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public static void w(String tag, @NonNull String info) {
        LOG_WRAPPER.println(5, tag, info);
    }

    /**
     * warn级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public static void w(String tag, @NonNull String info, Throwable throwable) {
        LOG_WRAPPER.println(5, tag, info, throwable);
    }

    /**
     * warn级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param throwable 错误原因
     */
    public static void w(String tag, Throwable throwable) {
        // An empty string stands in for info, because info must not be null.
        LOG_WRAPPER.println(5, tag, "", throwable);
    }
}
