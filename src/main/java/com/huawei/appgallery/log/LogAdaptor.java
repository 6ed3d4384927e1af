package com.huawei.appgallery.log;

import androidx.annotation.NonNull;

import com.huawei.appgallery.log.impl.LogImplWrapper;

/**
 * 对外暴露的适配类。提供打印日志的接口方法。
 */
public abstract class LogAdaptor {
    /**
     * Each subclass has its own wrapper with its own tag and level, separate from the static Log
     * wrapper.
     */
    private final LogImplWrapper mLogImplWrapper;

    /**
     * 日志对外暴露的构造方法。
     *
     * @param logTag    日志tag标签
     * @param logLevel  日志等级
     */
    protected LogAdaptor(String logTag, int logLevel) {
        // Tag and level are fixed for the life of the adaptor.
        this.mLogImplWrapper = new LogImplWrapper(logTag, logLevel);
    }

    /**
     * debug级别的日志，打印tag和打印内容。
     *
     * @param tag  日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public void d(String tag, @NonNull String info) {
        // Uses the same numeric levels as Log: 3 debug, 4 info, 5 warn, 6 error.
        mLogImplWrapper.println(3, tag, info);
    }

    /**
     * debug级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public void d(String tag, @NonNull String info, Throwable throwable) {
        mLogImplWrapper.println(3, tag, info, throwable);
    }

    /**
     * error级别的日志，打印tag和打印内容。
     *
     * @param tag  日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public void e(String tag, @NonNull String info) {
        mLogImplWrapper.println(6, tag, info);
    }

    /**
     * error级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public void e(String tag, @NonNull String info, Throwable throwable) {
        mLogImplWrapper.println(6, tag, info, throwable);
    }

    /**
     * info级别的日志，打印tag和打印内容。
     *
     * @param tag  日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public void i(String tag, @NonNull String info) {
        mLogImplWrapper.println(4, tag, info);
    }

    /**
     * info级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public void i(String tag, @NonNull String info, Throwable throwable) {
        mLogImplWrapper.println(4, tag, info, throwable);
    }

    /**
     * 检查这个日志等级是否需要打印日志。
     *
     * @param logLevel 日志等级
     * @return 是否可以使用这个日志等级
     */
    public boolean isLoggable(int logLevel) {
        return mLogImplWrapper.isLoggable(logLevel);
    }

    /**
     * verbose日志，按debug等级打印tag和打印内容。
     *
     * @param tag  日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public void v(String tag, @NonNull String info) {
        // This prints at 3, while Log.v prints at 2. Verbose calls made through an adaptor are
        // therefore filtered and labelled as debug.
        mLogImplWrapper.println(3, tag, info);
    }

    /**
     * verbose日志，按debug等级打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public void v(String tag, @NonNull String info, Throwable throwable) {
        mLogImplWrapper.println(3, tag, info, throwable);
    }

    /**
     * warn级别的日志，打印tag和打印内容。
     *
     * @param tag  日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     */
    public void w(String tag, @NonNull String info) {
        mLogImplWrapper.println(5, tag, info);
    }

    /**
     * warn级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param info 打印的内容,不可以是{@code null}
     * @param throwable 错误原因
     */
    public void w(String tag, @NonNull String info, Throwable throwable) {
        mLogImplWrapper.println(5, tag, info, throwable);
    }

    /**
     * warn级别的日志，打印tag和打印内容。
     *
     * @param tag 日志tag标签
     * @param throwable 错误原因
     */
    public void w(String tag, Throwable throwable) {
        // An empty string stands in for info, because info must not be null.
        mLogImplWrapper.println(5, tag, "", throwable);
    }
}
