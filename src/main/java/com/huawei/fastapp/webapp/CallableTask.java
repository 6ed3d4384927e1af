package com.huawei.fastapp.webapp;

import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs onExecute(param) on the main thread and hands its result back to the calling thread,
 * which waits for it. Called on the main thread, it runs at once.
 */
public abstract class CallableTask {
    private static final String TAG = "CallableTask";

    private final Object param;

    public CallableTask(Object param) {
        this.param = param;
    }

    /**
     * The work to do on the main thread.
     *
     * @param param the object given to the constructor
     * @return the result handed to execute's caller
     */
    public abstract Object onExecute(Object param);

    /**
     * Runs the task on the main thread and waits for its result; null when it failed or the wait
     * was interrupted.
     */
    public Object execute() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return onExecute(param);
        }
        FutureTask<Object> future = new FutureTask<>(new Callable<Object>() {
            @Override
            public Object call() {
                return onExecute(param);
            }
        });
        new Handler(Looper.getMainLooper()).post(future);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            FastLogUtils.e(TAG, "execute interrupted");
        } catch (ExecutionException e) {
            FastLogUtils.e(TAG, "execute failed");
        }
        return null;
    }
}
