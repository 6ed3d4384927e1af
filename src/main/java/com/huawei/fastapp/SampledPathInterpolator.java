/*
 * Turns a Bezier curve from (0,0) to (1,1) into an animation timing curve. The constructors build
 * a quadratic or cubic path, or take any path, and sample it at even arc-length steps into
 * parallel x and y arrays. getInterpolation finds the input's x by binary search and interpolates
 * y linearly between the two neighbouring samples.
 */
package com.huawei.fastapp;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

class SampledPathInterpolator implements Interpolator {
    private static final float SAMPLE_STEP = 0.002f;

    private final float[] xValues;
    private final float[] yValues;

    SampledPathInterpolator(float controlX1, float controlY2) {
        this(quadPath(controlX1, controlY2));
    }

    SampledPathInterpolator(float controlX1, float controlY1,
                            float controlX2, float controlY2) {
        this(cubicPath(controlX1, controlY1, controlX2, controlY2));
    }

    SampledPathInterpolator(Path path) {
        final PathMeasure measure = new PathMeasure(path, false);
        final float pathLength = measure.getLength();
        // Takes about one sample per 0.002 of path length. The straight line to (1,1), length
        // about 1.414, gives 707 + 1 = 708 points, and dividing by pointSize - 1 puts the last
        // sample at the path end.
        final int pointSize = (int) (pathLength / SAMPLE_STEP) + 1;
        this.xValues = new float[pointSize];
        this.yValues = new float[pointSize];
        final float[] position = new float[2];
        for (int i = 0; i < pointSize; i++) {
            final float distance = i * pathLength / (pointSize - 1);
            measure.getPosTan(distance, position, null);
            xValues[i] = position[0];
            yValues[i] = position[1];
        }
    }

    private static Path cubicPath(
        float controlX1, float controlY1, float controlX2, float controlY2) {
        final Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(controlX1, controlY1, controlX2, controlY2, 1f, 1f);
        return path;
    }

    private static Path quadPath(float controlX, float controlY) {
        final Path path = new Path();
        path.moveTo(0f, 0f);
        path.quadTo(controlX, controlY, 1f, 1f);
        return path;
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0f;
        }
        if (input >= 1) {
            return 1f;
        }

        int index = 0;
        int last = xValues.length - 1;
        // Binary search needs xValues ascending, which holds while the curve's x never decreases.
        // It ends with xValues[index] <= input < xValues[last] and last = index + 1.
        while (last - index > 1) {
            final int middle = (index + last) / 2;
            if (input < xValues[middle]) {
                last = middle;
            } else {
                index = middle;
            }
        }

        final float xRange = xValues[last] - xValues[index];
        // Equal neighbouring x values would divide by zero, so the lower sample's y is used.
        if (xRange == 0f) {
            return yValues[index];
        }

        final float fraction = (input - xValues[index]) / xRange;
        final float startY = yValues[index];
        return startY + (fraction * (yValues[last] - startY));
    }
}
