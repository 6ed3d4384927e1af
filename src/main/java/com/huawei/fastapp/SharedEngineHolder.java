/*
 * Keeps one PackageAccessHelper for the whole process, created on the first request and reused
 * afterwards.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.VisibleForTesting;

/**
 * Holds a single, lazily created {@link PackageAccessHelper} bound to the application context.
 */
@KeepForSdk
public class SharedEngineHolder {
    private static SharedEngineHolder INSTANCE = new SharedEngineHolder();

    private PackageAccessHelper contextHelper = null;

    @KeepForSdk
    public static PackageAccessHelper getContextHelper(Context context) {
        return INSTANCE.getOrCreateContextHelper(context);
    }

    @VisibleForTesting
    private synchronized final PackageAccessHelper getOrCreateContextHelper(Context context) {
        // Because the method is synchronized, concurrent first calls create only one helper. The
        // application context is used when it is available, otherwise the passed context itself;
        // the contexts of later calls are ignored.
        if (contextHelper == null) {
            Context applicationContext = context.getApplicationContext() != null ?
                    context.getApplicationContext() : context;
            contextHelper = new PackageAccessHelper(applicationContext);
        }
        return contextHelper;
    }

}
