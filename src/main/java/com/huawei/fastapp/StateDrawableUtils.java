/*
 * Builds color state lists and state list drawables from the same six-row table of view states,
 * and tints a drawable. Both framework classes pick the first row whose states all match, so row
 * order decides the result.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class StateDrawableUtils {
    /**
     * Shortcut for a list with only normal and pressed colors. The focused and window-focus slots
     * get the normal color.
     */
    public static ColorStateList createColorStateList(int normal, int pressed) {
        return createStateColorList(normal, pressed, normal, normal);
    }

    public static ColorStateList createStateColorList(int normal, int pressed, int focused,
                                                      int windowFocus) {
        // Because row 2 matches any enabled view, rows 3 and 4 are reached only by disabled views.
        // A disabled focused view gets focused; a disabled, unfocused view in a focused window
        // gets windowFocus.
        int[] colors = new int[] {pressed, focused, normal, focused, windowFocus, normal};
        int[][] states = new int[6][];
        states[0] = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[] {android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[] {android.R.attr.state_enabled};
        states[3] = new int[] {android.R.attr.state_focused};
        states[4] = new int[] {android.R.attr.state_window_focused};
        // An empty state set matches every state, so it must stay last as the default.
        states[5] = new int[] {};
        return new ColorStateList(states, colors);
    }

    public static StateListDrawable createStateDrawable(Context context, int normal, int pressed,
                                                        int focused, int windowFocus) {
        StateListDrawable drawable = new StateListDrawable();
        // A resource id of -1 means no drawable for that slot, and null is added in its place.
        Drawable normalDrawable =
                normal == -1 ? null : context.getResources().getDrawable(normal);
        Drawable pressedDrawable =
                pressed == -1 ? null : context.getResources().getDrawable(pressed);
        Drawable focusedDrawable =
                focused == -1 ? null : context.getResources().getDrawable(focused);
        Drawable windowFocusDrawable =
                windowFocus == -1 ? null : context.getResources().getDrawable(windowFocus);

        drawable.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled},
                pressedDrawable);
        drawable.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                focusedDrawable);
        drawable.addState(new int[] {android.R.attr.state_enabled}, normalDrawable);
        drawable.addState(new int[] {android.R.attr.state_focused}, focusedDrawable);
        drawable.addState(new int[] {android.R.attr.state_window_focused}, windowFocusDrawable);
        drawable.addState(new int[0], normalDrawable);
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        // Mutating first keeps the tint from spreading to other drawables that share this one's
        // constant state. Callers must use the returned wrapper, not the original drawable.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
}
