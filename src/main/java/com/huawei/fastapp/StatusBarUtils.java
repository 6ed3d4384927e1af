/*
 * Adjusts a window's status and navigation bars: their background colours, their translucency and
 * whether their icons are drawn light or dark. Icon changes set or clear bits in the decor view's
 * system UI visibility. setTextColorMode, setStatusBarDarkIcons and setNavigationBarDarkIcons do
 * nothing when isDarkModeSupported is false. setStatusAndNavColor and setColors do nothing on
 * devices whose manufacturer is VIVO. Otherwise they pick the navigation icon mode from the
 * brightness of the applied colour, and the status bar flags from OPPO and MIUI checks. The
 * hw_tint and Huawei-brand checks run once when the class loads and are cached.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.InvocationTargetException;

public class StatusBarUtils {
    /**
     * In the icon setters, MODE_LIGHT sets the light-appearance visibility bits and MODE_DARK
     * clears them. Any other value makes the setter log and return.
     */
    public static final int MODE_LIGHT = 0;

    public static final int MODE_DARK = 1;

    private static final String TAG = "StatusBarColor";

    /**
     * Read once at class load from the ro.config.hw_tint system property, defaulting to false when
     * it is unset; later changes to the property are not seen.
     */
    private static boolean hwTintEnabled = checkHwTint();

    /**
     * Evaluated once at class load; true when Build.BRAND or Build.MANUFACTURER equals "huawei",
     * ignoring case.
     */
    private static boolean isHuaweiDevice = isHuaweiBrand();

    private static boolean checkHwTint() {
        boolean isNewHwTint = SystemProperties.getBoolean("ro.config.hw_tint", false);
        FastLogUtils.i(TAG, "isNewHint: " + isNewHwTint);
        return isNewHwTint;
    }

    /**
     * 是否包含指定的Property标记.
     *
     * @param propName The name of the property to retrieve.
     * @return True if the property value is not empty.
     */
    private static boolean hasSystemProperty(String propName) {
        // An unset property comes back as the empty default, so only a non-empty value counts as
        // present.
        String prop = SystemProperties.get(propName, "");
        return !TextUtils.isEmpty(prop);
    }

    /**
     * 判断是否为华为手机.
     *
     * @return true if this brand is huawei.
     */
    private static boolean isHuaweiBrand() {
        boolean isCustomDevice = Build.BRAND.equalsIgnoreCase("huawei");
        FastLogUtils.i(TAG, "Brand: " + Build.BRAND);
        if (isCustomDevice) {
            return true;
        }
        FastLogUtils.i(TAG, "Manufacturer: " + Build.MANUFACTURER);
        // Falls back to the manufacturer, so a device whose brand differs but whose manufacturer
        // matches still counts.
        return Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    /**
     * 判断是否为MIUI手机.
     *
     * @return true if this brand is miui.
     */
    private static boolean isMiui() {
        final String miuiVersionCodeProp = "ro.miui.ui.version.code";
        final String miuiVersionNameProp = "ro.miui.ui.version.name";
        final String miuiStorageProp = "ro.miui.internal.storage";
        // Any one of the three properties being non-empty is enough. Unlike the cached Huawei
        // checks, this test is repeated on every call.
        return hasSystemProperty(miuiVersionCodeProp) || hasSystemProperty(miuiVersionNameProp) ||
                hasSystemProperty(miuiStorageProp);
    }

    /**
     * 检查设备品牌，判断是否支持深色改浅色.
     *
     * @return 开启了hw_tint或不是华为设备时返回true
     */
    public static boolean isDarkModeSupported() {
        // False only on a Huawei device without hw_tint; for example, a non-Huawei device returns
        // true whatever the property says.
        return hwTintEnabled || !isHuaweiDevice;
    }

    /**
     * 设置MIUI的状态栏深色模式
     *
     * @param window 所在的window对象
     */
    private static void setMiuiDarkMode(@NonNull Window window) {
        Class<?> clazz = window.getClass();
        try {
            // The class, the constant and setExtraFlags are looked up by reflection. On devices
            // that lack them, one of the caught exceptions is logged and the window is left
            // unchanged.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            java.lang.reflect.Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            java.lang.reflect.Method extraFlagField =
                    clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
        } catch (ClassNotFoundException e) {
            FastLogUtils.i(TAG, "ClassNotFoundException");
        } catch (NoSuchFieldException e) {
            FastLogUtils.i(TAG, "NoSuchFieldException");
        } catch (IllegalAccessException e) {
            FastLogUtils.i(TAG, "IllegalAccessException");
        } catch (NoSuchMethodException e) {
            FastLogUtils.i(TAG, "NoSuchMethodException");
        } catch (InvocationTargetException e) {
            FastLogUtils.i(TAG, "InvocationTargetException");
        }
    }

    /**
     * 设置状态栏的字体颜色模式
     *
     * @param window 所在的window对象
     * @param textColorMode 字体颜色模式
     *            {@link StatusBarUtils#MODE_DARK}, {@link StatusBarUtils#MODE_LIGHT}
     */
    public static void setTextColorMode(Window window, int textColorMode) {
        // This method needs API 26, while setStatusBarDarkIcons, which changes only
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, accepts API 23.
        if (!isDarkModeSupported() || Build.VERSION.SDK_INT < 26) {
            return;
        }
        int oldVis = window.getDecorView().getSystemUiVisibility();
        int newVis;
        if (textColorMode == MODE_DARK) {
            // 从亮色({@value @MODE_LIGHT})到深色
            final int darkMask = -1 ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR ^ 0x00000010;
            newVis = oldVis & darkMask;
        } else if (textColorMode == MODE_LIGHT) {
            // 从深色({@value @MODE_DARK}) 到亮色
            newVis = oldVis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // 0x10 is the same bit that setNavigationBarDarkIcons toggles, so MODE_LIGHT here has
            // the same effect on that bit as MODE_LIGHT there.
            newVis = newVis | 0x00000010;
        } else {
            FastLogUtils.d(TAG, "textColor is " + textColorMode);
            return;
        }
        // The new value replaces the whole visibility, which is why it is built from the old value
        // rather than from zero; other flags, such as the fullscreen layout flag, are kept.
        window.getDecorView().setSystemUiVisibility(newVis);
    }

    /**
     * 设置状态栏图标的深浅色模式
     *
     * @param window 所在的window对象
     * @param lightTextMode 字体颜色模式
     *            {@link StatusBarUtils#MODE_DARK}, {@link StatusBarUtils#MODE_LIGHT}
     */
    public static void setStatusBarDarkIcons(Window window, int lightTextMode) {
        if (!isDarkModeSupported() || Build.VERSION.SDK_INT < 23) {
            return;
        }
        int oldVis = window.getDecorView().getSystemUiVisibility();
        int newVis;
        if (lightTextMode == MODE_DARK) {
            // 从亮色({@value @MODE_LIGHT})到深色
            newVis = oldVis & (-1 ^ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (lightTextMode == MODE_LIGHT) {
            // 从深色({@value @MODE_DARK}) 到亮色
            newVis = oldVis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return;
        }
        window.getDecorView().setSystemUiVisibility(newVis);
    }

    /**
     * 设置导航栏图标的深浅色模式
     *
     * @param window 所在的window对象
     * @param textColorMode 字体颜色模式
     *            {@link StatusBarUtils#MODE_DARK}, {@link StatusBarUtils#MODE_LIGHT}
     */
    public static void setNavigationBarDarkIcons(Window window, int textColorMode) {
        if (!isDarkModeSupported() || Build.VERSION.SDK_INT < 26) {
            return;
        }
        int oldVis = window.getDecorView().getSystemUiVisibility();
        int newVis;
        if (textColorMode == MODE_DARK) {
            // 从亮色({@value @MODE_LIGHT})到深色
            newVis = oldVis & (-1 ^ 0x00000010);
        } else if (textColorMode == MODE_LIGHT) {
            // 从深色({@value @MODE_DARK}) 到亮色
            newVis = oldVis | 0x00000010;
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return;
        }
        window.getDecorView().setSystemUiVisibility(newVis);
    }

    /**
     * apply light color mode to navigation bar.
     *
     * @param window Window object
     */
    private static void applyNavigationBarLightMode(Window window) {
        if (!isDarkModeSupported()) {
            return;
        }
        // The navigation bar colour is read only on API 21 and above. A dark colour gets
        // MODE_DARK, clearing the 0x10 bit, and a light one gets MODE_LIGHT, setting it; below API
        // 26 the called setter still does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isDarkColor = ColorBrightnessUtils.isDarkColor(window.getNavigationBarColor());
            if (isDarkColor) {
                setNavigationBarDarkIcons(window, MODE_DARK);
            } else {
                setNavigationBarDarkIcons(window, MODE_LIGHT);
            }
        }
    }

    /**
     * 设置自定义状态栏的颜色
     * <p>5.0版本以上有效</p>
     *
     * @param activity 状态栏所在的Activity
     * @param statusBarColor 要设置的状态栏颜色color Id {@link Color}
     */
    public static void setStatusBarColor(Activity activity, @ColorRes  int statusBarColor) {
        // The same colour resource goes to both bars.
        setStatusAndNavColor(activity, statusBarColor, statusBarColor);
    }

    /**
     * apply the color to window.
     *
     * @param window Window object.
     * @param statusBarColor status bar color resId {@link Color}
     * @param navBarColor navigatio nbar color resId {@link Color}
     */
    @SuppressLint("ResourceType")
    private static void applyColors(@NonNull Window window, @ColorRes int statusBarColor,
                                    @ColorRes int navBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A value of 0 or less means no colour, and that bar is left as it is; the status bar
            // and the navigation bar are handled independently.
            if (statusBarColor > 0) {
                // Translucency is cleared and system bar backgrounds are enabled so that the
                // window draws the colour passed to setStatusBarColor.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // Resolves the resource id to a colour value; this method and setStatusAndNavColor
                // take resource ids, unlike setColors.
                window.setStatusBarColor(window.getContext().getResources().getColor(statusBarColor));
                applyStatusBarLightMode(window);
            }
            if (navBarColor > 0) {
                window.setNavigationBarColor(window.getContext().getResources().getColor(navBarColor));
                applyNavigationBarLightMode(window);
            }
        }
    }

    /**
     * 设置自定义状态栏和底部NavigateBar的颜色
     * <p>使用此方法时，要注意底部内容区域是否需要与NavigationBar之间有距离，即底部控件的内边距</p>
     *
     * @param activity 状态栏所在的Activity
     *
     */
    public static void setStatusAndNavColor(Activity activity, @ColorRes int statusBarColor,
                                            @ColorRes int navBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // vivo设备不设置
            if (Build.MANUFACTURER.equalsIgnoreCase("VIVO")) {
                // On VIVO devices nothing is changed, neither the colours nor the icon modes.
                return;
            }

            Window window = activity.getWindow();
            applyColors(window, statusBarColor, navBarColor);
        }
    }

    /**
     * 设置自定义状态栏和底部NavigateBar的颜色
     * <p>使用此方法时，要注意底部内容区域是否需要与NavigationBar之间有距离，即底部控件的内边距</p>
     *
     * @param activity 状态栏所在的Activity
     * @param statusBarColor 要设置的状态栏颜色color id Color
     * @param navBarColor 要设置的底部导航颜色Id Color
     */
    public static void setColors(@NonNull Activity activity, int statusBarColor, int navBarColor) {
        // vivo设备不设置
        if (Build.MANUFACTURER.equalsIgnoreCase("VIVO")) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Here the arguments are colour values rather than resource ids. They are applied
            // without the greater-than-zero check in applyColors, so a value of 0 is applied as
            // is.
            window.setStatusBarColor(statusBarColor);
            applyStatusBarLightMode(window);
            window.setNavigationBarColor(navBarColor);
            applyNavigationBarLightMode(window);
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param window 所在的window对象
     *
     */
    public static void setTranslucentStatusBar(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Without hw_tint, the window gets the translucent status flag. With it, on API 21 and
        // above, content is laid out behind the status bar and the bar colour is set to 0, which
        // is fully transparent.
        if (!hwTintEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final View decorView = window.getDecorView();
                final int sysuiFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | sysuiFlag);
                window.setStatusBarColor(0);
            }
        }
    }

    /**
     * apply light color mode to status bar.
     *
     * @param window Window object
     */
    private static void applyStatusBarLightMode(@NonNull Window window) {
        int oldVis = window.getDecorView().getSystemUiVisibility();
        int newVis = oldVis;
        // On OPPO devices the 0x10 bit is also set; on other manufacturers the visibility is
        // written back unchanged.
        if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            final int darkTextMask = 0x00000010;
            newVis = newVis | darkTextMask;
        }
        window.getDecorView().setSystemUiVisibility(newVis);

        // MIUI devices also get the dark-mode extra flag through reflection, whatever colour was
        // applied.
        if (isMiui()) {
            setMiuiDarkMode(window);
        }
    }
}
