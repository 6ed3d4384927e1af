/*
 * Provides one shared instance, created on the first getInstance call under the class lock, whose
 * init overloads take a context and optionally a restart flag and an intent.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

public class SdkInitializer {
    public SdkInitializer() {
    }

    private static SdkInitializer sInstance;

    public static synchronized SdkInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInitializer();
        }
        return sInstance;
    }

    public void init(Context context) {
    }

    public void init(Context context, boolean isRestart, Intent intent) {
    }

}
