package com.huawei.fastapp;

/**
 * Receives the result of an asynchronous call (the app manager's isAddedAsync flag ...): the same
 * one-method callback as AsyncValueCallback, so it can be handed to the methods that take one.
 *
 * @param <T> type of the result
 */
public interface ResultCallback<T> extends AsyncValueCallback<T> {
}
