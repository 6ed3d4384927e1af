/*
 * Applies a cutout mode to an activity and, below API 28, keeps the decor view padded away from
 * the notch as the screen rotates. applyDisplayCutout first checks the stored notch setting and
 * the requested mode. It then either sets the platform mode or checks the vendor notch, validates
 * its size, sets the vendor flag and calls watchPadding. watchPadding records the decor view's
 * original padding once and installs an insets listener that recomputes padding from rotation and
 * navigation bar state on each dispatch. The padding fields are instance state shared between
 * watchPadding and that listener, and the captured originals belong to whichever decor view
 * watchPadding saw first.
 */
package com.huawei.fastapp.app.util.notch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * 刘海屏设置类封装
 *
 */
public class DisplayCutoutWatcher {
    /**
     * 日志输出TAG
     */
    private static final String TAG = "DisplayCutoutWatcher";

    /**
     * Extra padding added for the notch; only paddingLeft is ever set to a non-zero value, taken
     * from the second notch size entry.
     */
    private int paddingLeft = 0;

    private int paddingTop = 0;

    private int paddingRight = 0;

    private int paddingBottom = 0;

    /**
     * Original decor padding; Integer.MIN_VALUE marks that nothing has been captured yet, so later
     * calls reuse the first snapshot.
     */
    private int paddingLeft2 = Integer.MIN_VALUE;

    private int paddingRight2 = Integer.MIN_VALUE;

    private int paddingTop2 = Integer.MIN_VALUE;

    private int paddingBottom2 = Integer.MIN_VALUE;

    /**
     * applyDisplayCutout
     *
     * @param activity Activity
     * @param mode     int
     */
    public void applyDisplayCutout(Activity activity, int mode) {
        // isNotchDisabled is true when the stored status is 0, so any non-zero status reaches this
        // branch, forces MODE_NEVER and stops.
        if (!DisplayCutoutUtils.isNotchDisabled(activity)) {
            FastAppLog.info(TAG, "notch status off return");
            DisplayCutoutUtils.setDisplayCutoutMode(activity, DisplayCutoutUtils.MODE_NEVER);
            return;
        }

        // Only MODE_SHORT_EDGES continues; MODE_DEFAULT and MODE_NEVER leave the window unchanged
        // here.
        if (mode != DisplayCutoutUtils.MODE_SHORT_EDGES) {
            FastAppLog.info(TAG, "mode is not LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES return " + String.valueOf(mode));
            return;
        }

        // On API 28 and above only the platform mode is set, and no padding listener is installed.
        if (DisplayCutoutUtils.isSdkAtLeastP()) {
            if (!DisplayCutoutUtils.setDisplayCutoutModeAndroid(activity, mode)) {
                FastAppLog.info(TAG, "setDisplayCutoutModeAndroid failed return " + String.valueOf(mode));
                return;
            }
        } else {
            // 华为需要先判断是否有刘海
            if (!DisplayCutoutUtils.hasNotchInScreen(activity)) {
                FastAppLog.info(TAG, "isNotchScreen failed return " + String.valueOf(mode));
                return;
            }

            // 华为再校验是否刘海尺寸合法
            int[] notchSize = DisplayCutoutUtils.getNotchSize(activity);
            // The {0, 0} fallback from getNotchSize fails here, so a notch reported without a
            // usable size is left alone.
            if (!DisplayCutoutUtils.isValidSize(notchSize)) {
                FastAppLog.info(TAG, "checkNotchSize failed return ");
                return;
            }


            if (!DisplayCutoutUtils.setDisplayCutoutModeHuawei(activity, mode)) {
                FastAppLog.info(TAG, "setDisplayCutoutModeHuawei failed return " + String.valueOf(mode));
                return;
            }

            // Padding is watched only after the vendor flag was set successfully.
            watchPadding(activity, mode, notchSize);

        }
    }

    /**
     * watchInternalHuawei_
     *
     * @param activity  Activity
     * @param mode      int
     * @param notchSize int[]
     */
    @SuppressLint("NewApi")
    private void watchPadding(final Activity activity, int mode, int[] notchSize) {
        if (!checkDecorView(activity)) {
            FastAppLog.info(TAG, "watchInternalHuawei checkDecorView failed return");
            return;
        }

        View decorView = activity.getWindow().getDecorView();

        // Captured once only; for example, an original left padding of 16 is stored on the first
        // call, so a second call still adds the notch to 16 rather than to a value already holding
        // notch space.
        if (paddingLeft2 == Integer.MIN_VALUE) {
            paddingLeft2 = decorView.getPaddingLeft();
            paddingTop2 = decorView.getPaddingTop();
            paddingRight2 = decorView.getPaddingRight();
            paddingBottom2 = decorView.getPaddingBottom();
        }

        // Only the second entry of the two-entry notch size is used, as the left padding; the
        // other extras are reset to 0.
        paddingLeft = notchSize[1];
        paddingTop = 0;
        paddingRight = 0;
        paddingBottom = 0;

        // This replaces any listener already on the decor view; the listener reads the fields at
        // dispatch time, so values from a later watchPadding call apply on the next insets pass.
        ViewCompat.setOnApplyWindowInsetsListener(decorView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                try {
                    FastAppLog.debug(TAG, "watchInternalHuawei mNeedPaddingLeft" + String.valueOf(paddingLeft)
                            + "   " + String.valueOf(paddingTop) + "   " + String.valueOf(paddingRight) + "   "
                            + String.valueOf(paddingBottom));
                    FastAppLog.debug(TAG, "watchInternalHuawei  mOriginPaddingLeft" + String.valueOf(paddingLeft2) + "   "
                            + String.valueOf(paddingTop2) + "   " + String.valueOf(paddingRight2) + "   "
                            + String.valueOf(paddingBottom2));
                    FastAppLog.debug(TAG, "watchInternalHuawei  windowInsets" + String.valueOf(windowInsets.getSystemWindowInsetLeft()) + "   "
                            + String.valueOf(windowInsets.getSystemWindowInsetTop()) + "   " + String.valueOf(windowInsets.getSystemWindowInsetRight()) + "   "
                            + String.valueOf(windowInsets.getSystemWindowInsetBottom()));

                    // Rotation and navigation bar state are read on every dispatch, so the padding
                    // follows the current orientation.
                    int rotation = getRotation(activity);
                    boolean isImmersive = isImmersiveMode(activity);

                    // 根据屏幕旋转方向，在原始内边距上叠加刘海空间
                    if (rotation == Surface.ROTATION_90) {
                        // At ROTATION_90 the notch value goes on the left; for example, notch 80
                        // and original left 0 give a left padding of 80, and the right gets 0
                        // extra.
                        setPaddings(decorView, paddingLeft + paddingLeft2, paddingTop2, paddingRight + paddingRight2,
                                paddingBottom2);
                    } else if (rotation == Surface.ROTATION_270) {
                        // At ROTATION_270 the notch value goes on the right only when
                        // isImmersiveMode returns false, meaning the navigation bar is minimized
                        // or hidden; for example, notch 80 and original right 0 give a right
                        // padding of 80.
                        if (!isImmersive) {
                            FastAppLog.debug(TAG, "watchInternalHuawei set right padding");
                            setPaddings(decorView, paddingRight + paddingLeft2, paddingTop2, paddingLeft + paddingRight2,
                                    paddingBottom2);
                        } else {
                            // With the navigation bar shown the original padding is kept, because
                            // paddingRight is 0.
                            setPaddings(decorView, paddingRight + paddingLeft2, paddingTop2, paddingRight2,
                                    paddingBottom2);
                        }
                    } else {
                        // ROTATION_0 and ROTATION_180 restore the original padding, which removes
                        // notch space added while in landscape.
                        setPaddings(decorView, paddingLeft2, paddingTop2, paddingRight2, paddingBottom2);
                    }
                } catch (Exception e) {
                    // A failure is logged and the insets are still passed on below.
                    FastAppLog.error(TAG, "watchInternalHuawei onApplyWindowInsets exception ");
                }
                // Lets the decor view's default inset handling run after the padding is set.
                return ViewCompat.onApplyWindowInsets(v, windowInsets);
            }

        });

    }

    /**
     * checkDecorView
     *
     * @param activity Activity
     * @return boolean
     */
    private boolean checkDecorView(Activity activity) {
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

    /**
     * 判断导航栏是否未被最小化或隐藏
     *
     * @param activity Activity
     * @return boolean
     */
    private boolean isImmersiveMode(Activity activity) {
        // Returns false when the navigation bar is minimized or hidden and true otherwise; a null
        // activity, window or decor view also gives true.
        if (activity == null) {
            return true;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return true;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return true;
        }

        // Any non-zero value of this global setting is read as a minimized bar; an absent key
        // defaults to 0.
        int settingGlobal = Settings.Global.getInt(activity.getContentResolver(),
                "navigationbar_is_min", 0);
        if (settingGlobal != 0) {
            return false;
        }

        int visible = decorView.getSystemUiVisibility();
        // Either HIDE_NAVIGATION or LAYOUT_HIDE_NAVIGATION in the system UI flags counts as
        // hidden.
        if ((visible & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
            return false;
        } else if ((visible & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) {
            return false;
        }

        return true;
    }

    /**
     * getRotation
     *
     * @param container Context
     * @return int
     */
    private int getRotation(Context container) {
        // Falls back to ROTATION_0 when the context is null or gives no WindowManager, which makes
        // the listener restore the original padding.
        int rotation = Surface.ROTATION_0;

        if (container != null) {
            Object object = container.getSystemService(Context.WINDOW_SERVICE);

            if (object instanceof WindowManager) {
                WindowManager windowManager = (WindowManager) object;
                rotation = windowManager.getDefaultDisplay().getRotation();
            }
        }

        return rotation;
    }

    /**
     * setPaddings
     *
     * @param view   View
     * @param left   int
     * @param top    int
     * @param right  int
     * @param bottom int
     */
    private void setPaddings(View view, int left, int top, int right, int bottom) {
        // A null view is ignored.
        if (view != null) {
            FastAppLog.debug(TAG, "set padding view:" + view.toString());
            FastAppLog.debug(TAG, "set padding left:" + String.valueOf(left) + " top:" + String.valueOf(top)
                    + " right:" + String.valueOf(right) + " bottom:" + String.valueOf(bottom));
            view.setPadding(left, top, right, bottom);
        }
    }

}
