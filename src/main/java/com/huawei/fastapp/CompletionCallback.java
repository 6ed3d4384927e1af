/*
 * Result listener that forwards to the observer's onComplete, doing nothing for a null observer.
 */
package com.huawei.fastapp;

public class CompletionCallback implements ResultListener {
    CompletionCallback() {
    }

    @Override
    public final void onResult(TaskObserver taskObserver) {
        if (taskObserver != null) {
            taskObserver.onComplete();
        }
    }
}
