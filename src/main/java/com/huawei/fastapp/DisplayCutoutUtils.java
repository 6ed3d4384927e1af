package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Display Cutout Utils
 *
 */
public class DisplayCutoutUtils {
    /**
     * The default display cutout mode.
     *
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * The short edges display cutout mode.
     *
     */
    public static final int MODE_SHORT_EDGES = 1;
    /**
     * Same value as LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER in {@link WindowManager.LayoutParams}.
     *
     */
    public static final int MODE_NEVER = 2;
    /**
     * Notch handling has two paths: on Android 9 and later it uses the platform DisplayCutout API,
     * and otherwise it uses vendor classes loaded by reflection, which may be absent.
     */
    private static final String TAG = "DisplayCutoutUtils";
    /**
     * Secure setting read by getNotchStatus. When the setting is missing, the status is
     * NOTCH_STATUS_OFF.
     */
    public static final String NOTCH_STATUS_KEY = "display_notch_status";
    public static final int NOTCH_STATUS_OFF = 0;
    public static final int NOTCH_STATUS_ON = 1;
    /**
     * Passed to addHwFlags and clearHwFlags on the vendor LayoutParamsEx.
     */
    public static final int FLAG_NOTCH_SCREEN = 0x00010000;

    /**
     * Checks whether the mode is one of the supported modes.
     */
    private static boolean isValidMode(int mode) {
        // The three modes are 0, 1 and 2. setDisplayCutoutModeAndroid writes them directly into
        // layoutInDisplayCutoutMode.
        return mode == MODE_DEFAULT || mode == MODE_NEVER || mode == MODE_SHORT_EDGES;
    }

    /**
     * judge input nonZeroSize is valid or not
     *
     * @param nonZeroSize The notch size is 2D array representing the notch width (usually corresponding to
     *                    the width(w) of the screen and height (h) usually corresponding to the height of status bar)
     *                    and is in the form: {w, h}
     * @return nonZeroSize is valid or not
     */
    public static boolean hasNonZeroSize(int[] nonZeroSize) {
        // A null array, a wrong length or {0, 0} all count as no size.
        if (nonZeroSize == null || nonZeroSize.length != 2) {
            return false;
        }
        return nonZeroSize[0] != 0 || nonZeroSize[1] != 0;
    }

    /**
     * Judge input safeInsets is valid or not
     *
     * @param safeInsets It is 1D array with four elements representing the safe insets,in the form: {left,top,right,bottom}
     * @return safeInsets is valid or not
     */
    public static boolean hasNonZeroInsets(int[] safeInsets) {
        if (safeInsets == null || safeInsets.length != 4) {
            return false;
        }
        return safeInsets[0] != 0 || safeInsets[1] != 0 || safeInsets[2] != 0 || safeInsets[3] != 0;
    }

    /**
     * Get the safe insets of the notch area.The safe insets are defined as the insets between the top, left, right,
     * bottom of the window and the inset of the respective physical edges of the physical display along each of the top,
     * left, right, and bottom edges.
     * <p>
     *
     * @param view view
     * @return It is 1D array with four elements representing the safe insets,in the form: {left,top,right,bottom}
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public static int[] getSafeInsets(View view) {
        // All four values stay zero when there is no view, no insets yet, or no cutout, so callers
        // cannot tell these cases apart.
        int[] notch = new int[]{0, 0, 0, 0};
        if (view == null || !isNotchSupported()) {
            return notch;
        }
        if (view.getRootWindowInsets() == null) {
            return notch;
        }
        // This method returns null when the input view is not attached to a window or this device does not have a
        // display cutout area.
        DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
        if (displayCutout == null) {
            return notch;
        }
        List<Rect> bounding = displayCutout.getBoundingRects();
        // A cutout with no bounding rects is treated as no cutout.
        if (bounding == null || bounding.size() <= 0) {
            return notch;
        }
        notch[0] = displayCutout.getSafeInsetLeft();
        notch[1] = displayCutout.getSafeInsetTop();
        notch[2] = displayCutout.getSafeInsetRight();
        notch[3] = displayCutout.getSafeInsetBottom();
        return notch;
    }

    /**
     * Get the size of the notch area.
     * <p>
     * The notch size is 2D array representing the notch width (usually corresponding to the width(w) of the screen and
     * height (h) usually corresponding to the height of status bar) and is in the form: {w, h}
     *
     * @param context context
     * @return the size of the notch area
     */
    public static int[] getNotchSize(Context context) {
        // Calls a static vendor method by reflection. A missing class or method, or any failure,
        // gives {0, 0}. A null result is passed through, but hasNonZeroSize accepts null. A result
        // that is not an int[] fails the cast and is caught here.
        int[] ret = new int[]{0, 0};
        String msg = "getNotchSize Exception";
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> cls = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("getNotchSize");
            return (int[]) get.invoke(null);
        } catch (ClassNotFoundException e) {
            msg = "getNotchSize ClassNotFoundException";
        } catch (NoSuchMethodException e) {
            msg = "getNotchSize NoSuchMethodException";
        } catch (Exception e) {
            // Deliberately blank here.
        }
        FastLogUtils.e(TAG, msg);
        return ret;
    }

    /**
     * get notch Status
     *
     * @param context context
     * @return Notch Status
     */
    public static int getNotchStatus(Context context) {
        // A null context counts as OFF, which isNotchHidden reports as hidden.
        if (context == null) {
            return NOTCH_STATUS_OFF;
        }
        try {
            // A missing setting or a failed read also gives OFF.
            return Settings.Secure.getInt(context.getContentResolver(), NOTCH_STATUS_KEY, NOTCH_STATUS_OFF);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getNotchStatus Exception");
            return NOTCH_STATUS_OFF;
        }
    }

    /**
     * Judge whether the platform display cutout API is available (Android 9.0 and later)
     *
     * @return whether the platform display cutout API is available
     */
    public static boolean isNotchSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Judge whether the view's window has a notch
     *
     * @param view view
     * @return has notch
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public static boolean hasNotch(View view) {
        // This method is only available on Android 9.0 and later versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (view == null) {
            return false;
        }
        if (view.getRootWindowInsets() == null) {
            return false;
        }
        // This method returns null when the input view is not attached to a window or this device does not have a
        // display cutout area.
        DisplayCutout displayCutout = view.getRootWindowInsets().getDisplayCutout();
        if (displayCutout == null) {
            return false;
        }
        List<Rect> bounding = displayCutout.getBoundingRects();
        if (bounding == null || bounding.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * judge the screen has notch
     *
     * @param context context
     * @return the screen has notch
     */
    public static boolean hasNotchInScreen(Context context) {
        // Returns false when the vendor class or method is missing, the call fails, or the result
        // is not a Boolean.
        boolean ret = false;
        String msg = "hasNotchInScreen Exception";
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> cls = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("hasNotchInScreen");
            Object obj = get.invoke(null);
            if (obj instanceof Boolean) {
                return (boolean) obj;
            }
            FastLogUtils.e(TAG, "obj cannot cast Boolean");
            return false;
        } catch (ClassNotFoundException e) {
            msg = "hasNotchInScreen ClassNotFoundException";
        } catch (NoSuchMethodException e) {
            msg = "hasNotchInScreen NoSuchMethodException";
        } catch (Exception e) {
            // Deliberately blank here.
        }
        FastLogUtils.e(TAG, msg);
        return ret;
    }

    /**
     * judge whether the notch is hidden in users' settings.
     *
     * @param context context
     * @return whether the notch is hidden
     */
    public static boolean isNotchHidden(Context context) {
        // An unreadable setting or a null context also counts as hidden.
        return (getNotchStatus(context) == NOTCH_STATUS_OFF);
    }

    /**
     * Set the layout mode of an activity relative to the display cutout.
     *
     * @param activity the activity which need to set the layout mode relative to the display cutout.
     * @param mode the layout mode, one of {@link DisplayCutoutUtils#MODE_DEFAULT},
     *             {@link DisplayCutoutUtils#MODE_SHORT_EDGES} and {@link DisplayCutoutUtils#MODE_NEVER}
     * @return is the mode set properly
     */
    public static boolean setDisplayCutoutMode(Activity activity, int mode) {
        // Android 9 and later use the platform field. Older versions fall back to the vendor flag.
        if (isNotchSupported()) {
            return setDisplayCutoutModeAndroid(activity, mode);
        }
        return setDisplayCutoutModeHuawei(activity, mode);
    }

    @TargetApi(Build.VERSION_CODES.P)
    @SuppressWarnings("checkstyle:MagicNumber")
    public static boolean setDisplayCutoutModeAndroid(Activity activity, int mode) {
        if (activity == null) {
            FastLogUtils.e(TAG, "setDisplayCutoutModeAndroid failed with activity is null");
            return false;
        }
        if (isValidMode(mode)) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Assigned as is. MODE_DEFAULT, MODE_SHORT_EDGES and MODE_NEVER have the same values
            // as the platform constants.
            params.layoutInDisplayCutoutMode = mode;
            activity.getWindow().setAttributes(params);
            return true;
        }
        // A null activity returns false before the mode is checked. A valid activity with an
        // unknown mode throws instead.
        throw new IllegalArgumentException("setDisplayCutoutModeAndroid with an unrecognized mode: " + mode);
    }

    @SuppressWarnings({"checkstyle:BooleanExpressionComplexity", "checkstyle:MagicNumber"})
    public static boolean setDisplayCutoutModeHuawei(Activity activity, int mode) {
        if (activity == null) {
            FastLogUtils.e(TAG, "setDisplayCutoutModeHuawei failed with activity is null");
            return false;
        }
        if (isValidMode(mode)) {
            Window window = activity.getWindow();
            // The vendor path has only a flag that is on or off, so MODE_DEFAULT and MODE_NEVER
            // both clear it.
            if (mode == MODE_SHORT_EDGES) {
                return addHwNotchFlag(window);
            } else { // MODE_NEVER or MODE_DEFAULT
                return clearHwNotchFlag(window);
            }
        }
        throw new IllegalArgumentException("setDisplayCutoutModeHuawei with an unrecognized mode: " + mode);
    }

    /**
     * Used only for Huawei EMUI.
     * Add notch flag, let app display to the notch area
     *
     * @param window window
     * @return whether the flag was added
     */
    public static boolean addHwNotchFlag(Window window) {
        if (window == null) {
            return false;
        }
        // The flag is applied through a LayoutParamsEx wrapper around the object from
        // getAttributes. setAttributes is not called here.
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            boolean isAdded = true;
            Class<?> layoutParamsExCla = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> layoutParamsExCon = layoutParamsExCla.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = layoutParamsExCon.newInstance(lp);
            Method method = layoutParamsExCla.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SCREEN);
            // True whenever addHwFlags returns without throwing.
            return isAdded;
        } catch (ClassNotFoundException e) {
            FastLogUtils.e(TAG, "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            FastLogUtils.e(TAG, "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            FastLogUtils.e(TAG, "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            FastLogUtils.e(TAG, "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            FastLogUtils.e(TAG, "hw add notch screen flag api error");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "other Exception");
        }
        return false;
    }

    /**
     * Used only for Huawei EMUI.
     * Clear notch flag, let app display avoid notch area
     *
     * @param window window
     * @return whether the flag was cleared
     */
    public static boolean clearHwNotchFlag(Window window) {
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            boolean isAdded = true;
            Class<?> layoutParamsExCla = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> layoutParamsExCon = layoutParamsExCla.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = layoutParamsExCon.newInstance(lp);
            Method method = layoutParamsExCla.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SCREEN);
            // True whenever clearHwFlags returns without throwing.
            return isAdded;
        } catch (ClassNotFoundException e) {
            FastLogUtils.e(TAG, "hw clear notch screen flag api error");
        } catch (NoSuchMethodException e) {
            FastLogUtils.e(TAG, "hw clear notch screen flag api error");
        } catch (IllegalAccessException e) {
            FastLogUtils.e(TAG, "hw clear notch screen flag api error");
        } catch (InstantiationException e) {
            FastLogUtils.e(TAG, "hw clear notch screen flag api error");
        } catch (InvocationTargetException e) {
            FastLogUtils.e(TAG, "hw clear notch screen flag api error");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "other Exception");
        }
        return false;
    }
}
