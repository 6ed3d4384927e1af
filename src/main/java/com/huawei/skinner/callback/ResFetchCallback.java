package com.huawei.skinner.callback;

/**
 * ResultCallback.
 *
 */
public interface ResFetchCallback<Q, T> {
    /**
     * get a success result.
     * @param result the result
     */
    void onSuccess(T result);

    /**
     * get a failure result.
     * @param query the query
     */
    void onFailure(Q query);

    /**
     * get a fallback result.
     * @param query the query
     * @param result the result
     */
    void onFallback(Q query, T result);
}
