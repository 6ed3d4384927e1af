/*
 * Sets system bar colours and immersive layout flags on an Activity window. setStatusBarColor
 * resolves colour resources against the activity theme and picks dark or light bar icons from the
 * brightness of each colour, using isLight. The other two methods make the status bar transparent
 * and let content draw behind it. All methods OR their flags into the decor view's current
 * visibility, so flags set earlier are kept.
 */
package com.huawei.fastapp.app.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar colours of the app center's screens.
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * Colours the status bar and the navigation bar with the given colour resources; light
     * colours get dark bar icons.
     */
    public static void setStatusBarColor(Activity activity, int statusColorRes, int navigationColorRes) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        int statusColor = activity.getResources().getColor(statusColorRes, activity.getTheme());
        int navigationColor = activity.getResources().getColor(navigationColorRes, activity.getTheme());
        // System bar colours take effect only while the window draws the bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.setNavigationBarColor(navigationColor);
        int flags = window.getDecorView().getSystemUiVisibility();
        // Each light flag is both set and cleared, so a screen switching from a light colour to a
        // dark one gets light icons back instead of keeping dark ones.
        if (isLight(statusColor)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (isLight(navigationColor)) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setBarColors(Activity activity, int statusColorRes, int navigationColorRes) {
        setStatusBarColor(activity, statusColorRes, navigationColorRes);
    }

    /**
     * Transparent status bar with dark icons over the window's content.
     */
    public static void setStatusBarStyle(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // Adds LIGHT_STATUS_BAR for dark icons. This is the only difference from
        // adaptImmersiveWindow.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Lets the window draw under the status bar.
     */
    public static void adaptImmersiveWindow(Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps
        // insets steady when bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static boolean isLight(int color) {
        // Weighted brightness of the colour on a 0 to 1 scale. For example, white gives 1.0 and
        // counts as light, pure blue gives 0.114 and counts as dark, and mid grey 128,128,128
        // gives about 0.502 and just counts as light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
