/*
 * An abstract token that reports whether cancellation was requested and registers a callback,
 * returning a token.
 */
package com.huawei.fastapp;

public abstract class CancellationToken {
    public abstract boolean isCancellationRequested();
    public abstract CancellationToken register(Runnable cancellationCallback);
}
