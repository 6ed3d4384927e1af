/*
 * Lets an activity's content extend into the display cutout on EMUI and pads views so their
 * content clears it. Every applyWindowInsetsView overload ends in the six-argument one. It acts
 * only when the EMUI version is at least 17, the activity is not in multi-window mode and
 * display_notch_status is 0. When it acts, it adds UI flags, sets the cutout mode by reflection,
 * pads the title view and attaches a WindowInsetsListener to each listed view. Each listener reads
 * the cutout's safe insets into static fields shared with getCutoutHeight and pads its view for
 * the current rotation.
 */
package com.huawei.appgallery.aguikit.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class CutoutUtils {
    /**
     * This setting is read with a default of 0; only 0 enables the cutout layout, here and in
     * setcutoutMode.
     */
    private static final String DISPLAY_NOTCH_STATUS = "display_notch_status";
    public static final String SHORT_EDGES_MODE = "LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES";
    public static final String NEVER_MODE = "LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER";
    public static final int FLAG_NOTCH_SUPPORT = 65536;
    private static final int NOTCHCLOSE = 1;
    private static final int NOTCHOPEN = 0;
    private static final int NAVIGATIONBAR_IS_USE = 1;
    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    private static final int NAVIGATIONBAR_IS_MIN_DEFAULT = 0;
    private static final String TAG = "CutoutUtils";
    /**
     * These hold the safe insets in pixels last stored by any WindowInsetsListener. The latest
     * insets callback on any view overwrites them, and they are zeroed when the notch setting is
     * not 0.
     */
    private static int safeInsetLeft;
    private static int safeInsetRight;
    private static int safeInsetTop;
    /**
     * Holds the navigationbar_is_min setting, which the padding methods reread each time they
     * handle ROTATION_270.
     */
    private static int mHaveNavigator;

    @SuppressLint({"NewApi"})
    public static void applyWindowInsetsView(Activity activity, int viewId, View contentView, boolean needPadding) {
        ArrayList<View> viewArrayList = new ArrayList<>();
        // A viewId of 0 leaves the list empty, so no insets listener is attached, though the flags
        // and cutout mode are still applied. A view found by id may be null; the attach loop skips
        // null entries.
        if (viewId != 0) {
            View titleView = activity.findViewById(viewId);
            viewArrayList.add(titleView);
        }

        // contentView fills the title parameter, so contentView gets the status bar padding while
        // the view found by id gets the insets listener.
        applyWindowInsetsView(activity, viewArrayList, contentView, needPadding);
    }

    @SuppressLint({"NewApi"})
    public static void applyWindowInsetsView(Activity activity, View titleView, View contentView, boolean needPadding) {
        ArrayList<View> viewArrayList = new ArrayList<>();
        viewArrayList.add(titleView);
        applyWindowInsetsView(activity, viewArrayList, contentView, needPadding);
    }

    @SuppressLint({"NewApi"})
    public static void applyWindowInsetsView(Activity activity, View contentView, boolean needPadding) {
        // With an empty list, only the flags, the cutout mode and contentView's top padding
        // change; no listener runs, so the stored insets keep their earlier values.
        applyWindowInsetsView(activity, new ArrayList<View>(), contentView, needPadding);
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    public static void applyWindowInsetsView(Activity activity,
        ArrayList<View> viewArrayList, View titleView, int uiFlags, String cutoutMode, boolean needPadding) {
        // Below EMUI version 17, and in multi-window mode, nothing changes, including the stored
        // insets.
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 17) {
            return;
        }
        if (ScreenUiHelper.isInMultiWindow(activity)) {
            AGUiKitLog.LOG.d(TAG, "multi window mode");
            return;
        }
        int notchOpen = NOTCHOPEN;
        if (notchOpen == Settings.Secure.getInt(activity.getContentResolver(),
            DISPLAY_NOTCH_STATUS, NOTCHOPEN)) {
            setUIFlag(activity, uiFlags);
            setcutoutMode(activity, cutoutMode);
            if (titleView != null) {
                int statusBarHeight = getStatusBarHeight(activity);
                AGUiKitLog.LOG.d(TAG, "have title");
                // Replaces all four paddings: the top becomes the status bar height, and left,
                // right and bottom become 0.
                titleView.setPadding(0, statusBarHeight, 0, 0);
            }

            AGUiKitLog.LOG.d(TAG, "needTopPadding:" + needPadding);
            if (viewArrayList != null && viewArrayList.size() > 0) {
                Iterator<View> it = viewArrayList.iterator();
                while (it.hasNext()) {
                    View view = it.next();
                    if (view != null) {
                        // Each view gets its own listener, but every listener writes the same
                        // static inset fields.
                        view.setOnApplyWindowInsetsListener(new CutoutUtils.WindowInsetsListener(activity, needPadding));
                    }
                }
            }
        } else {
            safeInsetTop = 0;
            safeInsetRight = 0;
            safeInsetLeft = 0;
        }

    }

    @SuppressLint({"NewApi"})
    public static void applyWindowInsetsView(Activity activity,
        ArrayList<View> viewArrayList, View titleView, boolean needTopPadding) {
        // By default, content is laid out under the status bar with a stable layout, and the
        // short-edges cutout mode is requested.
        applyWindowInsetsView(activity, viewArrayList, titleView, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, SHORT_EDGES_MODE, needTopPadding);
    }

    /**
     * Checks left, then right, then top, and returns the first positive inset. So left 0, right 0
     * and top 80 gives 80, while left 60 with top 80 gives 60. Returns 0 when nothing is stored.
     */
    public static int getCutoutHeight() {
        if (safeInsetLeft > 0) {
            return safeInsetLeft;
        } else if (safeInsetRight > 0) {
            return safeInsetRight;
        } else if (safeInsetTop > 0) {
            return safeInsetTop;
        }
        return 0;
    }

    /**
     * Returns null if the method is missing or the call throws, and the listener then skips
     * padding.
     */
    private static Object getDisplayCutout(WindowInsets insets, Activity activity) {
        Object obj = null;
        try {
            Method method = insets.getClass().getDeclaredMethod("getDisplayCutout");
            obj = method.invoke(insets);
        } catch (Exception e) {
            AGUiKitLog.LOG.d(TAG, "getDisplayCutout" + e.getMessage());
        }
        return obj;
    }

    /**
     * Calls getSafeInsetLeft on the cutout by reflection. Any failure, including a null cutout
     * that makes the invoke throw, falls back to the status bar height at ROTATION_90 and to 0
     * otherwise.
     */
    private static int getSafeInsetLeft(WindowInsets windowInsets, Activity activity) {
        Object displayCutout;
        int intValue = 0;
        try {
            Class<?> cls = Class.forName("android.view.DisplayCutout");
            displayCutout = windowInsets.getClass().getDeclaredMethod("getDisplayCutout").invoke(windowInsets);
            return ((Integer) cls.getDeclaredMethod("getSafeInsetLeft", new Class[0]).invoke(displayCutout, new Object[0])).intValue();
        } catch (Exception e) {
            // rotation 1: the cutout is on the left side
            if (1 == ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getRotation()) {
                intValue = getStatusBarHeight(activity);
            }
            AGUiKitLog.LOG.d(TAG, e.getMessage());
            return intValue;
        }
    }

    /**
     * Works the same way as the left inset; the fallback gives the status bar height only at
     * ROTATION_270.
     */
    private static int getSafeInsetRight(WindowInsets windowInsets, Activity activity) {
        Object displayCutout;
        int intValue = 0;
        try {
            AGUiKitLog.LOG.d(TAG, windowInsets.toString());
            Class<?> cls = Class.forName("android.view.DisplayCutout");
            displayCutout = windowInsets.getClass().getDeclaredMethod("getDisplayCutout").invoke(windowInsets);
            return ((Integer) cls.getDeclaredMethod("getSafeInsetRight", new Class[0]).invoke(displayCutout, new Object[0])).intValue();
        } catch (Exception e) {
            if (3 == ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getRotation()) {
                intValue = getStatusBarHeight(activity);
            }
            AGUiKitLog.LOG.d(TAG, "getSafeInsetRight" + e.getMessage());
            return intValue;
        }
    }

    /**
     * Works the same way; the fallback gives the status bar height only at ROTATION_0, and
     * failures here are not logged.
     */
    private static int getSafeInsetTop(WindowInsets windowInsets, Activity activity) {
        Object displayCutout;
        int intValue = 0;
        try {
            Class<?> cls = Class.forName("android.view.DisplayCutout");
            displayCutout = windowInsets.getClass().getDeclaredMethod("getDisplayCutout").invoke(windowInsets);
            return ((Integer) cls.getDeclaredMethod("getSafeInsetTop", new Class[0]).invoke(displayCutout, new Object[0])).intValue();
        } catch (Exception e) {
            if (((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getRotation() == 0) {
                intValue = getStatusBarHeight(activity);
            }
            return intValue;
        }
    }

    private static int getStatusBarHeight(Context context) {
        // Looks up the platform status_bar_height dimension by name. If it were absent,
        // getIdentifier would return 0 and getDimensionPixelSize would throw.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Sets only the short-edges cutout mode, with no UI flags or listeners; setcutoutMode still
     * applies its EMUI version and notch setting checks.
     */
    public static void notchOpen(Activity activity) {
        setcutoutMode(activity, SHORT_EDGES_MODE);
    }

    @SuppressLint({"NewApi"})
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 17) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        try {
            Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Object obj = cls.getConstructor(new Class[]{WindowManager.LayoutParams.class}).newInstance(new Object[]{attributes});
            Method method = cls.getMethod("addHwFlags", new Class[]{Integer.TYPE});
            method.invoke(obj, new Object[]{Integer.valueOf(FLAG_NOTCH_SUPPORT)});
        } catch (Exception e) {
            AGUiKitLog.LOG.i(TAG, "can not find hwFlags");
        }
    }

    private static void setPadingWithTopPadding(Activity activity, View view, int left, int top, int right) {
        AGUiKitLog.LOG.d(TAG, "WithTopPadding");
        // Clears the old padding first, so a value from an earlier rotation does not stay behind.
        view.setPadding(0, 0, 0, 0);
        int rotation = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getRotation();
        // At ROTATION_90, the left inset pads both left and top, so an 80 px inset gives padding
        // (80, 80, 0, 0). At ROTATION_270, the right inset pads the top, and also the right side
        // when navigationbar_is_min is nonzero. At ROTATION_0, the top inset pads the top, and
        // ROTATION_180 leaves no padding.
        if (rotation == 1) {
            view.setPadding(left, left, 0, 0);
        } else if (rotation == 3) {
            mHaveNavigator = Settings.Global.getInt(activity.getContentResolver(), NAVIGATIONBAR_IS_MIN, NAVIGATIONBAR_IS_MIN_DEFAULT);
            if (NAVIGATIONBAR_IS_MIN_DEFAULT == mHaveNavigator) {
                view.setPadding(0, right, 0, 0);
            } else {
                view.setPadding(0, right, right, 0);
            }
        } else if (rotation == 0) {
            view.setPadding(0, top, 0, 0);
        }
    }

    private static void setPadingWithoutTopPadding(Activity activity, View view, int left, int top, int right) {
        AGUiKitLog.LOG.d(TAG, "WithoutTopPadding");
        view.setPadding(0, 0, 0, 0);
        int rotation = ((WindowManager) activity.getSystemService("window")).getDefaultDisplay().getRotation();
        // Covers the same cases without any top padding, so ROTATION_0 and ROTATION_180 both end
        // with zero padding.
        if (rotation == 1) {
            view.setPadding(left, 0, 0, 0);
        } else if (rotation == 3) {
            mHaveNavigator = Settings.Global.getInt(activity.getContentResolver(), NAVIGATIONBAR_IS_MIN, NAVIGATIONBAR_IS_MIN_DEFAULT);
            if (NAVIGATIONBAR_IS_MIN_DEFAULT == mHaveNavigator) {
                view.setPadding(0, 0, 0, 0);
            } else {
                view.setPadding(0, 0, right, 0);
            }
        } else if (rotation == 0) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    public static void setUIFlag(Activity activity, int uiFlags) {
        int systemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
        // ORs the new flags into the current ones, so this method can add flags but never clears
        // any.
        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility | uiFlags);
    }

    public static void setcutoutMode(Activity activity, String cutoutMode) {
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 17) {
            return;
        }
        int notchOpen = NOTCHOPEN;
        if (notchOpen != Settings.Secure.getInt(activity.getContentResolver(), DISPLAY_NOTCH_STATUS, NOTCHOPEN)) {
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        try {
            // Reads the LayoutParams constant named by cutoutMode and writes its value into
            // layoutInDisplayCutoutMode. If the name or field is unknown, the failure is logged
            // and the mode stays as it was.
            Field field = attributes.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            field.set(attributes, Integer.valueOf(attributes.getClass().getDeclaredField(cutoutMode).getInt(attributes)));
        } catch (Exception e) {
            AGUiKitLog.LOG.i(TAG, "layoutInDisplayCutoutMode" + e.getMessage());
        }

    }

    @SuppressLint({"NewApi"})
    public static final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
        private boolean needTopPadding;
        private Activity activity;

        public WindowInsetsListener(Activity activity, boolean needTopPadding) {
            this.needTopPadding = needTopPadding;
            this.activity = activity;
        }

        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
            // Without a cutout object, neither the stored insets nor the view's padding change.
            if (getDisplayCutout(insets, this.activity) == null) {
                return insets.consumeStableInsets();
            }

            // Each inset falls back on its own, so if reflection fails at ROTATION_0 the result is
            // left 0, right 0 and a top equal to the status bar height.
            CutoutUtils.safeInsetLeft = getSafeInsetLeft(insets, this.activity);
            CutoutUtils.safeInsetRight = getSafeInsetRight(insets, this.activity);
            CutoutUtils.safeInsetTop = getSafeInsetTop(insets, this.activity);
            AGUiKitLog.LOG.d(CutoutUtils.TAG, "onApplyWindowInsets , Left: " + CutoutUtils.safeInsetLeft + ", Right:" + CutoutUtils.safeInsetRight + ", Top:" + CutoutUtils.safeInsetTop);
            if (this.needTopPadding) {
                CutoutUtils.setPadingWithTopPadding(this.activity, view, CutoutUtils.safeInsetLeft, CutoutUtils.safeInsetTop, CutoutUtils.safeInsetRight);
            } else {
                CutoutUtils.setPadingWithoutTopPadding(this.activity, view, CutoutUtils.safeInsetLeft, CutoutUtils.safeInsetTop, CutoutUtils.safeInsetRight);
            }
            return insets.consumeStableInsets();
        }
    }
}
