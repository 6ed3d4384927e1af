/*
 * Declares through annotations alone that the skin attribute statusBarBackground is applied using
 * CoordinatorLayout's setStatusBarBackground.
 */
package com.huawei.fastapp;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.huawei.skinner.annotation.SkinMethod;
import com.huawei.skinner.annotation.SkinMethods;

@SkinMethods(
        @SkinMethod(attribute = "statusBarBackground", method = "setStatusBarBackground", type = CoordinatorLayout.class)
)
public class StatusBarSkin {

}
