// Stand-in for the quick card engine's start (the maker's card SDK, shrunk into the app's package; a whole engine,
// not rebuilt): the image view factory is kept for the engine, and the engine does not start on this device.
package com.huawei.fastapp;

import android.content.Context;

public class QuickCardEngineInitializer {
    private static ImageViewFactory imageViewFactory;

    /**
     * Whether the engine started: there is no quick card engine here.
     */
    public static boolean init(Context context) {
        return false;
    }

    public static void setImageViewFactory(ImageViewFactory factory) {
        imageViewFactory = factory;
    }
}
