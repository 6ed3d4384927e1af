package com.huawei.fastapp;

/**
 * Receives the result of an asynchronous call (a flag, a code, a loaded bean ...): the same
 * callback as AsyncValueCallback, so it can be handed to the methods that take one.
 *
 * @param <T> type of the result
 */
public interface AppManagerCallback<T> extends AsyncValueCallback<T> {
}
