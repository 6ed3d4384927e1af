package com.huawei.fastapp;

import android.content.Context;

/**
 * Access to the application context for code that is handed no context.
 */
public final class ApplicationWrapper {
    private static final ApplicationWrapper INSTANCE = new ApplicationWrapper();

    private ApplicationWrapper() {
    }

    public static ApplicationWrapper getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.getAppContext();
    }
}
