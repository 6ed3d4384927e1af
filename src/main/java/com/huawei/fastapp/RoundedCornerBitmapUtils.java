/*
 * Rounds a bitmap's corners from DisplayParams: the corner count and radius are clamped, then
 * RoundCornerUtil does the work. The original bitmap is returned when the clamped values mean no
 * rounding or when RoundCornerUtil returns null.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;

public class RoundedCornerBitmapUtils {
    public static final int MIN_RADIUS = 0;
    public static final int MAX_RADIUS = 512;
    private static final String TAG = "RoundedImageFetcher";

    private static float clampRadius(float radius) {
        // Only the integer part is range-checked, and an in-range radius keeps its fraction: 512.7
        // truncates to 512 and is returned as 512.7, while 600 becomes 512.
        int integerRadius = (int) radius;
        if (integerRadius < MIN_RADIUS) {
            return MIN_RADIUS;
        } else if (integerRadius > MAX_RADIUS) {
            return MAX_RADIUS;
        }
        return radius;
    }

    private static int clampShape(int count) {
        // Any count outside 0 to 5 becomes 5, which applyRoundedCorner treats as no rounding.
        if (count > 5 || count < 0) {
            return 5;
        }
        return count;
    }

    private static Bitmap applyRoundedCorner(Bitmap bitmap, Bitmap src,
                                             int cornerCount, float radius, DisplayParams params) {
        // A radius below 1, such as 0.9, truncates to 0 and skips rounding.
        if (cornerCount == 5 || (int) radius == 0) {
            return bitmap;
        }

        Bitmap targetBitmap = RoundCornerUtil.roundCorners(cornerCount, bitmap, src, radius,
                params.getCornerType());
        if (targetBitmap == null) {
            AppLogger.traceLog(TAG, "targetBitmap = null, return");
            return bitmap;
        }
        return targetBitmap;
    }

    /**
     * Create rounded bitmap.
     *
     * @param params  DisplayParams contains shape and radius of the rounded corner
     * @param bitmap  original bitmap
     * @param shapeBm second bitmap passed to the corner rounding
     * @return result bitmap
     */
    public static Bitmap createRoundedBitmap(DisplayParams params, Bitmap bitmap, Bitmap shapeBm) {
        int count = clampShape(params.getCount());
        float radius = clampRadius(params.getRatio());
        return applyRoundedCorner(bitmap, shapeBm, count, radius, params);
    }
}
