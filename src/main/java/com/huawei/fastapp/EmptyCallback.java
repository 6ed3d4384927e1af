package com.huawei.fastapp;

/**
 * Empty callback.
 *
 * @param <Q> CallbackQuery
 * @param <T> CallbackType
 */
public class EmptyCallback<Q, T> implements RequestCallbackListener<Q, T> {
    /**
     * Start.
     */
    @Override
    public void onStart(Q arg) {}

    /**
     * Progress.
     */
    @Override
    public void onProgress(Q arg, T progress) {}

    /**
     * Success.
     *
     * @param result success result.
     */
    @Override
    public void onSuccess(T result) {}
}
