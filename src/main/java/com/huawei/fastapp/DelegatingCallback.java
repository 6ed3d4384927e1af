/*
 * Hands a stored DisposableCommand to each TaskObserver passed to onResult by calling its
 * onSubscribe; a null observer is ignored.
 */
package com.huawei.fastapp;

public class DelegatingCallback implements ResultListener {

    private DisposableCommand downstream;

    DelegatingCallback(DisposableCommand downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onResult(TaskObserver taskObserver) {
        if (taskObserver != null) {
            taskObserver.onSubscribe(downstream);
        }
    }

}
