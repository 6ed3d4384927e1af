package com.huawei.fastapp;


/**
 * Abstract callback whose three hooks do nothing unless a subclass overrides them.
 */
public abstract class DataCallback<T> {
    public void apply(Object value) {
    }

    public void onResult(Object result) {
    }

    public void onValue(T value) {
    }

}
