/*
 * Permission activity tied to RpkLoaderServiceEntry3; it picks that service class, then hands
 * creation to the base activity.
 */
package com.huawei.fastapp.app.plugin;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

public class DynamicPermissionActivity3 extends DynamicPermissionActivity {
    private static final String TAG = "DynamicPermissionActivity3";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        FastLogUtils.d(TAG, "onCreate()");
        // Assigned before super.onCreate so the base setup already sees it.
        serviceClass = RpkLoaderServiceEntry3.class;
        super.onCreate(savedInstanceState);
    }
}
