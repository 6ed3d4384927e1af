/*
 * Detects display cutouts (notches) and switches a window between using and avoiding the cutout
 * area, choosing between two back ends by API level. On API 28 and above, setDisplayCutoutMode
 * writes the mode straight into WindowManager.LayoutParams.layoutInDisplayCutoutMode. Below that
 * level it reaches vendor classes by name through reflection. It wraps the window attributes to
 * add or clear FLAG_NOTCH_SUPPORT, and asks a vendor utility whether a notch exists and how large
 * it is. A user setting kept in Settings.Secure under NOTCH_STATUS_KEY is read by getNotchStatus.
 * All helpers are static and keep no state; reflective failures are logged and turned into false
 * or zeroed results, and an unknown mode is the case that throws.
 */
package com.huawei.fastapp.app.util.notch;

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

import com.huawei.fastapp.utils.FastAppLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 刘海屏工具类
 *
 */
public class DisplayCutoutUtils {
    /**
     * 日志输出TAG
     */
    private static final String TAG = "DisplayCutoutUtils";

    /**
     * HwNotchSizeUtil -- hasNotchInScreen
     */
    private static final String UTIL_HAS_NOTCH_IN_SCREEN = "hasNotchInScreen";

    /**
     * HwNotchSizeUtil -- getNotchSize
     */
    private static final String UTIL_GET_NOTCH_SIZE = "getNotchSize";

    /**
     * LayoutParamsEx -- addHwFlags
     */
    private static final String FLAG_ADD_HW_FLAGS = "addHwFlags";

    /**
     * LayoutParamsEx -- clearHwFlags
     */
    private static final String FLAG_CLEAR_HW_FLAGS = "clearHwFlags";

    /**
     * 获取华为刘海屏工具类，是否有刘海屏
     */
    private static final String UTIL_HW_NOTCH_SIZE = "com.huawei.android.util.HwNotchSizeUtil";

    /**
     * 华为刘海屏、全面屏 -- 类
     */
    private static final String UTIL_HW_LAYOUT_PARAMS_EX = "com.huawei.android.view.LayoutParamsEx";

    /**
     * 状态状态值 -- off
     */
    public static final int NOTCH_STATUS_OFF = 0;

    /**
     * 状态状态值 -- on
     */
    public static final int NOTCH_STATUS_ON = 1;

    /**
     * 保存设置的key
     */
    public static final String NOTCH_STATUS_KEY = "display_notch_status";

    /**
     * FLAG_NOTCH_SUPPORT
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * MODE_DEFAULT
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * MODE_SHORT_EDGES
     */
    public static final int MODE_SHORT_EDGES = 1;

    /**
     * MODE_NEVER
     */
    public static final int MODE_NEVER = 2;

    /**
     * setDisplayCutoutModeHuawei
     *
     * @param activity Activity 目标页
     * @param mode     int 需要设置的模式
     * @return boolean 是否设置成功
     */
    public static boolean setDisplayCutoutModeHuawei(Activity activity, int mode) {
        // A null activity is reported as failure rather than thrown, unlike an invalid mode below.
        if (activity == null) {
            FastAppLog.error(TAG, "setDisplayCutoutModeHuawei failed with activity is null");
            return false;
        }

        // Only 0, 1 and 2 pass; for example, mode 3 throws IllegalArgumentException to the caller.
        if (!isValidMode(mode)) {
            throw new IllegalArgumentException(
                    "setDisplayCutoutModeHuawei with an unrecognized mode: " + String.valueOf(mode));
        }

        // The vendor flag has only two states, so MODE_DEFAULT and MODE_NEVER both clear it and
        // only MODE_SHORT_EDGES sets it.
        if (mode == MODE_SHORT_EDGES) {
            return addHwNotchFlag(activity.getWindow());
        } else {
            return clearHwNotchFlag(activity.getWindow());
        }
    }

    /**
     * isNotchDisabled
     *
     * @param context 目标页Context
     * @return boolean 刘海屏设置状态值是否为0
     */
    public static boolean isNotchDisabled(Context context) {
        // A missing setting, a null context or a read error all give NOTCH_STATUS_OFF, so this
        // returns true in each of those cases.
        int notchStatus = getNotchStatus(context);
        return notchStatus == NOTCH_STATUS_OFF;
    }

    /**
     * isSdkAtLeastP
     *
     * @return boolean
     */
    public static boolean isSdkAtLeastP() {
        // API 28 is the level that added the platform DisplayCutout support used by
        // setDisplayCutoutModeAndroid and hasDisplayCutout.
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * hasNotchSize
     *
     * @param notchSize int[]
     * @return boolean
     */
    public static boolean hasNotchSize(int[] notchSize) {
        if (notchSize == null) {
            return false;
        }

        // Exactly four entries are expected; null or any other length counts as no notch.
        if (notchSize.length != 4) {
            return false;
        }

        // Only all four entries being zero means no notch; one non-zero entry, such as {0, 0, 0,
        // 12}, counts as a notch.
        if (notchSize[0] == 0 && notchSize[1] == 0 && notchSize[2] == 0 && notchSize[3] == 0) {
            return false;
        }
        return true;
    }

    /**
     * isValidMode
     *
     * @param mode int
     * @return boolean 合法性校验
     */
    private static boolean isValidMode(int mode) {
        // The three accepted values equal the platform layoutInDisplayCutoutMode constants DEFAULT
        // (0), SHORT_EDGES (1) and NEVER (2), which is why setDisplayCutoutModeAndroid can assign
        // the int directly.
        boolean result =
                mode == 0 || mode == 2 || mode == 1;
        return result;
    }

    /**
     * setDisplayCutoutModeAndroid
     *
     * @param activity Activity
     * @param mode     int
     * @return boolean
     */
    @TargetApi(28)
    public static boolean setDisplayCutoutModeAndroid(Activity activity, int mode) {
        if (activity == null) {
            FastAppLog.error(TAG, "setDisplayCutoutModeAndroid failed with activity is null");
            return false;
        }

        if (!isValidMode(mode)) {
            throw new IllegalArgumentException(
                    "setDisplayCutoutModeAndroid with an unrecognized mode: " + String.valueOf(mode));
        }


        // The LayoutParams are read, changed and passed back through setAttributes so the window
        // applies the new cutout mode.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = mode;
        activity.getWindow().setAttributes(lp);
        // The API level is not checked here; setDisplayCutoutMode and DisplayCutoutWatcher call
        // this only after isSdkAtLeastP returns true.
        return true;
    }

    /**
     * isValidSize
     *
     * @param size int[]
     * @return boolean 检查尺寸数组是否合法
     */
    public static boolean isValidSize(int[] size) {
        if (size == null) {
            return false;
        }

        // Expects the two-entry array from getNotchSize, so the {0, 0} fallback from a failed
        // vendor lookup is rejected by the next check.
        if (size.length != 2) {
            return false;
        }

        if (size[0] == 0 && size[1] == 0) {
            return false;
        }

        return true;
    }

    /**
     * Android P及以上系统中视图是否存在刘海区域
     *
     * @param view target view
     * @return boolean
     */
    @SuppressLint("NewApi")
    public static boolean hasDisplayCutout(View view) {
        // getDisplayCutout needs API 28, so earlier levels report no cutout without touching the
        // view.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }

        // A view not attached to a window has no root insets, which also counts as no cutout.
        if (!(view != null && view.getRootWindowInsets() != null)) {
            return false;
        }

        DisplayCutout displayCutout =
                view.getRootWindowInsets().getDisplayCutout();

        if (displayCutout != null) {
            List<Rect> rects = displayCutout.getBoundingRects();
            // A cutout object with no bounding rectangles is treated as no cutout.
            if (rects != null && rects.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 安全区域尺寸
     *
     * @param view View
     * @return int[] 左上右下
     */
    @SuppressLint("NewApi")
    public static int[] getSafeInsets(View view) {
        // The insets default to zero, so the result is a four-entry array even when no cutout is
        // found.
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // No SDK check is made here, unlike hasDisplayCutout.
        if (view != null && view.getRootWindowInsets() != null) {
            DisplayCutout displayCutout =
                    view.getRootWindowInsets().getDisplayCutout();

            if (displayCutout != null) {
                List<Rect> rects = displayCutout.getBoundingRects();
                // Insets are taken only when at least one bounding rectangle exists, the same test
                // hasDisplayCutout uses.
                if (rects != null && rects.size() > 0) {
                    left = displayCutout.getSafeInsetLeft();
                    top = displayCutout.getSafeInsetTop();
                    right = displayCutout.getSafeInsetRight();
                    bottom = displayCutout.getSafeInsetBottom();
                }
            }
        }

        // Entries are ordered left, top, right, bottom.
        int[] insets = new int[4];
        insets[0] = left;
        insets[1] = top;
        insets[2] = right;
        insets[3] = bottom;
        return insets;
    }

    /**
     * hasNotchInScreen
     *
     * @param context Context
     * @return boolean 华为机型是否是刘海屏
     */
    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;

        try {
            // Loaded through the context's class loader; if the vendor class is absent,
            // ClassNotFoundException gives false, and a null context throws NullPointerException,
            // which the last handler also turns into false.
            Class<?> cls = context.getClassLoader().loadClass(UTIL_HW_NOTCH_SIZE);
            Method method = cls.getMethod(UTIL_HAS_NOTCH_IN_SCREEN);
            // The null receiver means the target is called as a static method.
            Object obj = method.invoke(null);
            // Any non-Boolean result, including null, gives false.
            if (obj instanceof Boolean) {
                ret = ((boolean) obj);
            } else {
                FastAppLog.error(TAG, "obj cannot cast Boolean");
                ret = false;
            }
        } catch (ClassNotFoundException e) {
            FastAppLog.error(TAG, "hasNotchInScreen ClassNotFoundException");
            ret = false;
        } catch (NoSuchMethodException e) {
            FastAppLog.error(TAG, "hasNotchInScreen NoSuchMethodException");
            ret = false;
        } catch (Exception e) {
            FastAppLog.error(TAG, "hasNotchInScreen Exception");
            ret = false;
        }

        return ret;
    }

    /**
     * setDisplayCutoutMode
     *
     * @param activity Activity
     * @param mode     int
     * @return boolean
     */
    public static boolean setDisplayCutoutMode(Activity activity, int mode) {
        // Dispatch depends only on the API level, so on API 28 and above the vendor flag path is
        // never tried.
        if (isSdkAtLeastP()) {
            return setDisplayCutoutModeAndroid(activity, mode);
        }

        return setDisplayCutoutModeHuawei(activity, mode);
    }

    /**
     * clearHwNotchFlag
     *
     * @param window Window
     * @return boolean
     */
    public static boolean clearHwNotchFlag(Window window) {
        if (window == null) {
            return false;
        }

        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            // This loads the class with Class.forName, not with the context class loader used by
            // hasNotchInScreen and getNotchSize.
            Class<?> layoutParamsExCls = Class.forName(UTIL_HW_LAYOUT_PARAMS_EX);
            Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            // The wrapper is built from the window's current LayoutParams, and the flag is cleared
            // through it.
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = layoutParamsExCls.getMethod(FLAG_CLEAR_HW_FLAGS, int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            // true is returned only when every reflective step completed; any exception falls
            // through to false.
            return true;
        } catch (ClassNotFoundException e) {
            FastAppLog.error(TAG, "hw clear notch screen flag api error");
        } catch (NoSuchMethodException e) {
            FastAppLog.error(TAG, "hw clear notch screen flag api error");
        } catch (IllegalAccessException e) {
            FastAppLog.error(TAG, "hw clear notch screen flag api error");
        } catch (InstantiationException e) {
            FastAppLog.error(TAG, "hw clear notch screen flag api error");
        } catch (InvocationTargetException e) {
            FastAppLog.error(TAG, "hw clear notch screen flag api error");
        } catch (Exception e) {
            FastAppLog.error(TAG, "other Exception");
        }

        return false;
    }

    /**
     * 添加华为刘海屏标志
     *
     * @param window Window
     * @return boolean
     */
    public static boolean addHwNotchFlag(Window window) {
        if (window == null) {
            return false;
        }

        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            // Mirrors clearHwNotchFlag, but calls addHwFlags so FLAG_NOTCH_SUPPORT is set instead
            // of cleared.
            Class<?> layoutParamsExCls = Class.forName(UTIL_HW_LAYOUT_PARAMS_EX);
            Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = layoutParamsExCls.getMethod(FLAG_ADD_HW_FLAGS, int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            // true is returned only after the reflective call completed without an exception.
            return true;
        } catch (ClassNotFoundException e) {
            FastAppLog.error(TAG, "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            FastAppLog.error(TAG, "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            FastAppLog.error(TAG, "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            FastAppLog.error(TAG, "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            FastAppLog.error(TAG, "hw add notch screen flag api error");
        } catch (Exception e) {
            FastAppLog.error(TAG, "other Exception");
        }

        return false;
    }

    /**
     * 获取刘海屏设置状态值
     *
     * @param context Context
     * @return int
     */
    public static int getNotchStatus(Context context) {
        int status = NOTCH_STATUS_OFF;

        // A null context reads as off, with no settings lookup.
        if (context == null) {
            return status;
        }

        try {
            // The default of 0 covers an absent key, so a device without this setting reads as
            // off.
            status = Settings.Secure.getInt(context.getContentResolver(), NOTCH_STATUS_KEY, 0);
        } catch (Exception e) {
            FastAppLog.error(TAG, "getNotchStatus Exception");
            status = NOTCH_STATUS_OFF;
        }

        return status;
    }

    /**
     * getNotchSize
     *
     * @param context Context
     * @return int[] 刘海尺寸，共2个字段
     */
    public static int[] getNotchSize(Context context) {
        // The fallback {0, 0} is what isValidSize rejects.
        int[] ret = new int[]{0, 0};
        try {
            Class<?> cls = context.getClassLoader().loadClass(UTIL_HW_NOTCH_SIZE);
            Method method = cls.getMethod(UTIL_GET_NOTCH_SIZE);
            // If the vendor call returns null, null is returned; if it returns some other type the
            // cast throws, is caught, and {0, 0} is kept.
            ret = (int[]) method.invoke(null);
        } catch (ClassNotFoundException e) {
            FastAppLog.error(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            FastAppLog.error(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            FastAppLog.error(TAG, "getNotchSize Exception");
        }

        return ret;
    }
}
