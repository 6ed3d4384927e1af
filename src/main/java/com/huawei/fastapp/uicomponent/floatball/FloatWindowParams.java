/*
 * Builds WindowManager.LayoutParams for the floating views. createWindowParams and
 * createAnchorParams share buildParams: non-focusable, non-touch-modal, allowed outside screen
 * limits, watching outside touches, application type and RGBA_8888 format, with the window variant
 * also pinned to the top-left. createProxyParams makes a zero-size window whose type depends on
 * whether the context is an Activity and on the SDK level.
 */
package com.huawei.fastapp.uicomponent.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

public class FloatWindowParams {

    /**
     * Set by the FloatBallManager constructor.
     */
    static boolean initialized;

    public static WindowManager.LayoutParams createWindowParams(Context context) {
        return buildParams(false);
    }

    public static WindowManager.LayoutParams createProxyParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // A zero-size window takes no space, and the two flags keep it from taking focus or
        // blocking touches elsewhere.
        layoutParams.width = 0;
        layoutParams.height = 0;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // A non-Activity context has no activity token, so a system window type is chosen by SDK
        // level: below 19 TYPE_PHONE, 19 to 24 TYPE_TOAST, 25 TYPE_PHONE, and 26 or later
        // TYPE_APPLICATION_OVERLAY, the overlay type Android requires from API 26.
        boolean isNotActivity = !(context instanceof Activity);
        if (isNotActivity) {
            if (Build.VERSION.SDK_INT < 19) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT < 25) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else if (Build.VERSION.SDK_INT < 26) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        }

        return layoutParams;
    }

    static WindowManager.LayoutParams createAnchorParams() {
        return buildParams(true);
    }

    private static WindowManager.LayoutParams buildParams(boolean anchor) {

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // NOT_FOCUSABLE keeps key input with the activity, NOT_TOUCH_MODAL passes touches outside
        // the window to the windows behind, WATCH_OUTSIDE_TOUCH still reports them as
        // ACTION_OUTSIDE, and LAYOUT_NO_LIMITS lets the window extend past the screen.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The anchor variant keeps the default gravity; both variants wrap their content.
        if (!anchor) {
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        return layoutParams;
    }
}
