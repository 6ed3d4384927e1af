/*
 * Static helpers that read screen metrics and switch the window flag that keeps the screen on. The
 * keep-screen-on helpers act only when a particular inspector class could be loaded at class
 * initialisation, and otherwise return at once. The activity stack's last element is treated as
 * the top activity. Flag changes are posted with runOnUiThread, so they take effect later on the
 * UI thread rather than inside the call.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.NoSuchElementException;
import java.util.Stack;

public class ScreenUtils {

    private static final String tag = "SceenUtils";

    /**
     * Set once in the static block below. When false, all four keep-screen-on methods do nothing,
     * and clearScreenOnFlagForTop returns false.
     */
    private static final boolean inspectorPresent;

    static {
        boolean isPresent = false;
        try {
            // Only whether the class can be found matters here. A ClassNotFoundException leaves
            // isPresent false.
            Class.forName("com.huawei.fastapp.inspector.quickapp.FastappInspector");
            isPresent = true;
            FastLogUtils.i("isInspectorPresent is true");
        } catch (ClassNotFoundException ignored) {
            FastLogUtils.i("Network inspector is not supported!");
        }
        inspectorPresent = isPresent;
    }

    /**
     * Returns true only when screenOn is true and the given activity is the top of the stack, by
     * reference. True means the clear was posted to the UI thread, not that it has already
     * happened. The stack must be non-empty in that case, because lastElement throws
     * NoSuchElementException on an empty stack and this method does not catch it.
     */
    public static boolean clearScreenOnFlagForTop(boolean screenOn, Stack<Activity> activityStack, Activity activity) {
        if (!inspectorPresent) {
            return false;
        }
        if (screenOn && activityStack.lastElement() == activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
            FastLogUtils.d(tag, activity + "--clearFlag1");
            return true;
        }
        return false;

    }

    /**
     * Has three distinct results: 0 for a null context, -1 when the platform
     * "navigation_bar_height" dimension is not found (identifier 0), and otherwise that dimension
     * in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen","android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return -1;
    }

    /**
     * Returns 0 both for a null context and when the window service is not a WindowManager.
     * Otherwise it returns heightPixels of the default display.
     */
    public static int getScreenHeight(Context context) {
        if(context == null) {
            return 0;
        }
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if(service instanceof WindowManager) {
            WindowManager windowManager = (WindowManager)service;
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
        return 0;
    }

    public static boolean isLandscape(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The test is strictly greater than 1600, so a width of 1600 px returns false and 1601 px
     * returns true.
     */
    public static boolean isLargeScreen(Context context) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        return widthPixels > 1600;
    }

    /**
     * When screenOn is true, the flag is added only to the top activity. When it is false, the
     * flag is cleared from every activity in the stack. An empty stack makes lastElement throw on
     * the true branch, and the catch below only logs it. On the false branch an empty stack simply
     * means the loop runs zero times.
     */
    public static void setKeepScreenOn(boolean screenOn , final Stack<Activity> activities) {
        if (!inspectorPresent) {
            return;
        }
        try {
            if (screenOn) {
                activities.lastElement().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // lastElement is read again when the runnable runs. The flag therefore
                        // goes to whatever activity is on top at that moment, which may differ
                        // from the activity whose UI thread was used.
                        activities.lastElement().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                });
                FastLogUtils.d(tag, activities.lastElement()+ "---addFlag3");
            } else {
                // A Stack iterates from bottom to top, so the clears are posted in that order.
                for (final Activity activity : activities) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
                    FastLogUtils.d(tag, activity + "---clearFlag2");
                }
            }
        } catch (NoSuchElementException e) {
            FastLogUtils.e(tag, "setScreenOn error");
        }
    }

    public static void addScreenOnFlagToTop(final Stack<Activity> activities){
        if (!inspectorPresent) {
            return;
        }
        // There is no try/catch here, so calling this with an empty stack throws
        // NoSuchElementException to the caller.
        activities.lastElement().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activities.lastElement().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        FastLogUtils.d(tag, activities.lastElement()+ "---addFlag2");
    }

    /**
     * screenOn false is a no-op. This method never clears the flag.
     */
    public static void addScreenOnFlag(boolean screenOn, final Activity activity){
        if (!inspectorPresent) {
            return;
        }
        if (screenOn) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
            FastLogUtils.d(tag, activity + "---addFlag1");
        }
    }
}
