package com.huawei.appgallery.foundation.tools.statusbar;

import android.app.Activity;
import android.view.Window;

import androidx.annotation.ColorRes;

import com.huawei.fastapp.StatusBarHelper;

/**
 * Change status bar utilities class.
 *
 */
public class StatusBarColorUtil {

    /**
     * Change status bar color.
     *
     * @param activity it's required activity needs to change.
     * @param color the color to be used.
     */
    public static void changeStatusBarColor(Activity activity, @ColorRes int color) {
        // color is a resource id (@ColorRes), not an ARGB value. Resolving it is left to
        // StatusBarHelper.
        StatusBarHelper.setStatusBarColor(activity, color);
    }

    /**
     * Change status bar and navigation bar color.
     *
     * @param activity it's required activity needs to change.
     * @param colorStatusBar the status bar color to be used.
     * @param colorNaviBar the navigation bar color to be used.
     */
    public static void changeStatusBarColor(Activity activity, @ColorRes int colorStatusBar,
        @ColorRes int colorNaviBar) {
        // Both values are resource ids too, passed in status-bar, navigation-bar order.
        StatusBarHelper.changeStatusBarColor(activity,colorStatusBar, colorNaviBar);
    }

    /**
     * Check whether the new hint style is used.
     *
     * @return true it is new interface.
     */
    public static boolean isNewHwHint() {
        // The result is exactly StatusBarHelper.isTintSupported, whatever the method name
        // suggests.
        return StatusBarHelper.isTintSupported();
    }

    /**
     * Set navigation bar text color.
     *
     * @param window  you need to change window.
     * @param theme it's device theme.
     */
    public static void setNaviBarTextColor(Window window, int theme) {
        // Although named for the navigation bar, this calls setDarkStatusBarIcons with window and
        // theme unchanged.
        StatusBarHelper.setDarkStatusBarIcons(window,theme);
    }

    /**
     * Set statusBar icon/text color.
     *
     * @param window  you need to change window.
     * @param theme it's device theme.
     */
    public static void setStatusBarTextColor(Window window, int theme) {
        // Forwards to setLightStatusBarM. theme is passed through without any check.
        StatusBarHelper.setLightStatusBarM(window,theme);
    }

    /**
     * Set status bar icon/text color.
     *
     * @param window  you need to change window.
     * @param theme it's device theme.
     */
    public static void setTextColor(Window window, int theme) {
        // The three similarly named text-colour setters reach three different helper methods, so
        // choose by the helper called.
        StatusBarHelper.setStatusBarLightMode(window,theme);
    }

    /**
     * Makes the status bar translucent.
     *
     * @param window  you need to change window.
     */
    public static void setTranslucentStatus(Window window) {
        // Only the window is needed. All flag handling is left to StatusBarHelper.
        StatusBarHelper.setTranslucentStatusBar(window);
    }
}
