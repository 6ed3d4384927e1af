/*
 * Exposes an intent action string, an extras key and the integer FILTER_TYPE as constants, each
 * marked @KeepForSdk.
 */
package com.huawei.fastapp;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface PlusConstants {
    @KeepForSdk
    public static final String MANAGE_APPS_ACTION = "com.google.android.gms.plus.action.MANAGE_APPS";
    @KeepForSdk
    public static final String PRESELECTED_FILTER_EXTRA = "com.google.android.gms.extras.PRESELECTED_FILTER";
    @KeepForSdk
    public static final int FILTER_TYPE = 2;
}
