/*
 * Wraps an arbitrary object with a Bundle for passing to a fragment, returning both unchanged from
 * getData and getBundle, while the fragment and argument accessors yield nothing usable.
 */
package com.huawei.fastapp;

import android.app.Fragment;
import android.os.Bundle;

/**
 * 模型的包装器，它允许包含一个用于将数据传递给fragment的bundle
 *
 */
class BundleHolder extends ServiceResponse implements ExtraDataProvider {
    private final Object target;

    private final Bundle arguments;

    BundleHolder(Object target, Bundle arguments) {
        // The parent is given null, and the payload is kept in target instead.
        super(null);
        this.target = target;
        this.arguments = arguments;
    }

    @Override
    public Object getData() {
        return target;
    }

    @Override
    public Bundle getBundle() {
        return arguments;
    }

    @Override
    public <T extends Fragment> T getFragment() {
        // Throws unconditionally, so callers must not request a fragment from this holder.
        throw new IllegalArgumentException("The fragment type is android.support.v4.app.Fragment");
    }

    @Override
    public <T> T getParsedArguments() {
        // No parsing is done, so this method and getFragmentAs always return null.
        return null;
    }

    @Override
    public <R> R getFragmentAs(Class<R> clazz) {
        return null;
    }
}
