/*
 * Tints colors by elevation using Material theme values read once in the constructor: overlay
 * color, surface color, the enabled flag and display density. overlayFraction turns an elevation
 * into a blend fraction. compositeOverlay blends the overlay into an opaque copy of a color and
 * then restores that color's alpha. The IfEnabled variants apply this only when overlays are
 * enabled and the color matches the surface color. The ForView variants first add the view's
 * parent absolute elevation.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.google.android.material.internal.ViewUtils;

public class ElevationOverlayHelper {
    private static final float depthOffset = 2.0f;
    private static final float depthScaleFactor = 4.5f;
    private final float displayDensity;
    private final boolean elevationOverlayEnabled;
    private final int overlayColor;
    private final int surfaceColor;

    public ElevationOverlayHelper(@NonNull Context context) {
        this.elevationOverlayEnabled = ThemeAttrUtils.getThemeBoolean(context, com.google.android.material.R.attr.elevationOverlayEnabled, false);
        this.overlayColor = ColorBlendUtil.getThemeColor(context, com.google.android.material.R.attr.elevationOverlayColor, 0);
        this.surfaceColor = ColorBlendUtil.getThemeColor(context, com.google.android.material.R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    private boolean isSurfaceColor(@ColorInt int i) {
        // Alpha is forced to 255 before comparing, so a translucent version of the surface color
        // still matches.
        return AlphaColorUtils.setAlphaComponent(i, 255) == this.surfaceColor;
    }

    public int alphaForElevation(float elevation) {
        return Math.round(overlayFraction(elevation) * 255.0f);
    }

    public float overlayFraction(float elevation) {
        float density = this.displayDensity;
        // Zero or negative elevation, or a non-positive density, gives no overlay at all.
        if (density <= 0.0f || elevation <= 0.0f) {
            return 0.0f;
        }
        // The fraction is (4.5 * ln(1 + elevation/density) + 2) / 100, capped at 1. For example,
        // elevation equal to density gives (4.5*0.693+2)/100 ≈ 0.051, so alphaForElevation returns
        // round(13.05) = 13.
        return Math.min(((((float) Math.log1p(elevation / density)) * 4.5f) + 2.0f) / 100.0f, 1.0f);
    }

    @ColorInt
    public int compositeOverlay(@ColorInt int color, float elevation) {
        float overlayFraction = overlayFraction(elevation);
        int alpha = Color.alpha(color);
        // Blending happens on an opaque copy, and the original alpha is put back afterwards, so
        // the input's transparency is preserved.
        return AlphaColorUtils.setAlphaComponent(ColorBlendUtil.blendWithAlpha(AlphaColorUtils.setAlphaComponent(color, 255), this.overlayColor, overlayFraction), alpha);
    }

    @ColorInt
    public int compositeOverlayForView(@ColorInt int color, float elevation, @NonNull View view) {
        return compositeOverlay(color, elevation + getViewElevation(view));
    }

    @ColorInt
    public int compositeOverlayIfEnabled(@ColorInt int color, float elevation) {
        // Colors other than the surface color pass through unchanged, even when overlays are
        // enabled.
        return (this.elevationOverlayEnabled && isSurfaceColor(color)) ? compositeOverlay(color, elevation) : color;
    }

    @ColorInt
    public int compositeOverlayIfEnabledForView(@ColorInt int color, float elevation, @NonNull View view) {
        return compositeOverlayIfEnabled(color, elevation + getViewElevation(view));
    }

    @ColorInt
    public int surfaceWithElevation(float elevation) {
        return compositeOverlayIfEnabled(this.surfaceColor, elevation);
    }

    @ColorInt
    public int surfaceWithElevationForView(float elevation, @NonNull View view) {
        return surfaceWithElevation(elevation + getViewElevation(view));
    }

    public float getViewElevation(@NonNull View view) {
        return ViewUtils.getParentAbsoluteElevation(view);
    }

    @ColorInt
    public int getOverlayColor() {
        return this.overlayColor;
    }

    @ColorInt
    public int getSurfaceColor() {
        return this.surfaceColor;
    }

    public boolean isElevationOverlayEnabled() {
        return this.elevationOverlayEnabled;
    }
}
