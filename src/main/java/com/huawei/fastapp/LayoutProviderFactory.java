package com.huawei.fastapp;

public class LayoutProviderFactory {
    public LayoutProviderFactory() {
    }

    private static LayoutProviderFactory sInstance;

    public static synchronized LayoutProviderFactory getInstance() {
        if (sInstance == null) {
            sInstance = new LayoutProviderFactory();
        }
        return sInstance;
    }

}
