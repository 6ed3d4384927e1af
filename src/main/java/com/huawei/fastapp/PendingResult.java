/*
 * Handle to a result that arrives later: callers either block with await, optionally bounded by a
 * timeout, or register a callback, optionally tied to a Looper.
 */
package com.huawei.fastapp;

import android.os.Looper;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends com.huawei.fastapp.ValueHolderBase> {
    public abstract R await();

    public abstract R await(long paramLong, TimeUnit paramTimeUnit);

    public abstract void setResultCallback(com.huawei.fastapp.PendingResultCallback<R> paramResultCallback);

    public abstract void setResultCallback(Looper paramLooper, com.huawei.fastapp.PendingResultCallback<R> paramResultCallback);
}
