// Stand-in for com.google.android.material.floatingactionbutton.FloatingActionButton (material, not served): the
// platform ImageButton keeping its ripple colour.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {
    private ColorStateList rippleColor;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleColor(int color) {
        rippleColor = ColorStateList.valueOf(color);
    }

    public void setRippleColor(ColorStateList color) {
        rippleColor = color;
    }

    public int getRippleColor() {
        return rippleColor == null ? 0 : rippleColor.getDefaultColor();
    }
}
