// Stand-in for com.google.android.material.tabs.TabLayout (material, not served): a HorizontalScrollView keeping the
// tab text colours, the tab ripple colour and the selected-tab indicator colour.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TabLayout extends HorizontalScrollView {
    private ColorStateList tabTextColors;
    private int selectedTabIndicatorColor;
    private ColorStateList tabRippleColor;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabTextColors(ColorStateList textColor) {
        tabTextColors = textColor;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        tabTextColors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selectedColor, normalColor});
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    public void setSelectedTabIndicatorColor(int color) {
        selectedTabIndicatorColor = color;
        invalidate();
    }

    public int getSelectedTabIndicatorColor() {
        return selectedTabIndicatorColor;
    }

    public void setTabRippleColor(ColorStateList color) {
        tabRippleColor = color;
    }
}
