/*
 * Holds a result fixed at construction and passes it to onNext of any non-null observer given to
 * onResult.
 */
package com.huawei.fastapp;

public class ResolvedTask<TResult> implements ResultListener {
    private TResult result;

    ResolvedTask(TResult result) {
        this.result = result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onResult(TaskObserver<?> taskObserver) {
        if (taskObserver != null) {
            ((TaskObserver<TResult>) taskObserver).onNext(result);
        }
    }
}
