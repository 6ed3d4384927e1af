package com.huawei.fastapp.app.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.alibaba.weex.R;
import com.huawei.fastapp.utils.DeviceUtils;
import com.huawei.fastapp.utils.FastAppLog;

/**
 * This class is used to control the adaptation matters
 */
public class ResolutionUtils {
    /**
     * log tag
     */
    private static final String TAG = "ResolutionUtils";

    private static ResolutionUtils INSTANCE = new ResolutionUtils();

    private int longSide = 0;

    private int shortSide = 0;

    private int baseWidth = 0;

    private boolean enabled = false;

    /**
     * Fits the requested long:short box into the real screen. longSide and shortSide hold the real
     * screen sides, and width and height hold the box, with width along the long side. Each
     * construction that finds a mismatch shows a toast, so every scale or padding call can show
     * one.
     */
    private static class ScreenMetrics {
        private int longSide;

        private int shortSide;

        private int width;

        private int height;

        /**
         * construction method
         *
         * @param activity   the activity object
         * @param longSide   the longest side length
         * @param shortSide  the shortest side length
         */
        private ScreenMetrics(Activity activity, int longSide, int shortSide) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

            int realWidth = metrics.widthPixels;
            int realHeight = metrics.heightPixels;

            if (realWidth < realHeight) {
                this.longSide = realHeight;
                this.shortSide = realWidth;
            } else {
                this.longSide = realWidth;
                this.shortSide = realHeight;
            }

            // Both requested sides zero, as passed by init, make the box equal to the real screen,
            // so nothing is scaled.
            if (longSide == 0 && shortSide == 0) {
                longSide = this.longSide;
                shortSide = this.shortSide;
            }

            boolean mismatching = false;
            // At least one real side is smaller than requested, so the box shrinks and keeps the
            // requested ratio. Example: real 2340x1080 with requested 2400x1080 gives width 2340
            // and height 2340*1080/2400 = 1053.
            if (this.longSide < longSide || this.shortSide < shortSide) {
                if (this.longSide >= longSide || this.shortSide >= shortSide) {
                    if (this.longSide < longSide) {
                        this.width = this.longSide;
                        this.height = this.longSide * shortSide / longSide;
                    } else {
                        this.width = longSide * this.shortSide / shortSide;
                        this.height = this.shortSide;
                    }
                } else {
                    // Both real sides are smaller than requested. Ratios are truncated to two
                    // decimals before they are compared. For example, 1280x720 and 1920x1080 both
                    // give 1.77, so the box becomes 1280x720.
                    this.height = this.shortSide;
                    double realScale
                            = (double) (this.longSide * 100 / this.height) / 100.0D;
                    double destScale = (double) (longSide * 100 / shortSide) / 100.0D;
                    if (realScale > destScale) {
                        this.width = longSide * this.height / shortSide;
                    } else {
                        this.width = this.longSide;
                        this.height = this.longSide * shortSide / longSide;
                    }
                }

                mismatching = true;
            } else {
                // The screen holds the requested size, so the box is exactly the request and no
                // toast is shown.
                this.width = longSide;
                this.height = shortSide;
            }

            if (mismatching) {
                String str = activity.getString(R.string.resolution_value_mismatching,
                        this.width, this.height);
                Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * obtain the ResolutionUtils instance
     *
     * @return the ResolutionUtils instance
     */
    public static ResolutionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * set the basic width value with the screen resolution.
     *
     * @param activity the activity object
     * @param baseWidth the basic width value
     */
    public void init(Activity activity, int baseWidth) {
        setResolution(activity, 0, 0, baseWidth);
    }

    /**
     * get the enabled status
     *
     * @return true when the function enabled, false when disable
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * set the app resolution value
     *
     * @param activity   the activity object
     * @param longSide   the longest side length
     * @param shortSide  the shortest side length
     * @param baseWidth the basic width value
     */
    public void setResolution(Activity activity, int longSide, int shortSide, int baseWidth) {
        if (activity == null) {
            return;
        }

        // Returns without touching enabled, so scaling stays off unless an earlier call turned it
        // on.
        if (DeviceUtils.isResolutionUnsupported()) {
            return;
        }

        // Sides are stored long side first, in whichever order they are passed.
        if (longSide > shortSide) {
            this.longSide = longSide;
            this.shortSide = shortSide;
        } else {
            this.longSide = shortSide;
            this.shortSide = longSide;
        }
        this.baseWidth = baseWidth;

        enabled = true;
    }

    /**
     * scale the UI width value according to the resolution setting.
     *
     * @param activity  the activity object
     * @param value     the value to scale
     * @return the new value after scaled
     */
    public int scaleWidth(Activity activity, int value) {
        int newValue = value;
        if (activity != null && enabled) {
            ScreenMetrics metrics = new ScreenMetrics(activity, longSide, shortSide);
            // Example: value 100 with real short side 1080 and box height 1053 gives 102. Integer
            // division truncates.
            newValue = value * metrics.shortSide / metrics.height;
        }

        return newValue;
    }

    /**
     * scale the basic width value according to the resolution setting.
     *
     * @param activity   the activity object
     * @param value      not used
     * @return the new value after scaled
     */
    public int scaleHeight(Activity activity, int value) {
        // value is ignored, and the result depends only on baseWidth and the box height. Example:
        // baseWidth 375 with height 1080 gives 540. Returns 0 when disabled or when activity is
        // null.
        int newValue = 0;
        if (activity != null && enabled) {
            ScreenMetrics metrics = new ScreenMetrics(activity, longSide, shortSide);
            newValue = baseWidth * metrics.height / 750;
        } else {
            FastAppLog.error(TAG, "invalidPara!");
        }

        return newValue;
    }

    /**
     * disable the resolution function.
     */
    public void disable() {
        enabled = false;
    }

    /**
     * set the padding values to the "main_container" view.
     *
     * @param activity the activity object
     */
    public void applyCenterPadding(Activity activity) {
        if (activity == null || !enabled) {
            return;
        }

        View view = activity.findViewById(R.id.main_container);
        if (view == null) {
            return;
        }

        ScreenMetrics metrics = new ScreenMetrics(activity, longSide, shortSide);

        // Centers the box by giving each side half the leftover. For example, long side 2340 with
        // width 1920 gives 210 on each side.
        int paddingVertical = (metrics.longSide - metrics.width) / 2;
        int paddingHorizontal = (metrics.shortSide - metrics.height) / 2;

        Configuration config = activity.getResources().getConfiguration();
        // In portrait the long side is vertical, so the long-side leftover goes to top and bottom.
        // Landscape swaps the two.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.setPadding(paddingHorizontal, paddingVertical,
                    paddingHorizontal, paddingVertical);
        } else {
            view.setPadding(paddingVertical, paddingHorizontal,
                    paddingVertical, paddingHorizontal);
        }
    }
}
