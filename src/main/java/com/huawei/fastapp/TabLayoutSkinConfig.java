package com.huawei.fastapp;

import android.content.res.ColorStateList;

import com.google.android.material.tabs.TabLayout;
import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

/**
 * The skin attribute tabIndicatorColor is applied through TabLayout.setSelectedTabIndicatorColor.
 */
@SkinMethods(
        @SkinMethod(attribute = "tabIndicatorColor", method = "setSelectedTabIndicatorColor", type = TabLayout.class))
public class TabLayoutSkinConfig {

    /**
     * Set the color of selected tab text.
     *
     * @param tabLayout The tab to set
     * @param textColor The text color.
     */
    @SkinAdapter(value = "tabSelectedTextColor")
    public static void setTabSelectedTextColor(TabLayout tabLayout, int textColor) {
        // Keeps the current default (unselected) text color and replaces only the selected color.
        tabLayout.setTabTextColors(tabLayout.getTabTextColors()
                .getDefaultColor(), textColor);
    }

    /**
     * Set the text color {@link ColorStateList} of tabs in this layout.
     *
     * @param tabLayout The tab to set
     * @param textColor The text color state list.
     */
    @SkinAdapter(value = "tabTextColor")
    public static void setTabTextColor(TabLayout tabLayout, ColorStateList textColor) {
        tabLayout.setTabTextColors(textColor);
    }
}
