/*
 * Skin attributes for NavigationView: itemIconTint and itemTextColor are applied through existing
 * setters named in the annotations, while itemBackground needs the static method below.
 */
package com.huawei.fastapp;

import android.graphics.drawable.Drawable;

import com.google.android.material.navigation.NavigationView;
import com.huawei.skinner.annotation.SkinAdapter;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({
        @SkinMethod(attribute = "itemIconTint", type = NavigationView.class, method = "setItemIconTintList"),
        @SkinMethod(attribute = "itemTextColor", type = NavigationView.class, method = "setItemTextColor")
})
public class SkinNavigationAdapter {
    // Applies the skinned Drawable through NavigationView.setItemBackground.
    @SkinAdapter("itemBackground")
    public static void setItemBackground(NavigationView navigationView, Drawable drawable) {
        navigationView.setItemBackground(drawable);
    }
}
