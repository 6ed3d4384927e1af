/*
 * Sets status and navigation bar colours and switches their light-bar system UI flags, with
 * vendor-specific handling. HW_TINT_ENABLED, read from a system property, and LEGACY_BRAND, read
 * from Build brand and manufacturer, are computed once at class load. Through
 * supportsDarkStatusBar, these two flags decide whether the light-bar setters do anything. The
 * colour setters call applyDarkFlags after setting the status colour and updateNavBarMode after
 * setting the navigation colour, so the icon mode follows the colour just applied. Some vendor
 * paths read system properties and, where the classes exist, call a vendor window API by
 * reflection.
 */
package app.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.huawei.fastapp.ColorBrightnessUtils;
import com.huawei.appgallery.datastorage.systemproperties.SystemPropertiesEx;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * Mode values for the light-bar setters: MODE_LIGHT_TEXT sets the light-bar flags and
     * MODE_DARK_TEXT clears them; any other value leaves the flags unchanged.
     */
    public static final int MODE_LIGHT_TEXT = 0;
    public static final int MODE_DARK_TEXT = 1;

    private static final int DEFAULT_FLAG = 16;

    private static final String BRAND_NAME_A = "";
    private static final String BRAND_NAME_B = "";

    private static final String TAG = "StatusBarColor";

    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * Evaluated once at class initialisation; later property changes are not seen.
     */
    private static boolean HW_TINT_ENABLED = isHwTintEnabled();

    /**
     * Compares brand, then manufacturer, case-insensitively against BRAND_NAME_A, once at load.
     */
    private static boolean LEGACY_BRAND = isLegacyBrand();

    private static boolean isHwTintEnabled() {
        boolean result = SystemPropertiesEx.getBoolean("ro.config.hw_tint", false);
        HiAppLogger.error(TAG, "isNewHint: " + result);
        return result;
    }

    private static boolean isLegacyBrand() {
        boolean res;
        res = Build.BRAND.equalsIgnoreCase(BRAND_NAME_A);
        HiAppLogger.error(TAG, "Brand: " + Build.BRAND);
        if(res) {
            return true;
        }

        res = Build.MANUFACTURER.equalsIgnoreCase(BRAND_NAME_A);
        HiAppLogger.error(TAG, "Manufacturer: " + Build.MANUFACTURER);
        if(res) {
            return true;
        }

        return false;
    }

    private static void updateNavBarMode(Window window) {
        if(!supportsDarkStatusBar()) {
            return;
        }
        // A dark navigation colour passes MODE_DARK_TEXT, clearing the light-navigation flag so
        // the system draws light icons on it; otherwise the flag is set.
        if(ColorBrightnessUtils.isDarkColor(window.getNavigationBarColor())) {
            setLightNavBar(window, MODE_DARK_TEXT);
        } else {
            setLightNavBar(window, MODE_LIGHT_TEXT);
        }
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int statusColorId) {
        // The same resource colours both bars.
        setBarColors(activity, statusColorId, statusColorId);
    }

    public static void setBarColors(Activity activity, @ColorRes int statusColorId,
            @ColorRes int navigationColorId) {
        if(activity == null) {
            HiAppLogger.error(TAG, " changeStatusBarColor activity is null");
            return;
        }
        Window window = activity.getWindow();
        setWindowBarColors(window, statusColorId, navigationColorId);
    }

    @SuppressLint("ResourceType")
    public static void setWindowBarColors(@NonNull Window window,
            @ColorRes int statusColorId, @ColorRes int navigationColorId) {
        // A zero or negative id skips that bar, so callers can change just one.
        if(statusColorId > 0) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Integer.MIN_VALUE equals FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window needs
            // for setStatusBarColor to take effect; translucent status is cleared first because it
            // overrides the colour.
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(window.getContext().getResources().getColor(statusColorId));
            applyDarkFlags(window);
        }
        if(navigationColorId > 0) {
            window.setNavigationBarColor(window.getContext().getResources().getColor(navigationColorId));
            updateNavBarMode(window);
        }
    }

    /**
     * i and j are colour values rather than resource ids, and both bars are always set, with the
     * same steps as setWindowBarColors.
     */
    public static void applyTranslucentBars(@NonNull Activity activity, int i, int j) {
        Window window = activity.getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(i);
        applyDarkFlags(window);

        window.setNavigationBarColor(j);
        updateNavBarMode(window);
    }

    private static void applyDarkFlags(@NonNull Window window) {
        // Starts from the current visibility so unrelated flags are kept.
        int flag = window.getDecorView().getSystemUiVisibility();
        if(Build.MANUFACTURER.equalsIgnoreCase("VIVO")
                || Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            // 8192 is SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; on these manufacturers the flag is added
            // whatever the status colour is.
            flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? flag | 8192 : flag | 16;
        }
        // Besides the light-status bit, the vendor dark-mode extra flag is set by reflection.
        if(hasOemStatusBarQuirk()) {
            flag |= 8192;
            applyMiuiDarkMode(window);
        }
        window.getDecorView().setSystemUiVisibility(flag);
    }

    public static boolean supportsDarkStatusBar() {
        // True when the tint property is on or the brand is not the legacy one; both inputs are
        // fixed at load.
        return HW_TINT_ENABLED || !LEGACY_BRAND;
    }

    /**
     * Returns true as soon as one probed system property has a non-blank value.
     */
    private static boolean hasOemStatusBarQuirk() {
        if(hasSystemProperty(BRAND_NAME_B)) {
            return true;
        }

        if(hasSystemProperty(BRAND_NAME_B)) {
            return true;
        }

        if(hasSystemProperty(MIUI_STORAGE_PROP)) {
            return true;
        }
        return false;
    }

    public static void setLightStatusBarFlag(Window window, int i) {
        if(!supportsDarkStatusBar()) {
            return;
        }

        // The light status bar flag exists only from Android M.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if(i == MODE_DARK_TEXT) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        } else if(i == MODE_LIGHT_TEXT) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static void setLightNavBar(Window window, int i) {
        if(!supportsDarkStatusBar()) {
            return;
        }

        // The light navigation bar flag exists only from Android O.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if(i == MODE_DARK_TEXT) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        } else if(i == MODE_LIGHT_TEXT) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    // Sets or clears both the light status bar and the light navigation bar flags
    public static void setLightBars(Window window, int i) {
        if(!supportsDarkStatusBar()) {
            return;
        }

        // Both flags are handled together, so on M and N even the status bar flag is left alone.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if(i == MODE_DARK_TEXT) {
            int flags = window.getDecorView().getSystemUiVisibility();
            // One combined mask clears both light-bar bits.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        } else if(i == MODE_LIGHT_TEXT) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    /**
     * Reads the static extra-flag constant and passes it as both value and mask to setExtraFlags;
     * where the class or method is missing, the exception is logged and the window is unchanged.
     */
    private static void applyMiuiDarkMode(@NonNull Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method methd = clazz.getMethod("setExtraFlags", int.class, int.class);
            methd.invoke(window, darkModeFlag, darkModeFlag);
        } catch(ClassNotFoundException e) {
            HiAppLogger.error(TAG, "ClassNotFoundException");
        } catch(NoSuchFieldException e) {
            HiAppLogger.error(TAG, "NoSuchFieldException");
        } catch(IllegalAccessException e) {
            HiAppLogger.error(TAG, "IllegalAccessException");
        } catch(NoSuchMethodException e) {
            HiAppLogger.error(TAG, "NoSuchMethodException");
        } catch(InvocationTargetException e) {
            HiAppLogger.error(TAG, "InvocationTargetException");
        }
    }

    public static void setTransparentStatusBar(Window window) {
        // Without the tint property the legacy translucent flag is used; otherwise the layout
        // extends under a transparent status bar.
        if(!HW_TINT_ENABLED) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            int flag =
                    window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flag);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private static boolean hasSystemProperty(String propName) {
        // A missing property returns the blank default and so counts as absent.
        String property = SystemPropertiesEx.get(propName, "");
        return !StringUtils.isBlank(property);
    }
}
