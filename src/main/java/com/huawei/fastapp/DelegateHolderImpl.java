/*
 * Holds one DelegateTarget set through setDelegate and returns it from getDelegate; it is null
 * until set.
 */
package com.huawei.fastapp;

/**
 * Delegate holder
 */
public class DelegateHolderImpl implements DelegateAware {
    private DelegateTarget delegate;

    @Override
    public void setDelegate(DelegateTarget delegate) {
        this.delegate = delegate;
    }

    @Override
    public DelegateTarget getDelegate() {
        return delegate;
    }
}
