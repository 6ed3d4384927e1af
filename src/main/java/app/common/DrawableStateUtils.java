/*
 * Helpers for tinting a drawable and for building state-based color lists and drawables. Both
 * builders use the same six state sets in the same order. Android picks the first entry whose
 * states all match the view, so the order decides which color or drawable wins.
 */
package app.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Drawable 着色及状态列表构建的方法封装
 *
 */
public final class DrawableStateUtils {
    /**
     * 染色Drawable,获取新的着色Drawable.
     *
     * @param drawable 原始Drawable
     * @param color    要使用的颜色
     * @return 着色后的Drawable
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // mutate() gives the drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. wrap() makes tinting work on older API levels.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        // The returned drawable may be a wrapper, not the one passed in, so callers must use the
        // result.
        return drawable;
    }

    /**
     * StateListDrawable 颜色列表 构建器,正常为一种颜色,pressed 为另外一种颜色
     *
     * @param normalColor normal 颜色
     * @param foucedColor pressed 颜色
     * @return 颜色列表
     */
    public static ColorStateList createTwoColorStateList(int normalColor, int foucedColor) {
        // Focused and window-focused get the normal color, so only pressed shows the other color.
        return createColorStateList(normalColor, foucedColor, normalColor, normalColor);
    }

    /**
     * StateListDrawable 颜色列表构建器
     *
     * @param normalColor        normal 颜色
     * @param pressedColor       pressed 颜色
     * @param focusedColor       focused 颜色
     * @param windowFocusedColor windowFocus 颜色
     * @return 颜色列表
     */
    public static ColorStateList createColorStateList(int normalColor, int pressedColor,
                                                      int focusedColor, int windowFocusedColor) {
        // Each color lines up by index with the state set at the same index in the states array.
        final int[] colors = new int[] {pressedColor, focusedColor, normalColor, focusedColor,
                windowFocusedColor, normalColor};

        // Matching stops at the first entry that fits. For example, a view that is pressed and
        // enabled gets pressedColor, and one that is only enabled gets normalColor. A disabled but
        // focused view gets focusedColor, and the empty set at the end catches every other case
        // with normalColor.
        final int[][] states = new int[][] {{android.R.attr.state_pressed, android.R.attr.state_enabled},
                {android.R.attr.state_enabled, android.R.attr.state_focused}, {android.R.attr.state_enabled},
                {android.R.attr.state_focused}, {android.R.attr.state_window_focused}, {}};

        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    public static StateListDrawable createStateListDrawable(Context context, int resIdNormal,
                                                            int resIdPressed, int resIdUnable,
                                                            int resIdWestFocus) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawableNormal = null;
        Drawable drawablePressed = null;
        Drawable drawableUnable = null;
        Drawable drawableWestFocus = null;

        // -1 means no resource for that state. The drawable stays null and is still added, so that
        // state shows nothing.
        if (resIdNormal != -1) {
            drawableNormal = context.getResources().getDrawable(resIdNormal);
        }

        if (resIdPressed != -1) {
            drawablePressed = context.getResources().getDrawable(resIdPressed);
        }

        if (resIdUnable != -1) {
            drawableUnable = context.getResources().getDrawable(resIdUnable);
        }

        if (resIdWestFocus != -1) {
            drawableWestFocus = context.getResources().getDrawable(resIdWestFocus);
        }

        // Uses the same state order as createColorStateList. The resIdUnable drawable is the one
        // shown for the enabled+focused and focused entries.
        stateListDrawable.addState(
                new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, drawablePressed);
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                drawableUnable);
        stateListDrawable.addState(new int[] {android.R.attr.state_enabled}, drawableNormal);
        stateListDrawable.addState(new int[] {android.R.attr.state_focused}, drawableUnable);
        stateListDrawable.addState(new int[] {android.R.attr.state_window_focused}, drawableWestFocus);
        // The empty state set matches any state, so it must come last or it would hide the entries
        // above it.
        stateListDrawable.addState(new int[] {}, drawableNormal);
        return stateListDrawable;
    }

}
