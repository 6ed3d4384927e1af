/*
 * Configures display-cutout layout for an activity and, on one path, adds extra decor-view padding
 * beside the cutout. setupDisplayCutout checks each precondition in turn and stops at the first
 * that fails. It uses NotchUtils.setDisplayCutoutModeAndroid when NotchUtils.isNotchSupported is
 * true. Otherwise it checks the notch size, sets the mode with
 * NotchUtils.setDisplayCutoutModeHuawei and calls watchHuaweiNotch. That method records the decor
 * view's original padding once and installs an insets listener, which re-pads the view on every
 * insets pass based on screen rotation and the navigation-bar state. The extra and original
 * padding fields are shared between setup and that listener.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Computer other padding of notch through OnApplyWindowInsetsListener.
 *
 */
public class NotchPaddingWatcher {
    // Log tag.
    private static final String TAG = "DisplayCutoutWatcher";

    // Value of next step dynamic. Left of extra padding.
    private int paddingLeftExtra = 0;

    // Top of extra padding.
    private int paddingTopExtra = 0;

    // Right of extra padding.
    private int paddingRightExtra = 0;

    // Bottom of extra padding.
    private int paddingBottomExtra = 0;

    // Value of origin padding.
    private int originLeft = Integer.MIN_VALUE;

    // Right of origin padding.
    private int originRight = Integer.MIN_VALUE;

    // Top of origin padding.
    private int originTop = Integer.MIN_VALUE;

    // Bottom of origin padding.
    private int originBottom = Integer.MIN_VALUE;

    /**
     * Check activity and decorView.
     *
     * @param activity Current Activity
     * @return true means pass, other wise false.
     */
    private boolean isDecorViewReady(Activity activity) {
        // All three checks must pass before callers dereference the decor view.
        if (activity == null) {
            return false;
        }
        if (activity.getWindow() == null) {
            return false;
        }
        if (activity.getWindow().getDecorView() == null) {
            return false;
        }
        return true;
    }

    private int getRotation(Context context) {
        // A null context or a non-WindowManager service yields 0, which equals Surface.ROTATION_0,
        // so the listener restores the original padding in that case.
        int rotation = 0;
        if (context != null) {
            Object object = context.getSystemService(Context.WINDOW_SERVICE);
            if (object instanceof WindowManager) {
                WindowManager wm = (WindowManager) object;
                rotation = wm.getDefaultDisplay().getRotation();
            }
        }
        return rotation;
    }

    /**
     * Check the navigation bar state from the system UI flags.
     *
     * @param activity the Detail activity.
     * @return true when the window cannot be checked, or when the navigation bar is not minimized
     *         and neither hide-navigation flag is set; otherwise false.
     */
    private boolean isNavigationBarHidden(Activity activity) {
        // Starts true so that any missing window piece returns true.
        boolean isNavigationBarHidden = true;
        if (activity == null) {
            return isNavigationBarHidden;
        }
        if (activity.getWindow() == null) {
            return isNavigationBarHidden;
        }
        if (activity.getWindow().getDecorView() == null) {
            return isNavigationBarHidden;
        }
        isNavigationBarHidden = false;
        // A missing setting reads as 0, so the UI flags are checked. A nonzero setting leaves the
        // result false.
        if (Settings.Global.getInt(activity.getContentResolver(), "navigationbar_is_min", 0) == 0) {
            int value = activity.getWindow().getDecorView().getSystemUiVisibility();
            boolean isImmersive = ((value & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                    == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            boolean isHideNavigation = ((value & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                    == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (!isHideNavigation && !isImmersive) {
                isNavigationBarHidden = true;
            }
        }
        return isNavigationBarHidden;
    }

    /**
     * Set paddings for watcher.
     *
     * @param view decorView
     * @param left left of target padding
     * @param top top of target padding
     * @param right right of target padding
     * @param bottom bottom of target padding
     */
    private void applyPadding(View view, int left, int top, int right, int bottom) {
        // A null view is skipped, so no padding changes.
        if (view != null) {
            FastLogUtils.d(TAG, "set padding view:" + view.toString());
            FastLogUtils.d(TAG, "set padding left:" + String.valueOf(left) + " top:" + String.valueOf(top)
                    + " right:" + String.valueOf(right) + " bottom:" + String.valueOf(bottom));
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Installs the padding listener for the watchHuaweiNotch path; the mode argument is not read
     * here.
     */
    @SuppressLint("NewApi")
    private void watchHuaweiNotch(Activity activity, int mode, int[] notchSize) {
        if (!isDecorViewReady(activity)) {
            FastLogUtils.i(TAG, "watchInternalHuawei checkDecorView failed return");
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // MIN_VALUE marks padding not yet recorded. Recording only once keeps repeated calls from
        // adding the extra padding onto already padded values.
        if (originLeft == Integer.MIN_VALUE) {
            originLeft = decorView.getPaddingLeft();
            originTop = decorView.getPaddingTop();
            originRight = decorView.getPaddingRight();
            originBottom = decorView.getPaddingBottom();
        }

        // The second element of notchSize becomes the only nonzero extra; the other three extras
        // are reset to 0 on each call.
        paddingLeftExtra = notchSize[1];
        paddingTopExtra = 0;
        paddingRightExtra = 0;
        paddingBottomExtra = 0;

        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                try {
                    FastLogUtils.d(TAG, "watchInternalHuawei mNeedPaddingLeft"
                            + String.valueOf(paddingLeftExtra) + "   "
                            + String.valueOf(paddingTopExtra) + "   "
                            + String.valueOf(paddingRightExtra) + "   "
                            + String.valueOf(paddingBottomExtra));
                    FastLogUtils.d(TAG, "watchInternalHuawei  mOriginPaddingLeft"
                            + String.valueOf(originLeft) + "   "
                            + String.valueOf(originTop) + "   "
                            + String.valueOf(originRight) + "   "
                            + String.valueOf(originBottom));
                    FastLogUtils.d(TAG, "watchInternalHuawei  windowInsets"
                            + String.valueOf(windowInsets.getSystemWindowInsetLeft()) + "   "
                            + String.valueOf(windowInsets.getSystemWindowInsetTop()) + "   "
                            + String.valueOf(windowInsets.getSystemWindowInsetRight()) + "   "
                            + String.valueOf(windowInsets.getSystemWindowInsetBottom()));
                    // Rotation and navigation-bar state are read on every insets pass, so rotating
                    // the screen re-pads the view without another setup call.
                    int rotation = getRotation(activity);
                    boolean isNavigationBarHidden = isNavigationBarHidden(activity);
                    // With original padding 0 and an extra of 80, ROTATION_90 gives a left padding
                    // of 80. The right side stays at its original value because its extra is 0.
                    if (rotation == Surface.ROTATION_90) {
                        applyPadding(decorView, originLeft + paddingLeftExtra, originTop,
                                originRight + paddingRightExtra, originBottom);
                    } else if (rotation == Surface.ROTATION_270) {
                        // ROTATION_270 moves the extra to the right side, but only when
                        // isNavigationBarHidden returns false. Otherwise all four sides get their
                        // original values, because the right extra added on the left is 0.
                        if (isNavigationBarHidden == false) {
                            FastLogUtils.d(TAG, "watchInternalHuawei set right padding");
                            applyPadding(decorView, paddingRightExtra + originLeft, originTop,
                                    originRight + paddingLeftExtra, originBottom);
                        } else {
                            applyPadding(decorView, paddingRightExtra + originLeft, originTop,
                                    originRight, originBottom);
                        }
                    } else {
                        applyPadding(decorView, originLeft, originTop, originRight, originBottom);
                    }
                } catch (Exception exception) {
                    FastLogUtils.e(TAG, "watchInternalHuawei onApplyWindowInsets exception ");
                }
                // The default inset handling still runs after the padding change, so this listener
                // adds to it rather than replacing it.
                return ViewCompat.onApplyWindowInsets(view, windowInsets);
            }
        });
    }

    /**
     * Support same width and height with screen.
     *
     * @param activity activity used by page
     * @param mode display cutout mode
     */
    public void setupDisplayCutout(Activity activity, int mode) {
        // When NotchUtils.isNotchHidden reports false, the mode is set to 2 through NotchUtils and
        // no padding listener is installed.
        if (!NotchUtils.isNotchHidden(activity)) {
            FastLogUtils.i(TAG, "notch status off return");
            NotchUtils.setDisplayCutoutMode(activity, 2);
            return;
        }
        // Only short-edges mode goes on to either cutout path.
        if (mode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
            FastLogUtils.i(TAG, "mode is not LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES"
                    + " return " + String.valueOf(mode));
            return;
        }
        if (NotchUtils.isNotchSupported()) {
            // The NotchUtils.isNotchSupported path sets the mode and returns without any padding
            // listener.
            if (NotchUtils.setDisplayCutoutModeAndroid(activity, mode) == false) {
                FastLogUtils.i(TAG, "setDisplayCutoutModeAndroid failed return "
                        + String.valueOf(mode));
                return;
            }
        } else {
            if (!NotchUtils.hasNotchInScreen(activity)) {
                FastLogUtils.i(TAG, "isNotchScreen failed return " + String.valueOf(mode));
                return;
            }
            int[] notchSize = NotchUtils.getNotchSize(activity);
            // Despite the variable name, a false result from hasNonZeroSize stops setup before any
            // mode is set.
            boolean hasZeroSize = NotchUtils.hasNonZeroSize(notchSize);
            if (hasZeroSize == false) {
                FastLogUtils.i(TAG, "checkNotchSize failed return ");
                return;
            }

            if (NotchUtils.setDisplayCutoutModeHuawei(activity, mode) == false) {
                FastLogUtils.i(TAG, "setDisplayCutoutModeHuawei failed return "
                        + String.valueOf(mode));
                return;
            }
            // This runs only after the mode was set, so the padding is added only when the layout
            // actually extends under the cutout.
            watchHuaweiNotch(activity, mode, notchSize);
        }
    }
}
