/*
 * Static helpers that convert dp to pixels using cached display metrics and that show or hide the
 * soft keyboard for a view. The keyboard helpers log and swallow any failure, so callers never
 * receive an exception from them.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

public final class UiHelper {
    public static final String TAG = "UiHelper";

    /**
     * Filled on the first dpToPx call that reaches a display and reused for the life of the process.
     */
    private static DisplayMetrics displayMetrics = null;

    private UiHelper() {
    }

    public static int dpToPx(Context context, int dpValue) {
        // If a call has no context or no display, nothing is cached and the next call retries.
        if (null == displayMetrics) {
            DisplayMetrics metrics = new DisplayMetrics();
            if (null != context) {
                WindowManager wm = IntentUtils.castService(context.getSystemService(Context.WINDOW_SERVICE),
                        WindowManager.class, true);
                if (null != wm) {
                    Display display = wm.getDefaultDisplay();
                    if (null != display) {
                        display.getMetrics(metrics);
                        // Only metrics actually filled from a display are cached, and their
                        // density then serves every later call, whatever context it passes.
                        displayMetrics = metrics;
                    }
                }
            }
            if (null == displayMetrics) {
                // Falls back to the metrics that no display filled, for this call only.
                return (int) (dpValue * metrics.density);
            }
        }
        // The cast truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dpValue * displayMetrics.density);
    }

    public static void showSoftInput(Context context, View view) {
        try {
            if (context == null || view == null) {
                FastAppLog.error(TAG, "show soft input failed with context == null || view == null.");
                return;
            }

            Object object = context.getSystemService(Context.INPUT_METHOD_SERVICE);

            InputMethodManager inputMethodManager =
                    IntentUtils.castService(object, InputMethodManager.class, true);
            // A null result from castService means no input method manager, and the keyboard is
            // simply not shown.
            if (inputMethodManager != null) {
                // SHOW_IMPLICIT marks the request as implicit rather than a direct user action.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "show soft input failed with exception.");
        }
    }

    public static void hideSoftInput(Context context, View view) {
        try {
            if (context == null || view == null) {
                FastAppLog.error(TAG, "hide soft input failed with context == null || view == null.");
                return;
            }

            Object object = context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Checked with instanceof instead of castService; a service of any other type is
            // ignored.
            if (object instanceof InputMethodManager) {
                InputMethodManager inputManager = (InputMethodManager)object;
                // The view's window token selects the window whose keyboard is hidden;
                // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED in place.
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            FastAppLog.error(TAG, "hide soft input failed with exception.");
        }
    }

}
