/*
 * Computes integer x/y offsets, wrapped in PivotScaleParams, measured from a content view's
 * centre, with x negated for right-to-left layouts. One variant centres a child in its parent.
 * Another places content toward the container's far edges using normalised fractions and a
 * rotation snapped by RotationUtils. The third finds a pivot inside the content itself. Each
 * variant returns (0, 0) when the content has zero width or height.
 */
package com.huawei.fastapp;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

final class ViewPositionUtils {

    private ViewPositionUtils() {
    }


    /**
     * Example: a 200x100 parent and a 50x40 child give centres (100, 50) and (25, 20), so the
     * offset is (75, 30), or (-75, 30) in RTL. Integer halves truncate odd sizes.
     */
    static PivotScaleParams computeCenterOffset(@NonNull View parent, @NonNull View child) {
        if (child.getWidth() == 0 || child.getHeight() == 0) {
            return new PivotScaleParams(0.0F, 0.0F);
        }

        int parentCenterX = parent.getWidth() / 2;
        int parentCenterY = parent.getHeight() / 2;
        int childCenterX = child.getWidth() / 2;
        int childCenterY = child.getHeight() / 2;
        int deltaX = parentCenterX - childCenterX;
        int deltaY = parentCenterY - childCenterY;
        deltaX = mirrorOffset(child, deltaX);
        return new PivotScaleParams(deltaX, deltaY);
    }



    /**
     * Example: a 300x200 container, 100x50 content, fractions (0.5, 0.5) and snapped angle 0 give
     * scaled 50x25 and anchor (275, 188), so the offset is (225, 163).
     */
    static PivotScaleParams computeAnchorOffset(@NonNull View container, @NonNull View content,
                                                @NonNull Pair<Float, Float> normalizedCenter, int targetAngle) {
        if (content.getWidth() == 0 || content.getHeight() == 0) {
            return new PivotScaleParams(0.0F, 0.0F);
        }

        int containerW = container.getWidth();
        int containerH = container.getHeight();
        int scaledW = (int) (content.getWidth() * normalizedCenter.first);
        int scaledH = (int) (content.getHeight() * normalizedCenter.second);
        int snappedAngle = (int) RotationUtils.resolveRotation(content, targetAngle);
        // Any snapped angle other than 0 or 180 swaps the scaled width and height, because the
        // content is treated as turned sideways.
        boolean isNormalOrientation = snappedAngle == 0 || snappedAngle == 180;

        int anchorX;
        int anchorY;
        if (isNormalOrientation) {
            anchorX = containerW - scaledW / 2;
            anchorY = containerH - scaledH / 2;
        } else {
            anchorX = containerW - scaledH / 2;
            anchorY = containerH - scaledW / 2;
        }

        int offsetX = anchorX - content.getWidth() / 2;
        int offsetY = anchorY - content.getHeight() / 2;
        offsetX = mirrorOffset(content, offsetX);
        return new PivotScaleParams(offsetX, offsetY);
    }

    /**
     * Only x offsets pass through here; y is never mirrored.
     */
    private static int mirrorOffset(@NonNull View view, int rawOffset) {
        boolean isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        return isRtl ? -rawOffset : rawOffset;
    }

    /**
     * Example: 100x50 content with pivot (0.5, 0.5) and angle 0 gives scaled 50x25, pivot (25, 12)
     * and base (50, 25), so the offset is (-25, -13). A pivot of (1, 1) gives (0, 0).
     */
    static PivotScaleParams computeRelativeOffset(@NonNull View content,
                                                 @NonNull Pair<Float, Float> normalizedPivot, int targetAngle) {
        if (content.getWidth() == 0 || content.getHeight() == 0) {
            return new PivotScaleParams(0.0F, 0.0F);
        }

        // The int casts truncate toward zero, so fractional scaled sizes lose their remainder
        // before halving.
        int scaledW = (int) (content.getWidth() * normalizedPivot.first);
        int scaledH = (int) (content.getHeight() * normalizedPivot.second);
        int snappedAngle = (int) RotationUtils.resolveRotation(content, targetAngle);
        boolean isNormalOrientation = snappedAngle == 0 || snappedAngle == 180;

        int pivotX;
        int pivotY;
        if (isNormalOrientation) {
            pivotX = scaledW / 2;
            pivotY = scaledH / 2;
        } else {
            pivotX = scaledH / 2;
            pivotY = scaledW / 2;
        }

        int baseX = content.getWidth() / 2;
        int baseY = content.getHeight() / 2;
        int offsetX = pivotX - baseX;
        int offsetY = pivotY - baseY;
        offsetX = mirrorOffset(content, offsetX);
        return new PivotScaleParams(offsetX, offsetY);
    }
}
