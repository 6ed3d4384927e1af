/*
 * Maps BottomNavigationView's itemIconTint and itemTextColor skin attributes to its
 * setItemIconTintList and setItemTextColor setters through SkinMethod annotations on an empty
 * class.
 */
package com.huawei.fastapp;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods({
    @SkinMethod(method = "setItemIconTintList", type = BottomNavigationView.class, attribute = "itemIconTint"),
    @SkinMethod(method = "setItemTextColor", type = BottomNavigationView.class, attribute = "itemTextColor")
})
public class BottomNavigationSkin {
}
