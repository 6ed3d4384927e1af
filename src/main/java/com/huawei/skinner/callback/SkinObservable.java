package com.huawei.skinner.callback;

/**
 * observable interface.
 *
 */
public interface SkinObservable {
    /**
     * add skin observer.
     * Is this method being used to add skin observer.
     * @param observer skin observer
     */
    void addObserver(SkinObserver observer);

    /**
     * delete observer.
     * Is this method being used to delete observer.
     * @param observer skin observer
     */
    void removeObserver(SkinObserver observer);

    /**
     * clear observable.
     * Is this method being used to empty subscriber.
     */
    void clearObservers();
}
