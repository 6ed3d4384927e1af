package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayoutEngine;

public class QuickCardProvider {
    public QuickCardProvider() {
    }

    private static QuickCardProvider sInstance;

    public static synchronized QuickCardProvider getInstance(FlexibleLayoutEngine arg0) {
        if (sInstance == null) {
            sInstance = new QuickCardProvider();
        }
        return sInstance;
    }

}
