/*
 * Computes screen sizes in pixels and applies page padding, from the resources and theme of the
 * given context or view. Density-independent constants are turned into pixels by multiplying by
 * the display density and truncating. Null inputs give 0 or false, or do nothing.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;

/**
 * Screen measures: size, orientation, status/action bar heights, gesture navigation.
 */
public final class ScreenUtils {
    private static final int DEFAULT_ACTION_BAR_DP = 56;

    private static final int LAYOUT_PADDING_DP = 16;

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return context != null
            && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // The status bar height is a framework dimension looked up by name. An id of 0 means it
        // was not found, and the method then returns 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        TypedValue value = new TypedValue();
        // The theme's actionBarSize attribute is preferred. The 56 dp fallback is used only when
        // the attribute does not resolve. For example, at density 3.0 the fallback gives 168 px.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return (int) (DEFAULT_ACTION_BAR_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Gesture navigation is on when the system's navigation mode setting is 2.
     */
    public static boolean isGestureNavigation(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // A missing setting reads as 0, which counts as not gesture navigation.
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Gives the view the standard side padding of the page.
     */
    public static void applyLayoutPadding(View view) {
        if (view == null) {
            return;
        }
        // For example, at density 2.75 the padding is (int) 44.0 = 44 px. Top and bottom padding
        // are kept as they are.
        int padding = (int) (LAYOUT_PADDING_DP * view.getResources().getDisplayMetrics().density);
        view.setPadding(padding, view.getPaddingTop(), padding, view.getPaddingBottom());
    }

    /**
     * Lays the view out again after a screen change.
     */
    public static void refreshView(View view) {
        if (view != null) {
            // requestLayout re-measures the view, and invalidate redraws it even if its size is
            // unchanged.
            view.requestLayout();
            view.invalidate();
        }
    }
}
