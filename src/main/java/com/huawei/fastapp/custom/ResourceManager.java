package com.huawei.fastapp.custom;

import android.util.SparseIntArray;

/**
 * Resources a customised build puts in place of the default ones, by kind (1: the permission
 * dialog's layout, 2: the car VIN permission text). A kind nobody replaced answers the caller's
 * default id.
 */
public final class ResourceManager {
    private static final SparseIntArray CUSTOM_IDS = new SparseIntArray();

    private ResourceManager() {
    }

    public static synchronized void setResourceId(int type, int resId) {
        CUSTOM_IDS.put(type, resId);
    }

    public static synchronized int getResourceId(int type, int defaultId) {
        return CUSTOM_IDS.get(type, defaultId);
    }
}
