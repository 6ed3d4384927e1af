/*
 * Wraps an Activity class so it can be passed where a Stub is expected; create returns null for a
 * null class, so a stub made by create never holds null.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;

public class ActivityStub implements Stub {

    private Class<? extends Activity> clazz;

    public ActivityStub() {
    }

    public ActivityStub(Class<? extends Activity> clazz) {
        this.clazz = clazz;
    }

    public static ActivityStub create(Class<? extends Activity> clazz) {
        if (clazz == null) {
            return null;
        }

        return new ActivityStub(clazz);
    }

    @Override
    public Class<? extends Activity> get() {
        return clazz;
    }
}
