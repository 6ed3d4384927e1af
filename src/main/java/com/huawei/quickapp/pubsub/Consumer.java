package com.huawei.quickapp.pubsub;

/**
 * Consumer API for Android.
 */
public interface Consumer<T> {

    /**
     * Accept t.
     *
     * @param t t
     */
    void accept(T t);
}
