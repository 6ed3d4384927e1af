/*
 * Reads screen facts for pages: the column count, the display width in pixels and the left and
 * right safe insets of the display cutout. Both inset getters, and isCurvedDisplay through them,
 * take the cutout from getCutout, which finds the default display through the activity's window
 * manager or through the window service; a null cutout reads as 0.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.huawei.appgallery.aguikit.device.HwColumnSystemUtils;

/**
 * Screen facts exported to the pages: the column system, the side safe insets of the display and its width.
 */
public class ScreenParamsUtils {
    public static int getColumnCount(Context context) {
        return HwColumnSystemUtils.getColumnCount(context);
    }

    public static int getSafeInsetLeft(Context context) {
        DisplayCutout cutout = getCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetLeft();
    }

    public static int getSafeInsetRight(Context context) {
        DisplayCutout cutout = getCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetRight();
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A display whose sides are not safe (curved edges) has side safe insets.
     */
    public static boolean isCurvedDisplay(Context context) {
        // Each side calls getCutout afresh; a display with no cutout, a null context or any device
        // before Android Q gives false.
        return getSafeInsetLeft(context) > 0 || getSafeInsetRight(context) > 0;
    }

    private static DisplayCutout getCutout(Context context) {
        // Display.getCutout exists from Android Q (API 29), so earlier versions take the no-cutout
        // path.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        Display display = null;
        if (context instanceof Activity) {
            display = ((Activity) context).getWindowManager().getDefaultDisplay();
        } else {
            // Other contexts ask the window service; if it is not a WindowManager, the display
            // stays null and both insets read 0.
            Object service = context.getSystemService(Context.WINDOW_SERVICE);
            if (service instanceof WindowManager) {
                display = ((WindowManager) service).getDefaultDisplay();
            }
        }
        return display == null ? null : display.getCutout();
    }
}
