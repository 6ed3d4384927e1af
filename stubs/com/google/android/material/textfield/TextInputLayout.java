// Stand-in for com.google.android.material.textfield.TextInputLayout (material, not served): a vertical LinearLayout
// keeping the password-toggle drawable and tint.
package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    private Drawable passwordToggleDrawable;
    private ColorStateList passwordToggleTint;

    public TextInputLayout(Context context) {
        this(context, null);
    }

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPasswordVisibilityToggleDrawable(Drawable icon) {
        passwordToggleDrawable = icon;
    }

    public Drawable getPasswordVisibilityToggleDrawable() {
        return passwordToggleDrawable;
    }

    public void setPasswordVisibilityToggleTintList(ColorStateList tintList) {
        passwordToggleTint = tintList;
        if (passwordToggleDrawable != null) {
            passwordToggleDrawable.mutate().setTintList(tintList);
        }
    }
}
