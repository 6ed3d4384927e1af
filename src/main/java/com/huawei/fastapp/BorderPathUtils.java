/*
 * Builds an Android Path for a rounded border. createBorderPath insets the bounds by the border
 * width and asks computeCornerRadii for the eight corner radii that Path.addRoundRect takes. The
 * radii come from a SlotSet of dimensions: the fifth entry is the default for any corner left
 * null, and each of the other entries sets one corner. Percent values scale by the bounds, and
 * other values go through DimensionUtils.toPixels.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class BorderPathUtils {

    /**
     * Returns x/y pairs in addRoundRect order: top-left from first, top-right from second,
     * bottom-right from third, bottom-left from fourth; a null slotSet gives all zeros, that is,
     * square corners.
     */
    public static float[] computeCornerRadii(Context context, SlotSet slotSet, Rect bounds, float borderWidth) {
        float[] radii = new float[8];
        if (slotSet == null) {
            return radii;
        }
        DimensionValue first = slotSet.getFirst();
        DimensionValue second = slotSet.getSecond();
        DimensionValue fourth = slotSet.getFourth();
        DimensionValue third = slotSet.getThird();
        DimensionValue fifth = slotSet.getFifth();
        int height = bounds.height();
        int width = bounds.width();
        float fifthX = 0, fifthY = 0;
        // A percent value is multiplied as-is by the width for x and by the height for y, so 0.1
        // on 200x100 bounds gives 20 and 10; an absolute value gives equal x and y.
        if (fifth != null) {
            if (fifth.unit == LengthUnit.PERCENT) {
                fifthX = fifth.value * width;
                fifthY = fifth.value * height;
            } else {
                fifthX = DimensionUtils.toPixels(context, fifth.value);
                fifthY = DimensionUtils.toPixels(context, fifth.value);
            }
        }
        float firstX = fifthX, firstY = fifthY;
        if (first != null) {
            if (first.unit == LengthUnit.PERCENT) {
                firstX = first.value * width;
                firstY = first.value * height;
            } else {
                firstX = DimensionUtils.toPixels(context, first.value);
                firstY = DimensionUtils.toPixels(context, first.value);
            }
        }
        float secondX = fifthX, secondY = fifthY;
        if (second != null) {
            if (second.unit == LengthUnit.PERCENT) {
                secondX = second.value * width;
                secondY = second.value * height;
            } else {
                secondX = DimensionUtils.toPixels(context, second.value);
                secondY = DimensionUtils.toPixels(context, second.value);
            }
        }
        float fourthX = fifthX, fourthY = fifthY;
        if (fourth != null) {
            if (fourth.unit == LengthUnit.PERCENT) {
                fourthX = fourth.value * width;
                fourthY = fourth.value * height;
            } else {
                fourthX = DimensionUtils.toPixels(context, fourth.value);
                fourthY = DimensionUtils.toPixels(context, fourth.value);
            }
        }

        // third writes into the fifth variables that held the default; this runs after the other
        // corners have copied that default, so only indices 4 and 5 see the change.
        if (third != null) {
            if (third.unit == LengthUnit.PERCENT) {
                fifthX = third.value * width;
                fifthY = third.value * height;
            } else {
                fifthX = DimensionUtils.toPixels(context, third.value);
                fifthY = DimensionUtils.toPixels(context, third.value);
            }
        }

        // Each radius shrinks by half the border width only while the result stays positive:
        // radius 10 with border 4 gives 8, while radius 1 with border 4 keeps 1.
        radii[0] = (firstX - borderWidth / 2) > 0 ? (firstX - borderWidth / 2) : firstX;
        radii[1] = (firstY - borderWidth / 2) > 0 ? (firstY - borderWidth / 2) : firstY;
        radii[2] = (secondX - borderWidth / 2) > 0 ? (secondX - borderWidth / 2) : secondX;
        radii[3] = (secondY - borderWidth / 2) > 0 ? (secondY - borderWidth / 2) : secondY;
        radii[4] = (fifthX - borderWidth / 2) > 0 ? (fifthX - borderWidth / 2) : fifthX;
        radii[5] = (fifthY - borderWidth / 2) > 0 ? (fifthY - borderWidth / 2) : fifthY;
        radii[6] = (fourthX - borderWidth / 2) > 0 ? (fourthX - borderWidth / 2) : fourthX;
        radii[7] = (fourthY - borderWidth / 2) > 0 ? (fourthY - borderWidth / 2) : fourthY;
        return radii;
    }

    /**
     * A uniform third component yields its top inset, otherwise its radius value; no third
     * component means width 0.
     */
    private static float getBorderWidth(ComponentHolder border) {
        EdgeInsets thirdBorder = border.getThirdComponent();
        if (thirdBorder == null) {
            return 0;
        }
        if (thirdBorder.isUniform()) {
            return thirdBorder.getTop();
        } else {
            return thirdBorder.getRadius();
        }
    }

    /**
     * Returns null for a null border; the rectangle is inset by the full border width on every
     * side, while the radii are still computed from the uninset bounds.
     */
    public static Path createBorderPath(Context context, ComponentHolder border, Rect bounds) {
        if (border == null) {
            return null;
        }
        RectF rect = new RectF(bounds);
        float borderWidth = getBorderWidth(border);
        rect.inset(borderWidth, borderWidth);
        float[] cornerRadii = new float[8];
        SlotSet slotSet = border.getFirstComponent();
        // Without a slot set the zero array stays, giving a plain rectangle.
        if (slotSet != null) {
            cornerRadii = computeCornerRadii(context, slotSet, bounds, borderWidth);
        }
        Path path = new Path();
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        return path;
    }
}
