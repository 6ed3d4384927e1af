/*
 * Colors a window's status and navigation bars, then adjusts the system UI visibility flags that
 * control icon contrast, picking the flags by manufacturer, ROM and dark theme. The resource-id
 * entry points apply only positive color ids, and setStatusBarColorDirect takes raw color values;
 * both run applyStatusBarStyle after the status color and applyNavigationBarMode after the
 * navigation color. The tint helpers do nothing unless isTintSupported, which depends on two
 * values read once when the class loads.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 卡片脚手架方法
 */
public class StatusBarHelper {
    /**
     * The constant STATUS_BAR_LIGHT_MODE.
     */
    public static final int STATUS_BAR_LIGHT_MODE = 1;
    /**
     * The constant STATUS_BAR_DARK_MODE.
     */
    public static final int STATUS_BAR_DARK_MODE = 0;
    private static final String TAG = "StatusBarColor";
    /**
     * An extra visibility bit that the light-mode helpers set or clear alongside, or instead of,
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    private static final int DEFAULT_FLAG = 16;
    /**
     * 判断miui的属性
     */
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    /**
     * isMiui is true when any one of these three properties has a non-empty value.
     */
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";
    private static final String SAMSUNG = "samsung";
    /**
     * Both values are computed once, at class initialization, and are not refreshed afterwards.
     */
    private static boolean hintEnabled = checkNewHint();
    private static boolean isHuaweiBrand = DeviceInfoUtil.isHwBrand();

    /**
     * Sets status bar colors.
     *
     * @param window the window
     * @param statusBarColor the status bar color
     * @param navigationBarColor the navigation bar color
     */
    @SuppressLint("ResourceType")
    public static void setStatusBarColors(@NonNull Window window, @ColorRes int statusBarColor,
                                          @ColorRes int navigationBarColor) {
        // change status bar color, should clear FLAG_TRANSLUCENT_STATUS and add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        if (statusBarColor > 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(window.getContext().getResources().getColor(statusBarColor));
            applyStatusBarStyle(window);
        }

        // A zero or negative id leaves the navigation bar untouched, just as it does the status
        // bar above.
        if (navigationBarColor > 0) {
            // change navigationBar color
            window.setNavigationBarColor(window.getContext().getResources().getColor(navigationBarColor));
            applyNavigationBarMode(window);
        }
    }

    private static void applyNavigationBarMode(Window window) {
        if (!isTintSupported()) {
            return;
        }
        // A dark navigation color maps to STATUS_BAR_LIGHT_MODE, which clears the extra bit, and a
        // light color sets it; this works only on Android 8.0 and later.
        setDarkStatusBarIcons(window,
            ColorBlendUtils.isDarkColor(window.getNavigationBarColor()) ? STATUS_BAR_LIGHT_MODE : STATUS_BAR_DARK_MODE);
    }

    /**
     * Sets status bar color.
     * set statusBarColor and the corresponding status bar mode.
     * @param activity the activity
     * @param color the color
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int color) {
        // The same color resource is used for both bars.
        changeStatusBarColor(activity, color, color);
    }

    /**
     * change status bar
     *
     * @param activity Activity or Fragment
     * @param statusBarColor status bar color
     * @param navigationBarColor navigation bar color
     */
    public static void changeStatusBarColor(Activity activity, @ColorRes int statusBarColor,
        @ColorRes int navigationBarColor) {
        if (activity == null) {
            Logger.traceLog(TAG, " changeStatusBarColor activity is null");
            return;
        }
        setStatusBarColors(activity.getWindow(), statusBarColor, navigationBarColor);
    }

    /**
     * 直接使用颜色值设置状态栏和导航栏颜色
     *
     * @param activity the activity
     * @param statusBarColor status bar color value
     * @param navigationBarColor navigation bar color value
     */
    public static void setStatusBarColorDirect(@NonNull Activity activity, int statusBarColor, int navigationBarColor ) {
        Window window = activity.getWindow();
        // Unlike setStatusBarColors, nothing is checked here, so both bars are always recolored.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        applyStatusBarStyle(window);
        window.setNavigationBarColor(navigationBarColor);
        applyNavigationBarMode(window);
    }

    private static void applyStatusBarStyle(@NonNull Window window) {
        // The flags are only ORed into the current value, so this block never clears a bit;
        // clearing happens in the setStatusBarLightMode calls at the end.
        int systemUi = window.getDecorView().getSystemUiVisibility();

        // vivo and OPPO get the extra bit below API 23 and the light-status-bar flag from API 23
        // on.
        if (Build.MANUFACTURER.equalsIgnoreCase("VIVO") || Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            if (Build.VERSION.SDK_INT < 23) {
                systemUi |= DEFAULT_FLAG;
            } else {
                systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else if (!isSamsung() || GeneralUtils.isDarkTheme() || Build.VERSION.SDK_INT < 23) {
            if (isMiui()) {
                systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                setMiuiDarkMode(window);
            } else if (!isEmui()) {
                systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            systemUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        window.getDecorView().setSystemUiVisibility(systemUi);

        // Samsung in light theme: on Android 8.0 and later with tint support, this ORs in both the
        // light-status-bar flag and the extra bit.
        if (isSamsung() && !GeneralUtils.isDarkTheme()) {
            setStatusBarLightMode(window, STATUS_BAR_DARK_MODE);
        }
        // vivo and OPPO in dark theme: on Android 8.0 and later with tint support, this clears
        // both bits again, undoing what was added above.
        if ((Build.MANUFACTURER.equalsIgnoreCase("VIVO") || Build.MANUFACTURER.equalsIgnoreCase("OPPO"))
            && GeneralUtils.isDarkTheme()) {
            setStatusBarLightMode(window, STATUS_BAR_LIGHT_MODE);
        }
    }

    private static boolean checkNewHint() {
        boolean isNewHint = SystemPropertiesEx.getBoolean("ro.config.hw_tint", false);
        Logger.traceLog(TAG, "isNewHint: " + isNewHint);
        return isNewHint;
    }

    private static boolean hasSystemProperty(String property) {
        // The empty default makes an absent property count as false.
        return !StringUtils.isEmpty(SystemPropertiesEx.get(property, ""));
    }

    /**
     * Is emui.
     *
     *@return the boolean
     */
    public static boolean isEmui() {
        return EMUISupportUtil.getInstance()
                .getEmuiVersion() > 0;
    }

    private static boolean isMiui() {
        return hasSystemProperty(MIUI_VERSION_CODE_PROP)
            || hasSystemProperty(MIUI_VERSION_NAME_PROP)
            || hasSystemProperty(MIUI_STORAGE_PROP);
    }

    /**
     * Is tint supported.
     *
     * @return the boolean
     */
    public static boolean isTintSupported() {
        // Tint is supported on any non-Huawei brand, and on Huawei only when ro.config.hw_tint is
        // true.
        return hintEnabled || !isHuaweiBrand;
    }

    /**
     * Is Samsung.
     *
     * @return the boolean
     */
    public static boolean isSamsung() {
        return Build.MANUFACTURER.equalsIgnoreCase(SAMSUNG);
    }

    // Call to change Miui status bar text color to black
    private static void setMiuiDarkMode(@NonNull Window window) {
        Class<?> clazz = window.getClass();
        String toastText = "";
        try {
            // The MIUI class, field and method are looked up by reflection; any lookup or call
            // failure is only logged, and success returns before the log line.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the argument to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            return;
        } catch (ClassNotFoundException e) {
            toastText = "ClassNotFoundException";
        } catch (NoSuchFieldException e) {
            toastText = "NoSuchFieldException";
        } catch (IllegalAccessException e) {
            toastText = "IllegalAccessException";
        } catch (NoSuchMethodException e) {
            toastText = "NoSuchMethodException";
        } catch (InvocationTargetException e) {
            toastText = "InvocationTargetException";
        }
        Logger.traceLog(TAG, toastText);
    }

    /**
     * Sets dark status bar icons.
     *
     * @param window the window
     * @param lightMode the light mode
     */
    public static void setDarkStatusBarIcons(Window window, int lightMode) {
        if (!isTintSupported()) {
            return;
        }
        // 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // LIGHT_MODE clears the extra bit and DARK_MODE sets it; other values, and Android
            // versions below 8.0, change nothing.
            if (lightMode == STATUS_BAR_LIGHT_MODE) {
                window.getDecorView()
                    .setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() & (~DEFAULT_FLAG));
            } else if (lightMode == STATUS_BAR_DARK_MODE) {
                window.getDecorView()
                    .setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | DEFAULT_FLAG);
            }
        }
    }

    /**
     * Sets light status bar m.
     *
     * @param window the window
     * @param lightMode the light mode
     */
    public static void setLightStatusBarM(Window window, int lightMode) {
        if (!isTintSupported()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This works like setDarkStatusBarIcons but acts on SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            // and from Android 6.0 on.
            if (lightMode == STATUS_BAR_LIGHT_MODE) {
                window.getDecorView()
                    .setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            } else if (lightMode == STATUS_BAR_DARK_MODE) {
                window.getDecorView()
                    .setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * Sets status bar light mode.
     *
     * @param window the window
     * @param lightMode the light mode
     */
    public static void setStatusBarLightMode(Window window, int lightMode) {
        if (!isTintSupported()) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both bits are changed together: LIGHT_MODE clears both and DARK_MODE sets both, only
            // on Android 8.0 and later.
            if (lightMode == STATUS_BAR_LIGHT_MODE) {
                window.getDecorView()
                    .setSystemUiVisibility((window.getDecorView().getSystemUiVisibility()
                        & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) & (~DEFAULT_FLAG));
            } else if (lightMode == STATUS_BAR_DARK_MODE) {
                window.getDecorView()
                    .setSystemUiVisibility(
                        window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | DEFAULT_FLAG);
            }
        }
    }

    // Translucent status bar
    public static void setTranslucentStatusBar(Window window) {
        // Without tint support this falls back to the translucent window flag; otherwise the
        // layout extends under the status bar and its color is made transparent.
        if (!isTintSupported()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }

        View decorView = window.getDecorView();

        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
