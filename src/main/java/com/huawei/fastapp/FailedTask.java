/*
 * Holds an exception and passes it to the observer given to onResult as onFailure; a null observer
 * is ignored.
 */
package com.huawei.fastapp;

public class FailedTask<TResult extends Exception> implements ResultListener {
    private Exception exception;

    FailedTask(Exception exception2) {
        this.exception = exception2;
    }

    @Override // com.huawei.fastapp.ResultListener
    public final void onResult(TaskObserver listener) {
        if (listener != null) {
            listener.onFailure(this.exception);
        }
    }
}
