/*
 * Implements ResFetchCallback with bodies that do nothing, for callers that must pass a callback
 * but ignore every outcome.
 */
package com.huawei.skinner.fetcher;

import com.huawei.skinner.callback.ResFetchCallback;

/**
 * A callback that ignores all results.
 *
 */
public class EmptyCallback<Q, T> implements ResFetchCallback<Q, T> {
    @Override
    public void onSuccess(T value) {
    }

    @Override
    public void onFailure(Q query) {
    }

    @Override
    public void onFallback(Q query, T result) {
    }
}
