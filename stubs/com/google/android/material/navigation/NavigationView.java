// Stand-in for com.google.android.material.navigation.NavigationView (material, not served): a FrameLayout keeping
// the item icon tint, text colour and background.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NavigationView extends FrameLayout {
    private ColorStateList itemIconTintList;
    private ColorStateList itemTextColor;
    private Drawable itemBackground;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemIconTintList(ColorStateList tint) {
        itemIconTintList = tint;
    }

    public ColorStateList getItemIconTintList() {
        return itemIconTintList;
    }

    public void setItemTextColor(ColorStateList textColor) {
        itemTextColor = textColor;
    }

    public ColorStateList getItemTextColor() {
        return itemTextColor;
    }

    public void setItemBackground(Drawable background) {
        itemBackground = background;
    }

    public Drawable getItemBackground() {
        return itemBackground;
    }
}
