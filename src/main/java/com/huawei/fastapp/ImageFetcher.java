package com.huawei.fastapp;

import android.content.Context;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;

public class ImageFetcher {
    public static void fetch(Context arg0, String arg1, Object arg2) {
    }

    public static Object fetchBitmap(Context arg0, String arg1, BaseBitmapDataSubscriber arg2) {
        return null;
    }

}
