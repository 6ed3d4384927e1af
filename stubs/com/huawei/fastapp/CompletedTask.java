// Stands in for the maker's task-stream completion event (hmf tasks), moved here by a shrinker.
package com.huawei.fastapp;

/**
 * The completion event of an ObservableTask: tells the observer that no more values follow.
 */
public class CompletedTask implements ResultListener {
    @Override
    public void onResult(TaskObserver<?> observer) {
        if (observer != null) {
            observer.onComplete();
        }
    }
}
