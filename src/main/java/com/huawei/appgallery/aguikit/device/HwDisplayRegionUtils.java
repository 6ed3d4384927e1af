/*
 * Computes the screen insets that keep content clear of rounded display corners. The corner radii
 * come from a system property as four comma-separated numbers, and each radius is turned into an
 * inset. Pairs of insets are merged into a Rect, which is rotated for 90 and 270 degree displays
 * and stored in the DisplaySafeInsetRoundCorner singleton; releaseData later clears it. Any failed
 * precondition returns null without storing anything.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

/**
 * Display Region Utils of UiKit
 */
public class HwDisplayRegionUtils {
    private static final String TAG = "HwDisplayRegionUtils";
    private static final String CONFIG_HW_ROUND_CORNER = "hw.config.roundcorner";
    private static final String SPLIT = ",";
    private static final int ROUND_CORNER_LENGTH = 4;

    private static Rect changeRectValue(Rect rect, int left, int top, int right, int bottom) {
        if (rect != null) {
            rect.left = left;
            rect.top = top;
            rect.right = right;
            rect.bottom = bottom;
        }
        return rect;
    }

    /**
     * A radius r gives r times (1 - 1/√2), about 0.293 r, truncated to int: radius 100 gives 29.
     */
    private static int getSafeInset(float displayResId) {
        return (int) (displayResId * (1.0 - 1.0 / Math.sqrt(2.0)));
    }

    /**
     * Get the rect of safe inset for display area type round corner
     *
     * @param context ActivityContext
     * @return the rect of safe inset
     */
    public static Rect getSafeInsetsDisplayAreaTypeRoundCorner(Context context) {
        if (context == null) {
            return null;
        }
        // Below EMUI version 21 no round-corner data is read.
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 21) {
            return null;
        }
        String radius = SystemPropertiesEx.get(CONFIG_HW_ROUND_CORNER, "");
        AGUiKitLog.LOG.d(TAG, "this device config round corner value: " + radius);
        if (TextUtils.isEmpty(radius)) {
            return null;
        }
        // The property must hold exactly four parts, read in order as top, bottom, left and right
        // radii. A non-numeric part makes Float.valueOf throw NumberFormatException, which is not
        // caught here.
        String[] rect = radius.split(SPLIT);
        if (rect.length != ROUND_CORNER_LENGTH) {
            return null;
        }
        float mTopRoundCorner = Float.valueOf(rect[0]);
        float mBottomRoundCorner = Float.valueOf(rect[1]);
        float mLeftRoundCorner = Float.valueOf(rect[2]);
        float mRightRoundCorner = Float.valueOf(rect[3]);

        int mTopSafeInset = getSafeInset(mTopRoundCorner);
        int mBottomSafeInset = getSafeInset(mBottomRoundCorner);
        int mLeftSafeInset = getSafeInset(mLeftRoundCorner);
        int mRightSafeInset = getSafeInset(mRightRoundCorner);
        Rect roundRect = new Rect();
        // Each side takes the larger of two insets, with ties going to the second. Top comes from
        // top/bottom, left from top/left, right from bottom/right, and bottom from left/right.
        // Radii 100,80,60,40 give insets 29,23,17,11 and a Rect of left 29, top 29, right 23,
        // bottom 17.
        if (mTopSafeInset > mBottomSafeInset) {
            roundRect.top = mTopSafeInset;
        } else {
            roundRect.top = mBottomSafeInset;
        }
        if (mTopSafeInset > mLeftSafeInset) {
            roundRect.left = mTopSafeInset;
        } else {
            roundRect.left = mLeftSafeInset;
        }
        if (mBottomSafeInset > mRightSafeInset) {
            roundRect.right = mBottomSafeInset;
        } else {
            roundRect.right = mRightSafeInset;
        }
        if (mLeftSafeInset > mRightSafeInset) {
            roundRect.bottom = mLeftSafeInset;
        } else {
            roundRect.bottom = mRightSafeInset;
        }

        // The values are copied first because changeRectValue writes into the same Rect it reads
        // from.
        int left = roundRect.left;
        int right = roundRect.right;
        int top = roundRect.top;
        int bottom = roundRect.bottom;
        // At 270 degrees the example becomes left 17, top 29, right 29, bottom 23. At 90 degrees
        // it becomes left 29, top 23, right 17, bottom 29. Other rotations keep it as it is.
        if (Surface.ROTATION_270 == getSystemRotation(context)) {
            AGUiKitLog.LOG.d(TAG, "ROTATION_270");
            roundRect = changeRectValue(roundRect, bottom, left, top, right);
        } else if (Surface.ROTATION_90 == getSystemRotation(context)) {
            AGUiKitLog.LOG.d(TAG, "ROTATION_90");
            roundRect = changeRectValue(roundRect, top, right, bottom, left);
        }
        AGUiKitLog.LOG.d(TAG, "roundRect=" + roundRect);
        DisplaySafeInsetRoundCorner.getInstance().setSafeInsetRoundCorner(roundRect);
        return roundRect;
    }

    /**
     * Falls back to ROTATION_0 when the context, window manager or display is missing.
     */
    private static int getSystemRotation(Context context) {
        int rotation = Surface.ROTATION_0;
        if (context == null) {
            return rotation;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                rotation = display.getRotation();
            }
        }
        return rotation;
    }

    /**
     * 释放内存
     */
    public static void releaseData() {
        DisplaySafeInsetRoundCorner.getInstance().release();
    }
}
