/*
 * Both public methods reach the window the same way: getWindow walks a context's wrapper chain
 * down to the first Activity, so a wrapped activity context works and any other context counts as
 * having no window.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Puts the activity's window in full screen: FLAG_FULLSCREEN on the window and the given system UI
 * visibility flags on the view.
 */
public class FullScreenImpl {
    public boolean enableFullScreen(Context context, View view, int flag) {
        Window window = getWindow(context);
        if (window == null || view == null) {
            return false;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // OR-ing keeps the visibility flags the view already had.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | flag);
        return true;
    }

    public boolean isFullScreen(Context context) {
        Window window = getWindow(context);
        if (window == null) {
            return false;
        }
        // Only the window flag is read; the view's system UI flags are not checked.
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static Window getWindow(Context context) {
        Context current = context;
        // A null base context or a base that is not a wrapper ends the loop with null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return ((Activity) current).getWindow();
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
