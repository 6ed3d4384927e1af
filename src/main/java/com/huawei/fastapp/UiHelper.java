package com.huawei.fastapp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Ui Helper
 */
public final class UiHelper {
    public static final String LOG_TAG = "UiHelper";

    /**
     * back icon space horizontal
     */
    private static final int BACK_ICON_SPACE_DP = 4;

    /**
     * cached display metrics
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Static helpers only; not instantiable.
     */
    private UiHelper() {
    }

    /**
     * help back ImageView space
     *
     * @param backIcon ImageView
     * @param context Context
     */
    public static void setBackIconSpace(ImageView backIcon, Context context) {
        ViewGroup.LayoutParams viewLayoutParams = backIcon.getLayoutParams();
        if (viewLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams backIconLayoutParams = (LinearLayout.LayoutParams) viewLayoutParams;
            // The margin applies only under LinearLayout params. Views in other parents are left
            // unchanged and the case is logged.
            backIconLayoutParams.setMarginStart(dpToPx(context, BACK_ICON_SPACE_DP));
            backIcon.setLayoutParams(backIconLayoutParams);
        } else {
            FastLogUtils.d(LOG_TAG, "backIconSpace cast fail");
        }
    }

    /**
     * dp to pixel
     *
     * @param context use
     * @param dp dp size
     * @return dp to pixel
     */
    public static int dpToPx(Context context, int dp) {
        // Metrics are cached from the first call that reaches a display and never refreshed. A call
        // with no context or display caches nothing, so the next call retries.
        if (displayMetrics == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            if (context != null) {
                WindowManager windowManager = CommonUtils.castTo(context.getSystemService(Context.WINDOW_SERVICE),
                        WindowManager.class, true);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    if (display != null) {
                        display.getMetrics(metrics);
                        displayMetrics = metrics;
                    }
                }
            }
            if (displayMetrics == null) {
                return (int) (metrics.density * dp);
            }
        }
        // Truncates toward zero. For example, 3 dp at density 2.75 is 8.25, which returns 8.
        return (int) (displayMetrics.density * dp);
    }

    /**
     * Hide the soft input panel window
     *
     * @param context Java Object
     * @param view Java View Object
     */
    public static void hideSoftInput(Context context, View view) {
        // Any exception is logged and swallowed, so callers never see a failure.
        try {
            if (context == null || view == null) {
                FastLogUtils.e(LOG_TAG, "hide soft input failed with context == null || view == null.");
                return;
            }

            Object inputMethodObj = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
            if (inputMethodObj instanceof InputMethodManager) {
                ((InputMethodManager) inputMethodObj).hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "hide soft input failed with exception.");
        }
    }

    /**
     * Show the soft input panel window
     *
     * @param context Java Object
     * @param view Java View Object
     */
    public static void showSoftInput(Context context, View view) {
        try {
            if (context == null || view == null) {
                FastLogUtils.e(LOG_TAG, "show soft input failed with context == null || view == null.");
                return;
            }

            final InputMethodManager inputMethodManager = CommonUtils.castTo(
                    context.getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, true);
            if (inputMethodManager != null) {
                // SHOW_IMPLICIT marks the request as not user-initiated. The view normally needs
                // focus for it to take effect.
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "show soft input failed with exception.");
        }
    }
}
