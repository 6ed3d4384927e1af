/*
 * QuickCardApi implementation whose initialize does nothing and whose isEnabled always returns
 * false.
 */
package com.huawei.fastapp;

import android.content.Context;

public class NoopHook implements QuickCardApi {
    @Override
    public void initialize(Context application) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
