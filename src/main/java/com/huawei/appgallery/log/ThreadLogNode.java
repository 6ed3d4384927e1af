/*
 * Wraps another LogNode and hands each println and init call to a background executor, so the
 * caller returns without waiting for the wrapped node. The executor has one thread, so tasks run
 * in submission order, and an init submitted before println runs first.
 */
package com.huawei.appgallery.log;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 使用单线程执行的LogNode。
 */
public final class ThreadLogNode implements LogNode {
    /**
     * Each wrapper gets its own thread.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final LogNode mLogNode;

    public ThreadLogNode(LogNode logNode) {
        mLogNode = logNode;
    }

    @Override
    public void println(final String buildLog, final int level, final String tag, final String info,
        final Throwable throwable) {
        // All arguments are final so the task can capture them and pass them on unchanged when it
        // runs.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mLogNode.println(buildLog, level, tag, info, throwable);
            }
        });
    }

    @Override
    public void init(final Context context, final LogParam logParam) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mLogNode.init(context, logParam);
            }
        });
    }
}
