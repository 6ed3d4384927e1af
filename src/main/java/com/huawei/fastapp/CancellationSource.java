package com.huawei.fastapp;

/**
 * The CancellationSource can be used to notify tasks that they should cancel the operations.
 *
 */
public class CancellationSource {
    private CancellationTokenImpl impl = new CancellationTokenImpl();

    /**
     * Cancels all tasks with this CancellationSource's Token.
     */
    public void cancel() {
        // A second cancel does nothing; callbacks run once, on the cancelling thread, while
        // holding impl.lock.
        if (!impl.cancelled) {
            synchronized (impl.lock) {
                impl.cancelled = true;
                for (Runnable callback : impl.callbacks) {
                    callback.run();
                }
            }
        }
    }

    public CancellationToken getToken() {
        return impl;
    }
}
