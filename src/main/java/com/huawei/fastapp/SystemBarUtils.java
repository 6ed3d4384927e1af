/*
 * Sets the colours and layout flags of an activity's or window's status bar and navigation bar.
 * Each public method taking an Activity only checks the API level and forwards its window to the
 * matching Window method. The bar-transparency methods add system UI layout flags to the decor
 * view and make the bar colour transparent. The dark-mode path first tries two vendor-specific
 * reflective hooks in order. It then applies the standard light-status-bar flag on API 23 and
 * later, and reports whether any route succeeded.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * SystemBarUtils
 *
 */
public class SystemBarUtils {
    private static final String TAG = "i50";

    /**
     * setNavigationBarTransparent
     *
     * @param activity activity
     */
    public static void setNavigationBarTransparent(Activity activity) {
        // Window.setNavigationBarColor and the layout flags used below need API 21. On older
        // devices this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyNavigationBarTransparent(activity.getWindow());
        }
    }

    /**
     * applyNavigationBarTransparent
     *
     * @param window window
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void applyNavigationBarTransparent(Window window) {
        View decor = window.getDecorView();

        // Lets content be laid out under the navigation bar area, so it shows through the
        // transparent bar.
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        // SYSTEM_UI_FLAG_LAYOUT_STABLE keeps the content layout stable while the system bars appear and disappear.
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        // ORs into the current visibility, so flags set earlier, such as those from
        // applyStatusBarTransparent, are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flag);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * setStatusBarTransparent
     *
     * @param activity activity
     */
    public static void setStatusBarTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarTransparent(activity.getWindow());
        }
    }

    /**
     * applyStatusBarTransparent
     *
     * @param window window
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void applyStatusBarTransparent(Window window) {
        View decor = window.getDecorView();

        // Lets content be laid out under the status bar, so it shows through the transparent bar
        // set below.
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // Lay the content out behind the status bar and keep the layout stable.
        flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flag);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    // MIUI
    private static boolean setMiuiStatusBarDarkMode(Window window, boolean darkMode) {
        boolean result = false;
        // The setter is looked up on the window's runtime class, because it is not part of the
        // Window API.
        Class clazz = window.getClass();
        try {
            // On devices without this class or field, any reflection step throws. The exception is
            // logged, and the method returns false so the caller tries the next route.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);

            // Passes the flag as both arguments to turn dark mode on, or 0 with the flag to turn
            // it off.
            if (darkMode) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            FastLogUtils.w(TAG, "exception");
        }
        return result;
    }

    // Meizu (Flyme)
    private static boolean setMeizuStatusBarDarkMode(Window window, boolean darkMode) {
        boolean result = false;
        try {
            // getAttributes returns the window's parameters. They are changed by reflection and
            // written back with setAttributes, which applies the change.
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag constant is static, so it is read with a null instance.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only that bit and leaves the other bits in the field unchanged.
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
            FastLogUtils.w(TAG, "exception");
        }
        return result;
    }

    /**
     * setNavigationBarColor
     *
     * @param activity activity
     * @param color    color
     */
    public static void setNavigationBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyNavigationBarColor(activity.getWindow(), color);
        }
    }

    /**
     * applyNavigationBarColor
     *
     * @param window window
     * @param color  color
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void applyNavigationBarColor(Window window, int color) {
        // The bar colour only takes effect when the window draws the system bar backgrounds, so
        // this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    /**
     * setStatusBarColor
     *
     * @param activity activity
     * @param color    color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyStatusBarColor(activity.getWindow(), color);
        }
    }

    /**
     * applyStatusBarColor
     *
     * @param window window
     * @param color  color
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void applyStatusBarColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * setStatusBarDarkMode
     *
     * @param activity activity
     * @param darkMode darkMode
     * @return boolean
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkMode) {
        return applyStatusBarDarkMode(activity.getWindow(), darkMode);
    }

    /**
     * applyStatusBarDarkMode
     *
     * @param window window
     * @param darkMode darkMode
     * @return boolean
     */
    public static boolean applyStatusBarDarkMode(Window window, boolean darkMode) {
        // The light-status-bar flag is also applied after a vendor hook succeeds. The result is
        // then true even below API 23, where that flag call does nothing.
        if (setMiuiStatusBarDarkMode(window, darkMode)) {
            setLightStatusBarFlag(window, darkMode);
            return true;
        }
        if (setMeizuStatusBarDarkMode(window, darkMode)) {
            setLightStatusBarFlag(window, darkMode);
            return true;
        }
        // With no vendor hook available, success depends only on the API level. Below API 23 this
        // returns false and nothing changes.
        return setLightStatusBarFlag(window, darkMode);
    }

    private static boolean setLightStatusBarFlag(Window window, boolean darkMode) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // darkMode true sets the light-status-bar flag, which gives dark icons on a light bar.
            // false clears only that bit.
            if (darkMode) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            return true;
        }
        return false;
    }
}
