/*
 * Static factory that hands out shared executor singletons by kind and builds new ones:
 * newScheduledExecutor schedules on a given Handler, and newSerialExecutor wraps a given Executor
 * in a SerialExecutor.
 */
package com.huawei.fastapp;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorFactory {
    /**
     * Private so that the class is used only through its static methods.
     */
    private ExecutorFactory() {
    }

    @NonNull
    public static Executor getSerialExecutor() {
        return DirectExecutor.getInstance();
    }

    @NonNull
    public static Executor getIoExecutor() {
        return HighPriorityExecutor.getInstance();
    }

    @NonNull
    public static Executor getComputeExecutor() {
        return IoExecutor.getInstance();
    }

    /**
     * Tests the concrete type, so it returns true only for SerialExecutor instances, such as those
     * that newSerialExecutor returns.
     */
    public static boolean isSerialExecutor(@NonNull Executor executor) {
        return executor instanceof SerialExecutor;
    }

    @NonNull
    public static ScheduledExecutorService getScheduledExecutor() {
        return MainScheduledExecutorHolder.getExecutor();
    }

    @NonNull
    public static ScheduledExecutorService getBackgroundScheduledExecutor() {
        return HandlerScheduledExecutor.getInstance();
    }

    @NonNull
    public static ScheduledExecutorService newScheduledExecutor(@NonNull Handler handler) {
        return new HandlerScheduledExecutor(handler);
    }

    @NonNull
    public static Executor newSerialExecutor(@NonNull Executor executor) {
        return new SerialExecutor(executor);
    }
}
