/*
 * Wraps a Fragment class as a Stub and can build fresh instances of it. create returns null for a
 * null class. newInstance uses the class's no-argument constructor; when instantiation or access
 * fails, it logs the error and returns null.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import androidx.fragment.app.Fragment;

import com.huawei.appgallery.foundation.util.PageReplaceLog;

public class FragmentStub implements Stub {
    private static final String TAG = "FragmentStub";

    private Class<? extends Fragment> clazz;

    public FragmentStub() {
    }

    public FragmentStub(Class<? extends Fragment> clazz) {
        this.clazz = clazz;
    }

    public static FragmentStub create(Class<? extends Fragment> clazz) {
        if (clazz == null) {
            return null;
        }

        return new FragmentStub(clazz);
    }

    @Override
    public Class<? extends Fragment> get() {
        return clazz;
    }

    public <T extends Fragment> T newInstance() {
        try {
            // Each call makes a new fragment; no instance is kept.
            return (T) clazz.newInstance();
        } catch (InstantiationException e) {
            PageReplaceLog.LOG.e(TAG, "FragmentStub newInstance error: " + e.toString());
        } catch (IllegalAccessException e) {
            PageReplaceLog.LOG.e(TAG, "FragmentStub newInstance error: " + e.toString());
        }

        return null;
    }
}
