/*
 * Checkbox that can tint its button from the current theme's colours. The constructor wraps the
 * context with a theme overlay, applies any buttonTint attribute and records the
 * useMaterialThemeColors flag. When the flag is set and no button tint exists at attach time,
 * setUseMaterialThemeColors installs a tint list that is built once and cached. Turning the flag
 * off clears the button tint entirely, including one set from buttonTint.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

/**
 * A View that displays a checkbox.
 */
public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;

    /**
     * Four state sets: enabled or disabled, each combined with checked or unchecked. A negative
     * attribute id means that state must be absent. The order matters, because tintColors uses the
     * same indices.
     */
    private static final int[][] STATE_LIST =
        new int[][] {
            new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
        };
    @Nullable private ColorStateList themeColorsTintList;

    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context) {
        this(context, null);
    }

    public MaterialCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(ThemeOverlayUtils.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        // Reads back the wrapped context so styled attributes resolve against the overlay rather
        // than the argument.
        context = getContext();

        TypedArray a =
            ThemeEnforcement.obtainStyledAttributes(
                context,
                attrs,
                R.styleable.MaterialCheckBox,
                defStyleAttr,
                DEF_STYLE_RES);

        if (a.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this,
                ResourceColorUtils.getColorStateList(context, a, R.styleable.MaterialCheckBox_buttonTint));
        }

        // Defaults to false when the attribute is absent, so theme tinting must be requested
        // explicitly.
        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);

        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and reused on later calls.
        if (themeColorsTintList == null) {
            int[] tintColors = new int[STATE_LIST.length];
            int colorControlActivated =
                ColorBlendUtil.getThemeColorOf(this, R.attr.colorControlActivated);
            int colorSurface = ColorBlendUtil.getThemeColorOf(this, R.attr.colorSurface);
            int colorOnSurface = ColorBlendUtil.getThemeColorOf(this, R.attr.colorOnSurface);

            // Each slot pairs colorSurface with another theme colour and a fraction. Enabled and
            // checked uses the activated colour at 1.0; enabled and unchecked uses onSurface at
            // 0.54; both disabled states use onSurface at 0.38.
            tintColors[0] = ColorBlendUtil.blendWithAlpha(colorSurface, colorControlActivated, 1.0f);
            tintColors[1] = ColorBlendUtil.blendWithAlpha(colorSurface, colorOnSurface, 0.54f);
            tintColors[2] = ColorBlendUtil.blendWithAlpha(colorSurface, colorOnSurface, 0.38f);
            tintColors[3] = ColorBlendUtil.blendWithAlpha(colorSurface, colorOnSurface, 0.38f);

            themeColorsTintList = new ColorStateList(STATE_LIST, tintColors);
        }
        return themeColorsTintList;
    }

    /**
     * Whether the material theme colors are used on this CheckBox.
     */
    public boolean isUseMaterialThemeColors() {
        return useMaterialThemeColors;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An explicit tint, such as one from buttonTint, takes priority: the theme tint is applied
        // only when no tint is set at attach time.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Set whether the material theme colors should be used on this CheckBox.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false sets a null tint list, which removes any tint, not only the theme one.
        CompoundButtonCompat.setButtonTintList(this,
            useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
