package com.huawei.fastapp;

import android.content.Context;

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

    /**
     * A layout provider for views made in the given context.
     *
     * @param context context of the layout's container
     * @return a new provider
     */
    public LayoutProvider create(Context context) {
        return new LayoutProvider();
    }

}
