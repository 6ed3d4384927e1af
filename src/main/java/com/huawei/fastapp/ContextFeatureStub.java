package com.huawei.fastapp;

import android.content.Context;

/**
 * ContextApi stub that does nothing and is never available
 *
 */
public class ContextFeatureStub implements ContextApi {

    @Override
    public void initialize(Context context) {

    }

    @Override
    public boolean isAvailable(Context context) {
        // Always false, so callers never treat this feature as usable.
        return false;
    }

}
