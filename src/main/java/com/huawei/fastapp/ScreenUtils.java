/*
 * Static helpers that measure the current screen and adjust an activity's window. Sizes come from
 * the context's display metrics, from dimensions the platform declares and from the theme's action
 * bar size. Margins and paddings are read from a view or its layout params, with 0 when these are
 * missing. Colors and backgrounds go to an activity's window; setStatusBarColor finds that
 * activity by unwrapping ContextWrappers in toActivity. A null argument makes the getters return 0
 * or false and the setters do nothing.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

/**
 * Screen and layout measures of the app's own screens.
 */
public final class ScreenUtils {
    /**
     * Smallest width (dp) from which a screen counts as wide (tablets, unfolded foldables).
     */
    private static final int WIDE_SCREEN_DP = 600;

    /**
     * Fallback height in dp for getActionBarHeight when the theme defines no actionBarSize.
     */
    private static final int DEFAULT_TITLE_BAR_DP = 56;

    private ScreenUtils() {
    }

    /**
     * Looks up a dimension the platform declares under the android package by name; getIdentifier
     * gives 0 for an unknown name, so a missing resource yields 0 rather than an exception.
     */
    private static int getDimensionByName(Context context, String name) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resId = resources.getIdentifier(name, "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Width of the current display metrics in pixels, so it follows the current orientation.
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimensionByName(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimensionByName(context, "navigation_bar_height");
    }

    public static int getActionBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        TypedValue value = new TypedValue();
        // With resolveRefs true the attribute is followed through references down to its
        // dimension, which is then converted to pixels with the display's density.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // Example: at density 3.0 the fallback is 56 * 3.0 + 0.5 = 168.5, truncated to 168 pixels.
        return dpToPx(context, DEFAULT_TITLE_BAR_DP);
    }

    public static int getTitleBarHeight(Context context) {
        return getActionBarHeight(context);
    }

    private static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 1.75 is 17.5 + 0.5 = 18.0, so 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * smallestScreenWidthDp is the shorter side in dp and does not change on rotation; 600 counts
     * as wide, 599 does not.
     */
    public static boolean isWideScreen(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= WIDE_SCREEN_DP;
    }

    /**
     * True when the system navigates by gestures instead of the three-button bar.
     */
    public static boolean isGestureNavigation(Context context) {
        // The setting reads as 0, three buttons, when it is absent, so the result is then false; a
        // null context also gives false.
        if (context == null) {
            return false;
        }
        // navigation_mode: 0 three buttons, 1 two buttons, 2 gestures.
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    public static boolean isNavigationBarShown(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // The navigation bar background is looked up among the decor view's children; when it is
        // absent or not VISIBLE the result is false.
        View navigationBar = decor.findViewById(android.R.id.navigationBarBackground);
        return navigationBar != null && navigationBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the params only when they carry margins; a null view or other params give null,
     * which each margin getter turns into 0.
     */
    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        }
        return null;
    }

    /**
     * Start and end are relative margins, so in a right-to-left layout the start margin is the
     * right one.
     */
    public static int getMarginStart(View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        return params == null ? 0 : params.getMarginStart();
    }

    public static int getMarginEnd(View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        return params == null ? 0 : params.getMarginEnd();
    }

    /**
     * Same value as getMarginStart, which getStartOffset also returns.
     */
    public static int getViewMarginStart(View view) {
        return getMarginStart(view);
    }

    public static int getViewMarginEnd(View view) {
        return getMarginEnd(view);
    }

    public static int getStartOffset(View view) {
        return getMarginStart(view);
    }

    public static int getEndOffset(View view) {
        return getMarginEnd(view);
    }

    /**
     * The end margin when the layout runs left to right: the right margin.
     */
    public static int getLtrMarginEnd(View view) {
        // Reads rightMargin whatever direction the view actually has, whereas getMarginEnd follows
        // the layout direction.
        ViewGroup.MarginLayoutParams params = marginParams(view);
        return params == null ? 0 : params.rightMargin;
    }

    /**
     * The end margin when the layout runs right to left: the left margin.
     */
    public static int getRtlMarginEnd(View view) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        return params == null ? 0 : params.leftMargin;
    }

    /**
     * Relative padding: in a right-to-left layout the start padding is the right one.
     */
    public static int getViewStartPadding(View view) {
        return view == null ? 0 : view.getPaddingStart();
    }

    public static int getViewEndPadding(View view) {
        return view == null ? 0 : view.getPaddingEnd();
    }

    /**
     * Pads the view by the column layout offsets of its screen.
     */
    public static void applyLayoutPadding(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Only start and end change; top and bottom padding are kept, and setPaddingRelative
        // mirrors the offsets in right-to-left layouts.
        view.setPaddingRelative(ScreenUiHelper.getLayoutPaddingOffsetStart(context), view.getPaddingTop(),
                ScreenUiHelper.getLayoutPaddingOffsetEnd(context), view.getPaddingBottom());
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void refreshView(View view) {
        if (view != null) {
            // requestLayout schedules a new measure and layout pass and invalidate a redraw, so
            // both size and drawing are refreshed.
            view.requestLayout();
            view.invalidate();
        }
    }

    public static void refreshMenuView(View view) {
        refreshView(view);
    }

    public static void setWindowBackground(Activity activity, int colorResId) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            // The color resource is resolved against the activity's theme and set on the decor
            // view.
            window.getDecorView().setBackgroundColor(activity.getResources().getColor(colorResId, activity.getTheme()));
        }
    }

    public static void setWindowBackgroundColor(Activity activity, int colorResId) {
        setWindowBackground(activity, colorResId);
    }

    public static void setBackgroundColor(Activity activity, int colorResId) {
        setWindowBackground(activity, colorResId);
    }

    public static void setNavigationBarColor(Activity activity, int colorResId) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Takes a color resource id and resolves it with the activity's theme before handing it to
        // the window.
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(colorResId, activity.getTheme()));
    }

    /**
     * Colors the status bar of the activity behind the context; other contexts are left alone.
     */
    public static void setStatusBarColor(Context context, int color) {
        // Here color is a color value, not a resource id, and is passed to the window unchanged.
        Activity activity = toActivity(context);
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * The activity behind a context, unwrapping ContextWrappers; null when there is none.
     */
    public static Activity toActivity(Context context) {
        Context current = context;
        // Walks base contexts until an Activity appears; a context that is neither an Activity nor
        // a ContextWrapper, or null, ends the loop with null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    public static Context unwrapContext(Context context) {
        Activity activity = toActivity(context);
        // When no activity lies behind the context, the input is returned unchanged, null
        // included.
        return activity != null ? activity : context;
    }
}
