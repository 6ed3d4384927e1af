/*
 * Shares ready-made TimeInterpolator instances as static constants and offers linear interpolation
 * between two floats or two ints by a fraction.
 */
package com.huawei.fastapp;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.RestrictTo;

/**
 * 补差器工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class InterpolatorUtils {
    /**
     * 线性补差
     */
    public static final TimeInterpolator LINEAR_INTERPOLATOR =
            new LinearInterpolator();

    /**
     * PathInterpolator traces a cubic Bezier curve from (0,0) to (1,1) and takes its two control
     * points as arguments, here (0.4,0) and (0.2,1). The next two constants change only those
     * control points.
     */
    public static final TimeInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR =
            new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR =
            new PathInterpolator(0f, 0f, 0.2f, 1f);

    public static final TimeInterpolator FAST_OUT_LINEAR_IN_INTERPOLATOR =
            new PathInterpolator(0.4f, 0f, 1f, 1f);

    /**
     * 减速补差
     */
    public static final TimeInterpolator DECELERATE_INTERPOLATOR =
            new DecelerateInterpolator();

    /**
     * 浮点类型插值
     *
     * @param startValue 起始值
     * @param endValue 结束值
     * @param fraction 值
     * @return float 插值结果
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        // The fraction is not clamped: lerp(10, 20, 0.25) is 12.5, and a fraction of 1.5 gives 25.
        return startValue + fraction * (endValue - startValue);
    }

    /**
     * 整数类型插值
     *
     * @param startValue 起始值
     * @param endValue 结束值
     * @param fraction 值
     * @return int 插值结果
     */
    public static int lerpInt(int startValue, int endValue, float fraction) {
        // Math.round rounds halves upward, so lerpInt(0, 10, 0.25) is 0 + round(2.5) = 3, while
        // lerpInt(10, 0, 0.25) is 10 + round(-2.5) = 8.
        return startValue + Math.round(fraction * (float) (endValue - startValue));
    }
}
