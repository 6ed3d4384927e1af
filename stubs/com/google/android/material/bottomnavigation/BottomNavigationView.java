// Stand-in for com.google.android.material.bottomnavigation.BottomNavigationView (material, not served): a
// FrameLayout keeping the item icon tint and text colour.
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BottomNavigationView extends FrameLayout {
    private ColorStateList itemIconTintList;
    private ColorStateList itemTextColor;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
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
}
