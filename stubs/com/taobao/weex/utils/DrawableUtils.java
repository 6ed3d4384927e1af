// Stand-in for the JS bridge's drawable helpers (com.taobao.weex.utils.DrawableUtils): rounded
// clip paths from corner radii, border widths, and tinting.
package com.taobao.weex.utils;

import android.content.res.ColorStateList;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.taobao.weex.dom.flex.Spacing;
import com.taobao.weex.ui.view.border.BorderRadius;

public class DrawableUtils {
    /** Unit of a radius given as a percentage of the box. */
    public static final int UNIT_PERCENT = 1;

    private static float radius(float value, int unit, float general, int generalUnit, float size) {
        float v = Float.isNaN(value) ? general : value;
        int u = Float.isNaN(value) ? generalUnit : unit;
        if (Float.isNaN(v) || v < 0) {
            return 0;
        }
        return u == UNIT_PERCENT ? v * size / 100f : v;
    }

    /**
     * The outline of bounds with the given corner radii, inset by half the border width; null when
     * there are no bounds.
     */
    public static Path getPath(BorderRadius radius, Rect bounds, Spacing borderWidth) {
        if (bounds == null || bounds.isEmpty()) {
            return null;
        }
        float inset = borderWidth == null ? 0 : getBorderWidth(borderWidth) / 2f;
        RectF rect = new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        float size = Math.min(rect.width(), rect.height());
        float[] radii = new float[8];
        if (radius != null) {
            float general = radius.getBorderRadius();
            int generalUnit = radius.getBorderRadiusUnit();
            float tl = radius(radius.getTopLeftRadius(), radius.getTopLeftRadiusUnit(), general, generalUnit, size);
            float tr = radius(radius.getTopRightRadius(), radius.getTopRightRadiusUnit(), general, generalUnit, size);
            float br = radius(radius.getBottomRightRadius(), radius.getBottomRightRadiusUnit(), general, generalUnit,
                    size);
            float bl = radius(radius.getBottomLeftRadius(), radius.getBottomLeftRadiusUnit(), general, generalUnit,
                    size);
            radii = new float[]{tl, tl, tr, tr, br, br, bl, bl};
        }
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        return path;
    }

    /**
     * The border width all edges share: the ALL value, else the widest edge.
     */
    public static float getBorderWidth(Spacing borderWidth) {
        if (borderWidth == null) {
            return 0;
        }
        if (borderWidth.isDefined(Spacing.ALL)) {
            return borderWidth.getRaw(Spacing.ALL);
        }
        float max = 0;
        for (int edge = Spacing.LEFT; edge <= Spacing.BOTTOM; edge++) {
            float w = borderWidth.get(edge);
            if (!Float.isNaN(w) && w > max) {
                max = w;
            }
        }
        return max;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = drawable.mutate();
        wrapped.setTintList(ColorStateList.valueOf(color));
        return wrapped;
    }
}
