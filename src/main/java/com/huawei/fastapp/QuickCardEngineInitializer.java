package com.huawei.fastapp;

import android.content.Context;

public class QuickCardEngineInitializer {
    private ImageViewFactory imageViewFactory;

    public static boolean init(Context arg0) {
        return false;
    }

    public static void setImageViewFactory(ImageViewFactory arg0) {
    }

}
