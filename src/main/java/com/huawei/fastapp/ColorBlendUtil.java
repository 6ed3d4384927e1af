package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * This class provider few static functions to deal with blend color.
 */
public class ColorBlendUtil {
    /**
     * Full opacity.
     */
    public static final float OPACITY_FULL = 1f;

    /**
     * Medium emphasis opacity.
     */
    public static final float OPACITY_MEDIUM = 0.54f;

    /**
     * Disabled opacity.
     */
    public static final float OPACITY_DISABLED = 0.38f;

    /**
     * Hint opacity.
     */
    public static final float OPACITY_HINT = 0.32f;

    /**
     * Divider opacity.
     */
    public static final float OPACITY_DIVIDER = 0.12f;

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ColorBlendUtil() {}

    /**
     * Applies {@code overlayAlpha} to the {@link Color#alpha} of {@code baseColor}.
     * If {@code baseColor} is an opaque color, the returned color will have an {@code overlayAlpha}
     * alpha value.
     *
     * @param baseColor Base color, which can include alpha.
     * @param overlayAlpha Alpha value from 0 to 255 to be applied to it's current level.
     * @return The combined color with the {@code overlayAlpha} alpha level.
     */
    @ColorInt
    public static int withAlpha(@ColorInt int baseColor, @IntRange(from = 0, to = 255) int overlayAlpha) {
        // Scales the existing alpha rather than replacing it, with integer division truncating:
        // alpha 128 and overlayAlpha 128 give 128 * 128 / 255 = 64. An opaque base (alpha 255)
        // gets exactly overlayAlpha. The largest product, 255 * 255 = 65025, fits easily in an
        // int.
        return ColorChannelUtils.withAlphaComponent(baseColor, Color.alpha(baseColor) * overlayAlpha / 255);
    }

    /**
     * Get theme color from specified theme attribute.
     *
     * @param context android context
     * @param attrId the target theme attribute
     * @param defColor default color if can not find that attribute
     *
     * @return Resolved color for the attribute.
     */
    @ColorInt
    public static int getThemeColor(@NonNull Context context, @AttrRes int attrId,
            @ColorInt int defColor){
        // A null result means the attribute was not found in the theme, and defColor is returned.
        TypedValue typedValue = ThemeAttrUtils.resolveThemeAttribute(context, attrId);
        // The raw data field is returned as the color, with no check of the value's type.
        return (typedValue != null) ? typedValue.data : defColor;
    }

    /**
     * Get the color by theme attribute name.
     *
     * @param context Emui theme context
     * @param sourceAttrId source attribute resource id.
     * @param attributeName attribute name.
     * @return color for the specified theme attribute.
     */
    @ColorInt
    public static int getThemeColorByName(Context context, @AttrRes int sourceAttrId, String attributeName) {
        return ThemeAttrUtils.getThemeAttributeData(context, sourceAttrId, attributeName);
    }

    /**
     * Get view's emui color by theme attribute.
     *
     * @param view Target view
     * @param attrResId Attribute resource id.
     * @return Color
     */
    @ColorInt
    public static int getThemeColorOf(@NonNull View view, @AttrRes int attrResId) {
        return ThemeAttrUtils.getViewThemeAttributeData(view, attrResId);
    }

    /**
     * Get view's emui color by theme attribute.
     * Provided a default value in case the attribute could not be found.
     *
     * @param view Target view
     * @param attrResId Attribute resource id.
     * @param defColor Default color.
     * @return Theme color or default value.
     */
    @ColorInt
    public static int getThemeColorOrDefault(@NonNull View view, @AttrRes int attrResId, @ColorInt int defColor) {
        // Resolves against the view's context, so the view's theme applies rather than the
        // application's.
        return getThemeColor(view.getContext(), attrResId, defColor);
    }

    /**
     * Composite two colors as if the overlay with alpha is painted over the source color.
     *
     * @param source The source color, which will be opaque color after composite.
     * @param overlay The overlay color.
     * @return A color without alpha.
     */
    @ColorInt
    public static int compositeColor(@ColorInt int source, @ColorInt int overlay) {
        // The arguments are passed overlay first and source second, the reverse of this method's
        // own order.
        return ColorChannelUtils.compositeColors(overlay, source);
    }

    /**
     * Blend two colors as if the second color is painted over the first color with a provided
     * second color alpha. Finally, the returned color will have 100% opacity.
     *
     * @param base The base color.
     * @param overlay The second color.
     * @param overlayAlpha The alpha of the second color from 0 to 1.
     * @return The blended color with 100% opacity.
     */
    @ColorInt
    public static int blendWithAlpha(@ColorInt int base, @ColorInt int overlay,
            @FloatRange(from = 0, to = 1) float overlayAlpha) {
        // The overlay's own alpha is scaled and rounded, not replaced. Overlay alpha 255 with 0.54
        // gives round(137.7) = 138, and alpha 200 with 0.5 gives 100.
        return compositeColor(base,
                ColorChannelUtils.withAlphaComponent(overlay, Math.round(Color.alpha(overlay) * overlayAlpha)));
    }

    /**
     * Get view's blended emui color by theme attribute.
     *
     * @param view Target view
     * @param baseColorAttr Attribute resource id for baseColor.
     * @param overlayColorAttr Attribute resource id for overlay.
     * @return Blended color with 100% opacity.
     */
    @ColorInt
    public static int getBlendedColor(@NonNull View view, @AttrRes int baseColorAttr, @AttrRes int overlayColorAttr) {
        // With OPACITY_FULL the overlay keeps its own alpha, since 255 * 1 rounds to 255.
        return getBlendedColorWithAlpha(view, baseColorAttr, overlayColorAttr, OPACITY_FULL);
    }

    /**
     * Get view's blended emui color by theme attribute.
     *
     * @param view Target view
     * @param baseColorAttr Attribute resource id for baseColor.
     * @param overlayColorAttr Attribute resource id for overlay.
     * @param overlayAlpha The alpha of the second color from 0 to 1.
     * @return Blended color with 100% opacity.
     */
    @ColorInt
    public static int getBlendedColorWithAlpha(@NonNull View view, @AttrRes int baseColorAttr,
            @AttrRes int overlayColorAttr, @FloatRange(from = 0, to = 1) float overlayAlpha) {
        // Both colors come from the view's theme, and unlike getThemeColorOrDefault there is no
        // fallback color here.
        int baseColor = getThemeColorOf(view, baseColorAttr);
        int overlay = getThemeColorOf(view, overlayColorAttr);

        return blendWithAlpha(baseColor, overlay, overlayAlpha);
    }
}
