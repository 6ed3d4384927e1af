/*
 * Holds the display's cutout safe insets in a process-wide singleton and can switch a window's
 * layout to cover the cutout side area. startMonitorDisplaySafeInsets fetches the inset Rect
 * through reflection on a platform extension class, and the getters and isDisplayChange read that
 * stored Rect. Before that call, or below EMUI version 21, they see an empty Rect and report no
 * cutout. setWindowDisplaySideMode takes the same reflective approach with the window's layout
 * params, and each reflection failure is logged rather than thrown.
 */
package com.huawei.appgallery.aguikit.device;

import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 刘海屏SafeInsets管理工具类
 */

public class HwDisplaySafeInsetsUtils {
    /**
     * 刘海屏会挖孔或裁切，SafeInsets表示矩形内区域可安全填出内容，而不在裁切区域内
     */
    private static final int FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = 1;
    /**
     * Names of the platform extension classes and methods reached by reflection; if they are
     * absent on the device, the lookups fail and are logged.
     */
    private static final String CLASS_NAME_EXT_DISPLAY_SIZE_UTIL_EX = "com.huawei.android.view.ExtDisplaySizeUtilEx";
    private static final String CLASS_NAME_WINDOW_MANAGER_EX_LAYOUT_PARAMS_EX =
        "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";
    private static final String METHOD_NAME_GET_DISPLAY_SAFE_INSETS_SIZE = "getDisplaySafeInsets";
    private static final String METHOD_NAME_SET_DISPLAY_SIDE_MODE = "setDisplaySideMode";
    private static final String TAG = "HwDisplaySafeInsetsUtils";
    /**
     * Guards lazy creation of the singleton in getInstance.
     */
    private static final Object LOCK = new Object();

    private static HwDisplaySafeInsetsUtils instance;

    /**
     * Starts empty and is replaced, not updated in place, on each startMonitorDisplaySafeInsets
     * call at version 21 or above.
     */
    private Rect mDisplaySafeInsets = new Rect();

    private static Rect getDisplaySafeInsets() {
        Rect safetyInsetsRect;
        try {
            Class<?> mClass = Class.forName(CLASS_NAME_EXT_DISPLAY_SIZE_UTIL_EX);
            Method mMethod = mClass.getMethod(METHOD_NAME_GET_DISPLAY_SAFE_INSETS_SIZE);
            // The method is static, hence the null receiver. A result that is not a Rect,
            // including null, falls back to an empty Rect.
            Object object = mMethod.invoke(null);
            if (object instanceof Rect) {
                safetyInsetsRect = (Rect) object;
            } else {
                AGUiKitLog.LOG.e(TAG, "getDisplaySafeInsets: object is not Rect");
                safetyInsetsRect = new Rect();
            }
        } catch (ClassNotFoundException e) {
            AGUiKitLog.LOG.w(TAG, "getDisplaySafeInsets: class not found");
            safetyInsetsRect = new Rect();
        } catch (NoSuchMethodException e) {
            AGUiKitLog.LOG.e(TAG, "getDisplaySafeInsets: method not found");
            safetyInsetsRect = new Rect();
        } catch (IllegalAccessException e) {
            AGUiKitLog.LOG.e(TAG, "getDisplaySafeInsets: illegal access exception");
            safetyInsetsRect = new Rect();
        } catch (InvocationTargetException e) {
            AGUiKitLog.LOG.e(TAG, "getDisplaySafeInsets: invocation target exception");
            safetyInsetsRect = new Rect();
        }
        return safetyInsetsRect;
    }

    /**
     * 获取HwDisplaySafeInsetsUtils单例实例
     *
     * @return HwDisplaySafeInsetsUtils instance
     */
    public static HwDisplaySafeInsetsUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HwDisplaySafeInsetsUtils();
            }
            return instance;
        }
    }

    /**
     * 获取末尾的安全区
     *
     * @return int
     */
    public int getDisplaySafeInsetsEnd() {
        return mDisplaySafeInsets.right;
    }

    /**
     * 获取起始安全区
     *
     * @return int
     */
    public int getDisplaySafeInsetsStart() {
        return mDisplaySafeInsets.left;
    }

    /**
     * 获取window的DisplaySafeInsets
     *
     * @return DisplaySafeInsets
     */
    public Rect getWindowDisplaySafeInsets() {
        return mDisplaySafeInsets;
    }

    /**
     * 是否存在刘海屏等特殊情形，为true时需做特殊处理
     *
     * @return boolean result
     */
    public boolean isDisplayChange() {
        // True when either side inset is positive, for example left 80 and right 0; top and bottom
        // are ignored.
        return mDisplaySafeInsets.left > 0 || mDisplaySafeInsets.right > 0;
    }

    /**
     * 设置 DisplaySideMode 为全屏模式
     *
     * @param window
     */
    public void setWindowDisplaySideMode(@NonNull Window window) {
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 21) {
            return;
        }
        // The window's own params are wrapped in the extension object, and the side mode is set to
        // the always-layout flag through that wrapper.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> clz = Class.forName(CLASS_NAME_WINDOW_MANAGER_EX_LAYOUT_PARAMS_EX);
            Object object = clz.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            Method method = clz.getMethod(METHOD_NAME_SET_DISPLAY_SIDE_MODE, int.class);
            method.invoke(object, FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        } catch (ClassNotFoundException e) {
            AGUiKitLog.LOG.w(TAG, "setWindowDisplaySideMode: class not found");
        } catch (NoSuchMethodException e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: method not found");
        } catch (IllegalAccessException e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: illegal access exception");
        } catch (InstantiationException e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: InstantiationException exception");
        } catch (InvocationTargetException e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: invocation target exception");
        } catch (Exception e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: exception");
        }
    }

    /**
     * 启动监听
     */
    public void startMonitorDisplaySafeInsets() {
        // Below version 21 the stored Rect is left unchanged.
        if (EMUISupportUtil.getInstance().getEmuiVersion() >= 21) {
            mDisplaySafeInsets = getDisplaySafeInsets();
            AGUiKitLog.LOG.d(TAG,
                "displaySafeInsets=" + mDisplaySafeInsets + ", left=" + mDisplaySafeInsets.left + ", right="
                    + mDisplaySafeInsets.right);
        } else {
            AGUiKitLog.LOG.w(TAG, "the version sdk api < 28, need not get display safe insets.");
        }
    }
}
