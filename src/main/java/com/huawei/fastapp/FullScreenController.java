package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Full screen controller used to change screen status.
 */
public class FullScreenController {
    private static final String IMPL_NAME = "FullScreenImpl";

    private FullScreenImpl impl;

    /**
     * Enable screen view
     *
     * @param context context
     * @param view    view
     * @param flag    flag param
     * @return whether setup successful or not
     */
    public boolean enableFullScreen(Context context, @NonNull View view, int flag) {
        // The implementation is created on the first enable call and then reused for every later
        // call.
        if (impl == null) {
            impl = new FullScreenImpl();
        }
        return impl.enableFullScreen(context, view, flag);
    }

    /**
     * Check if window is full screen
     *
     * @param context context
     * @return fullscreen status
     */
    public boolean isFullScreen(Context context) {
        // Before any enable call there is no implementation, so this returns false without
        // querying anything.
        return impl != null && impl.isFullScreen(context);
    }
}
