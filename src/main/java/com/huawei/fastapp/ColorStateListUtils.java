/*
 * Builds and rewrites ColorStateList tints for skinning and adds two color helpers. The two
 * replace methods read the list's private mColors and mStateSpecs arrays by reflection and keep
 * the Field objects in static fields they share. They swap the RGB part of matching colors, keep
 * each entry's alpha, and build a new list from the same state specs. They return null when
 * nothing matched or reflection fails, which leaves the caller with its original list. blurBitmap
 * runs a RenderScript blur into a new bitmap, and withAlpha replaces a color's alpha byte.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.StateSet;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import java.lang.reflect.Field;

/**
 * colorstatelist color replace
 */
public class ColorStateListUtils {

    /**
     * Set by whichever replace method runs first and then used by both; a failed lookup leaves it
     * null, so the lookup is tried again on the next call.
     */
    private static Field colorsField;
    private static Field stateSpecsField;

    /**
     * Create a color state list consisting of 4 colors
     *
     * @param colorDisabledChecked int
     * @param colorDisabledUnchecked int
     * @param colorEnabledChecked int
     * @param colorDefault int
     * @return ColorStateList
     */
    public static ColorStateList createColorStateList(int colorDisabledChecked, int colorDisabledUnchecked,
                                                      int colorEnabledChecked, int colorDefault) {
        // Order matters: a ColorStateList uses the first spec that matches the view's state, so
        // the wildcard must stay last. It serves enabled-unchecked views and any other state.
        // Negative attribute ids mean the state must be absent.
        int[][] states = new int[4][1];
        states[0] = new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked};
        states[1] = new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked};
        states[2] = new int[]{android.R.attr.state_enabled, android.R.attr.state_checked};
        states[3] = StateSet.WILD_CARD;
        int[] colors = new int[]{colorDisabledChecked, colorDisabledUnchecked, colorEnabledChecked, colorDefault};
        return new ColorStateList(states, colors);
    }

    /**
     * upgrade all specific color in the color state list
     *
     * @param colorStateList ColorStateList
     * @param oldColor int
     * @param newColor int
     * @return ColorStateList
     */
    public static ColorStateList replaceTintColor(ColorStateList colorStateList, @ColorInt int oldColor, @ColorInt int newColor) {
        if (colorStateList == null) {
            return null;
        }
        if ((colorsField == null) && ((colorsField = ReflectUtil.findDeclaredField(ColorStateList.class, "mColors")) == null)) {
            return null;
        }
        colorsField.setAccessible(true);
        int[] colors = null;
        try {
            colors = (int[]) colorsField.get(colorStateList);
        } catch (IllegalAccessException e) {
            SkinLogger.error("ColorUtils.getTintList() IllegalAccessException1: " + e.getMessage());
            colors = null;
        }
        if (colors == null) {
            return null;
        }
        // Results go into a fresh array, so the source list's own color array is never written.
        int[] newColors = new int[colors.length];
        boolean isSet = false;
        for (int i = 0; i < colors.length; i++) {
            newColors[i] = colors[i];
            // Only the low 24 RGB bits are compared and replaced, and each entry keeps its own
            // alpha. With oldColor 0xFF112233 and newColor 0xFFAABBCC, an entry 0x80112233 becomes
            // 0x80AABBCC; newColor's alpha is ignored.
            int alphaValue = newColors[i] & 0xFF000000;
            if ((newColors[i] & 0x00FFFFFF) == (oldColor & 0x00FFFFFF)) {
                newColors[i] = (newColor & 0x00FFFFFF) | alphaValue;
                isSet = true;
            }
        }
        // No entry matched: null tells the caller no replacement is needed, and the state specs
        // are never read.
        if (!isSet) {
            return null;
        }
        if ((stateSpecsField == null) && ((stateSpecsField = ReflectUtil.findDeclaredField(ColorStateList.class, "mStateSpecs")) == null)) {
            return null;
        }
        stateSpecsField.setAccessible(true);
        int[][] stateSpecs = null;
        try {
            stateSpecs = (int[][]) stateSpecsField.get(colorStateList);
        } catch (IllegalAccessException e) {
            SkinLogger.error("ColorUtils.getTintList() IllegalAccessException2: " + e.getMessage());
            return null;
        }
        if (stateSpecs == null) {
            return null;
        }
        // The original spec arrays go in with the rewritten colors, so newColors[i] still pairs
        // with spec i.
        return new ColorStateList(stateSpecs, newColors);
    }

    /**
     * replace several colors in the color state list, each pair maps an old color to a new one
     *
     * @param colorStateList ColorStateList
     * @param colors pairs of old and new color
     * @return ColorStateList
     */
    public static ColorStateList replaceTintColors(ColorStateList colorStateList, ValuePair<Integer, Integer>[] colors) {
        if (colorStateList == null) {
            return null;
        }
        if ((colorsField == null) && ((colorsField = ReflectUtil.findDeclaredField(ColorStateList.class, "mColors")) == null)) {
            return null;
        }
        colorsField.setAccessible(true);
        int[] tempColors = null;
        try {
            tempColors = (int[]) colorsField.get(colorStateList);
        } catch (IllegalAccessException e) {
            SkinLogger.error("ColorUtils.getTintList() IllegalAccessException1: " + e.getMessage());
            tempColors = null;
        }
        if (tempColors == null) {
            return null;
        }
        int[] newColors = new int[tempColors.length];
        boolean isSet = false;
        for (int i = 0; i < tempColors.length; i++) {
            newColors[i] = tempColors[i];
            int alphaValue = newColors[i] & 0xFF000000;
            // Pairs are tried in array order, null pairs are skipped, and the first pair whose old
            // RGB matches wins. Each entry is then left alone, so pairs (A→B, B→C) turn an A entry
            // into B, not C.
            for (int index = 0; index < colors.length; index++) {
                ValuePair<Integer, Integer> pair = colors[index];
                if (pair != null && (pair.first & 0x00FFFFFF) == (newColors[i] & 0x00FFFFFF)) {
                    newColors[i] = (pair.second & 0x00FFFFFF) | alphaValue;
                    isSet = true;
                    break;
                }
            }
        }
        if (!isSet) {
            return null;
        }
        if ((stateSpecsField == null) && ((stateSpecsField = ReflectUtil.findDeclaredField(ColorStateList.class, "mStateSpecs")) == null)) {
            return null;
        }
        stateSpecsField.setAccessible(true);
        int[][] stateSpecs = null;
        try {
            stateSpecs = (int[][]) stateSpecsField.get(colorStateList);
        } catch (IllegalAccessException e) {
            SkinLogger.error("ColorUtils.getTintList() IllegalAccessException2: " + e.getMessage());
            return null;
        }
        if (stateSpecs == null) {
            return null;
        }
        return new ColorStateList(stateSpecs, newColors);
    }

    /**
     * Bitmap Gaussian blur
     *
     * @param context       Context
     * @param bitmap        Bitmap
     * @param radius radius, values above 25 are clamped to 25
     * @return Bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        // A zero radius skips all RenderScript work and returns the input bitmap itself. Every
        // other path returns a new ARGB_8888 bitmap of the same size.
        if (radius == 0) {
            return bitmap;
        }
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
        Allocation outAlloc = Allocation.createFromBitmap(rs, outBitmap);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii only up to 25, so larger requests are clamped; a
        // radius of 30 blurs as 25.
        radius = radius > 25f ? 25f : radius;
        blur.setRadius(radius);
        blur.setInput(overlayAlloc);
        blur.forEach(outAlloc);
        outAlloc.copyTo(outBitmap);
        // The blurred pixels were already copied into outBitmap, so destroying the context leaves
        // the result valid.
        rs.destroy();
        return outBitmap;
    }

    /**
     * set the alpha value to the color
     *
     * @param color ColorInt
     * @param alpha IntRange
     * @return ColorInt
     */
    public static @ColorInt
    int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Alpha goes into the top byte and the RGB of the color is kept: color 0xFF336699 with
        // alpha 128 (0x80) gives 0x80336699.
        return ((alpha & 0xff) << 24) | (color & 0x00ffffff);
    }
}
