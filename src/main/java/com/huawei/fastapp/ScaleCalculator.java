package com.huawei.fastapp;

import android.util.Pair;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * scale helper
 *
 */
final class ScaleCalculator {
    private ScaleCalculator() {
    }

    private static Pair<Float, Float> computeScale(@NonNull View view, @NonNull View parent,
                                                   @NonNull Size modelSize, boolean dynamicRotate) {
        // Any zero size returns (1, 1), including the view's own size, which is otherwise unused.
        // This avoids dividing by a zero parent size.
        if (view.getWidth() == 0 || view.getHeight() == 0
                || parent.getWidth() == 0 || parent.getHeight() == 0
                || modelSize.getWidth() == 0 || modelSize.getHeight() == 0) {
            return new Pair<>(1f, 1f);
        }
        float widthScale;
        float heightScale;
        if (!dynamicRotate) {
            // Example: a 1080x1920 model in a 540x960 parent gives (2.0, 2.0).
            widthScale = modelSize.getWidth() / (float) parent.getWidth();
            heightScale = modelSize.getHeight() / (float) parent.getHeight();
        } else {
            // Model width and height are swapped. A 1920x1080 model in a 540x960 parent gives
            // (2.0, 2.0).
            widthScale = modelSize.getHeight() / (float) parent.getWidth();
            heightScale = modelSize.getWidth() / (float) parent.getHeight();
        }
        return new Pair<>(widthScale, heightScale);
    }

    /**
     * Compute scaled params for bitmap scale.
     * @param view affected view
     * @param modelParent model parent
     * @param modelSize model size
     * @param rotate whether width and height of the model are swapped
     * @param deg rotation input resolved against the model parent
     * @return the scaled params
     */
    @NonNull
    static RoundRectParams computeScaleParams(@NonNull View view, @NonNull View modelParent,
                                              @NonNull Size modelSize, boolean rotate, int deg) {
        // The resolved rotation is truncated to whole degrees.
        int degree = (int) RotationUtils.resolveRotation(modelParent, deg);
        Pair<Float, Float> pair = computeScale(view, modelParent, modelSize, rotate);
        float width = pair.first;
        float height = pair.second;
        // The rotation is passed negated.
        return new RoundRectParams(width, height, -degree);
    }
}
