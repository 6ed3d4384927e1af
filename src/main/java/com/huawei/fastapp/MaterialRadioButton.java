/*
 * Radio button that wraps its context in a Material theme overlay and reads buttonTint and
 * useMaterialThemeColors from styled attributes. It can apply a tint list built from the theme's
 * activated, on-surface and surface colors. That list is built once and cached.
 * setUseMaterialThemeColors installs it or clears the tint, and onAttachedToWindow applies it when
 * the flag is set and no tint is already present.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.R;

public class MaterialRadioButton extends AppCompatRadioButton {
    private static final int DEF_STYLE_RES =
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

    /**
     * Row i pairs with colors[i] in getMaterialThemeColorsTintList. ColorStateList uses the first
     * row that matches the view's states, and a negated attribute means that state must be absent.
     */
    private static final int[][] STATE_LIST = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    @Nullable
    private ColorStateList materialTintList;
    private boolean useMaterialThemeColors;

    public MaterialRadioButton(@NonNull Context context) {
        this(context, null);
    }

    public MaterialRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public MaterialRadioButton(@NonNull Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        // The theme overlay is applied before the superclass constructor runs, so the view is
        // created with the wrapped context.
        super(ThemeOverlayUtils.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

        // Re-reads the view's own context, which is the overlay-wrapped one, so attributes below
        // resolve against the overlay theme rather than the caller's context.
        context = getContext();

        TypedArray a = com.google.android.material.internal.ThemeEnforcement.obtainStyledAttributes(
                context, attrs, R.styleable.MaterialRadioButton, defStyleAttr, DEF_STYLE_RES);

        // A buttonTint set in XML is applied right away, and it later stops onAttachedToWindow
        // from overriding it.
        if (a.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, ColorResolver.resolve(
                    context, a, R.styleable.MaterialRadioButton_buttonTint));
        }

        useMaterialThemeColors = a.getBoolean(
                R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        // The TypedArray is recycled only after all reads; it must not be read after this call.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and then reused, so theme colors read later do not change the cached
        // list.
        if (materialTintList == null) {
            int controlActivatedColor = ColorBlendUtil.getThemeColorOf(this, R.attr.colorControlActivated);
            int onSurfaceColor = ColorBlendUtil.getThemeColorOf(this, R.attr.colorOnSurface);
            int surfaceColor = ColorBlendUtil.getThemeColorOf(this, R.attr.colorSurface);

            int[] colors = new int[STATE_LIST.length];

            // Row 0 (enabled, checked) uses the activated color with factor 1. Rows 1–3 use
            // on-surface with 0.54 for enabled unchecked and 0.38 for both disabled states, each
            // combined with the surface color.
            colors[0] = ColorBlendUtil.blendWithAlpha(surfaceColor, controlActivatedColor, 1f);

            colors[1] = ColorBlendUtil.blendWithAlpha(surfaceColor, onSurfaceColor, 0.54f);
            colors[2] = ColorBlendUtil.blendWithAlpha(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = ColorBlendUtil.blendWithAlpha(surfaceColor, onSurfaceColor, 0.38f);

            materialTintList = new ColorStateList(STATE_LIST, colors);
        }
        return materialTintList;
    }

    public boolean isUseMaterialThemeColors() {
        return useMaterialThemeColors;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The theme colors go on only when no tint is set yet, so a tint from XML or from code is
        // kept.
        if (useMaterialThemeColors && androidx.core.widget.CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false sets the tint to null instead of restoring any tint read from XML.
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
