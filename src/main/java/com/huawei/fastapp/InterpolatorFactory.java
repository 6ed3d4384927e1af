package com.huawei.fastapp;

import android.graphics.Path;
import android.os.Build;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Interpolator factory
 */
public final class InterpolatorFactory {
    /**
     * A private constructor that cannot be initialized
     */
    private InterpolatorFactory() {
    }

    /**
     * Create a singular bezier curve for animation
     *
     * @param x1 The x-axis coordinate of the control point of the singular bezier curve
     * @param y1 The y-axis coordinate of the control point of the singular bezier curve
     * @return New animation interpolator
     */
    public static Interpolator createPathInterpolator(final float x1, final float y1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(x1, y1);
        } else {
            return new SampledPathInterpolator(x1, y1);
        }
    }

    /**
     * Create a bezier curve for animation
     *
     * @param x1 The x-axis coordinate of the first bezier curve control point
     * @param y1 The y-axis coordinate of the first bezier curve control point
     * @param x2 The x-axis coordinate of the second bezier curve control point
     * @param y2 The y-axis coordinate of the second bezier curve control point
     * @return New animation interpolator
     */
    public static Interpolator createBezierInterpolator(final float x1, final float y1,
                                                        final float x2, final float y2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(x1, y1, x2, y2);
        } else {
            return new SampledPathInterpolator(x1, y1, x2, y2);
        }
    }

    /**
     * Generate an interpolator through the path
     *
     * @param p Interpolate curve path
     * @return New animation interpolator
     */
    public static Interpolator createFromPath(final Path p) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new PathInterpolator(p);
        } else {
            return new SampledPathInterpolator(p);
        }
    }
}
