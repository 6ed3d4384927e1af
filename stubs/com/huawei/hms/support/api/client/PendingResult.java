// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.support.api.client.PendingResult: a result that arrives later
// and is handed to the callback set on it (at once if it has already arrived).
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R extends Result> {
    private R result;

    private ResultCallback<R> callback;

    public void setResultCallback(ResultCallback<R> callback) {
        R ready;
        synchronized (this) {
            this.callback = callback;
            ready = result;
        }
        if (ready != null && callback != null) {
            callback.onResult(ready);
        }
    }

    public void setResult(R value) {
        ResultCallback<R> cb;
        synchronized (this) {
            result = value;
            cb = callback;
        }
        if (cb != null) {
            cb.onResult(value);
        }
    }

    public R await() {
        synchronized (this) {
            return result;
        }
    }
}
