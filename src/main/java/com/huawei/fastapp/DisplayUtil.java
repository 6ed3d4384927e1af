/*
 * Static helpers for screen measurement and layout sizing of views and cards. Most size queries
 * read two shared static DisplayMetrics caches. updateMetrics and updateRealMetrics fill them on
 * first use, and again on every call when ScreenUiHelper reports that cached metrics are
 * unsupported. getScreenShortSide and getScreenLongSide refill instead on a foldable display-mode
 * change, and the refresh methods always refill. Column and card widths come from a screen side
 * minus paddings, margins and gaps; other helpers wrap the input method, the top running task and
 * system dimension lookups.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.android.os.BuildEx;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appmarket.hiappbase.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

/**
 * All state is static, so every caller in the process shares the same caches.
 */
public final class DisplayUtil {
    private static final String TAG = "UiHelper";
    private static final int INVALID_VALUE = -1;

    private static final int DEFAULT_COLUMNS = 4;

    /**
     * Status bar height in pixels. -1 means it has not been read yet. A successful read stores the
     * height, and any of the caught reflection failures stores 0; either way the value is not read
     * again.
     */
    private static int statusBarHeight = -1;

    // display metrics, reused while caching is supported
    private static DisplayMetrics cachedMetrics;

    // the real resolution of screen
    private static DisplayMetrics cachedRealMetrics;

    /**
     * Takes the short screen side, subtracts the margin_l dimension on both sides and splits the
     * rest into four columns with integer division. For example, a short side of 1080 with a 24 px
     * margin gives (1080 - 48) / 4 = 258.
     */
    public static int getDefaultColumnWidth(Context context) {
        return (getScreenShortSide(context) - context.getResources().getDimensionPixelSize(
                R.dimen.margin_l) * 2) / DEFAULT_COLUMNS;
    }

    /**
     * Calculate column width.
     *
     * @param context <CODE>Context</CODE>
     * @param columnNum number of columns
     * @return column width
     */
    public static int getColumnWidth(Context context, int columnNum) {
        // The panel is the short side minus the start and end screen paddings.
        int panelWidth = getScreenShortSide(context)
                - ScreenUiHelper.getScreenPaddingStart(context)
                - ScreenUiHelper.getScreenPaddingEnd(context);
        // Fewer than four columns, including zero or negative values, always gives a third of the
        // panel, so there is no division by zero. More than four divides the whole short side
        // without paddings, and exactly four gives a quarter of the panel. For example, a panel of
        // 1000 gives 333 for 2 columns and 250 for 4, while a short side of 1080 with 6 columns
        // gives 180.
        if (columnNum < 4) {
            int columnWidth = panelWidth / 3;
            return columnWidth;
        } else if (columnNum > 4) {
            return getScreenShortSide(context) / columnNum;
        } else {
            return panelWidth / 4;
        }
    }

    /**
     * Physical resolution from the real-metrics cache, which updateRealMetrics refills first when
     * its rule calls for it.
     */
    public static int getRealScreenHeight(Context context) {
        updateRealMetrics(context);
        return cachedRealMetrics.heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        updateRealMetrics(context);
        return cachedRealMetrics.widthPixels;
    }

    /**
     * Multiplies by the cached density and truncates toward zero, unlike pxToDp, which rounds. For
     * example, 48 dp at density 2.75 gives 132, and 5 dp at 2.75 gives 13.75, which becomes 13.
     */
    public static int dpToPx(Context context, int dpValue) {
        updateMetrics(context);
        return (int) (dpValue * ((float) cachedMetrics.density));
    }

    /**
     * Sets the view's top margin so that it sits centered in the screen height left after the
     * status bar, any action bar and the other views. The view's layout params must be
     * MarginLayoutParams, or the cast throws. The work waits for a global layout pass because the
     * measured height is only known after layout.
     */
    public static void centerVertically(Configuration config,
        final Activity activity, final View view, final View... otherViews) {
        if (activity == null || view == null) {
            return;
        }
        // The screen height is captured once, from the cached metrics, when the listener is
        // installed, not when it runs.
        final int screenHeight = getScreenHeight(activity);

        final ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect frame = new Rect();
                        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        int usedHeight = 0;
                        // Null entries among the other views are skipped. Their heights are read
                        // at layout time, so views that are not laid out yet count as 0.
                        for (final View view : otherViews) {
                            if (view != null) {
                                usedHeight += view.getHeight();
                            }
                        }
                        int height = view.getMeasuredHeight();
                        // While the view has no positive measured height the listener stays
                        // registered and tries again on the next layout pass.
                        if (height <= 0) {
                            return;
                        }
                        // The top of the visible display frame serves as the status bar height
                        // here, not the cached value from getStatusBarHeight.
                        int statusBarHeight = frame.top;
                        // The tab_column_height dimension stands in for the action bar and counts
                        // only when the activity has an action bar.
                        int actionHeight = activity.getActionBar() == null ? 0 :
                                activity.getResources().getDimensionPixelSize(R.dimen.tab_column_height);
                        // For example, a screen of 2340, a view of 600, a status bar of 80, no
                        // action bar and other views of 300 give (2340 - 600 - 80 - 0 - 300) / 2 =
                        // 680. A negative result is applied as it is.
                        int topMargin = (screenHeight - height - statusBarHeight
                                - actionHeight - usedHeight) / 2;
                        layoutParams.topMargin = topMargin;
                        view.setLayoutParams(layoutParams);
                        // The listener removes itself after the first successful adjustment, so
                        // later layout passes do not center the view again.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Asks the input method to show the keyboard for the given view with SHOW_IMPLICIT. Any
     * exception, including one from a null service, is logged as a warning and swallowed.
     */
    public static void showSoftInput2(Context context, View focusedView) {
        try {
            InputMethodManager imm
                    = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focusedView, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            AppLogger.warnLog("UiHelper showSoftInput", "e = " + e.toString());
        }
    }

    /**
     * Returns true only when BuildEx reports a level of at least 15 and HwNotchSizeUtil reports a
     * notch. Catching Throwable also covers linkage errors from those classes, so any failure
     * gives false.
     */
    public static boolean hasNotch() {
        boolean hasNotch = false;
        try {
            if (BuildEx.VERSION.EMUI_SDK_INT >= 15) {
                hasNotch = HwNotchSizeUtil.hasNotchInScreen();
            }
        } catch (Throwable e) {
            AppLogger.warnLog(TAG, "get NotchInScreen error");
        }
        return hasNotch;
    }

    /**
     * Returns Build.VERSION.SDK_INT. The value 0 is used only if the guarded read throws the
     * caught exception.
     */
    public static int getSdkVersion() {
        int sdkVersion = 0;

        try {
            sdkVersion = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            AppLogger.warnLog(TAG, e.toString());
        }

        return sdkVersion;
    }

    /**
     * Escapes backslashes before quotes so that the backslashes added for quotes are not doubled
     * again, then URL-encodes the result as UTF-8. For example, the input a"b becomes a\"b and
     * then a%5C%22b. A null or empty input is returned unchanged.
     */
    public static String encodeParam(String input) {
        String result = input;
        if (!TextUtils.isEmpty(input)) {
            String temp = input.replace("\\", "\\\\");
            result = temp.replace("\"", "\\\"");

            try {
                // UTF-8 is always supported by the platform, so the catch only logs at verbose
                // level.
                result = URLEncoder.encode(result, "UTF-8");
            } catch (UnsupportedEncodingException exception) {
                AppLogger.verboseLog(TAG, "replaceString encode failed.");
            }
        }

        return result;
    }

    public static boolean isPadLandscape(Context context) {
        return DeviceSession.getInstance().isPadDevice()
                && ScreenUiHelper.isScreenLandscape(context);
    }

    /**
     * Excludes pads, landscape, and a foldable in its full-screen display mode; all three
     * conditions must fail for the result to be true.
     */
    public static boolean isPhonePortrait(Context context) {
        return !DeviceSession.getInstance().isPadDevice()
                && !ScreenUiHelper.isScreenLandscape(context)
                && !DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode();
    }

    /**
     * Sets the view's layout width by device type. On a pad it uses half the screen width in
     * landscape or three quarters in portrait, minus 48 dp; otherwise the short screen side minus
     * 32 dp. For example, a pad 2560 px wide in landscape at density 2 gives 1280 - 96 = 1184. The
     * view must already have layout params.
     */
    public static void setAdaptiveWidth(Context context, View view) {
        if (view == null) {
            return;
        }
        boolean isLandscape =
            context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        int contentRealWidth;
        int widthMarginForRealWidth;

        DeviceSession deviceSession = DeviceSession.getInstance();
        if (deviceSession.isPadDevice()) {
            int screenWidth;
            if (isLandscape) {
                screenWidth = ScreenUiHelper.getScreenWidth(context) / 2;
            } else {
                screenWidth = ScreenUiHelper.getScreenWidth(context) * 3 / 4;
            }
            contentRealWidth = screenWidth;
            widthMarginForRealWidth = dpToPx(context, 48);
        } else {
            contentRealWidth = getScreenShortSide(context);
            widthMarginForRealWidth = dpToPx(context, 32);
        }

        contentRealWidth = contentRealWidth - widthMarginForRealWidth;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = contentRealWidth;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Does nothing for a null view. Otherwise it hides the keyboard for the view's window token
     * and logs any failure at verbose level.
     */
    public static void hideSoftInput(Context context, View focusedView) {
        if (focusedView == null) {
            return;
        }

        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        } catch (Exception e) {
            AppLogger.verboseLog("UiHelper hideSoftInput", "e = " + e.toString());
        }
    }

    /**
     * Refills the normal metrics cache when it is empty, and on every call when ScreenUiHelper
     * says cached metrics are unsupported. Otherwise callers reuse the stored values until
     * refreshMetrics runs.
     */
    private static void updateMetrics(Context context) {
        if (cachedMetrics == null || !ScreenUiHelper.isSupportCacheMetrics()) {
            cachedMetrics = getDisplayMetrics(context);
        }
    }

    /**
     * Same refill rule as updateMetrics, applied to the real-resolution cache; both branches make
     * the same call.
     */
    private static void updateRealMetrics(Context context) {
        if (cachedRealMetrics == null) {
            cachedRealMetrics = getRealDisplayMetrics(context);
        } else if (!ScreenUiHelper.isSupportCacheMetrics()) {
            cachedRealMetrics = getRealDisplayMetrics(context);
        }
    }

    /**
     * Refills the cache unconditionally, even when caching is supported and a value already
     * exists.
     */
    public static void refreshMetrics(Context context) {
        cachedMetrics = getDisplayMetrics(context);
    }

    public static void refreshRealMetrics(Context context) {
        cachedRealMetrics = getRealDisplayMetrics(context);
    }

    /**
     * True when the view's screen y is greater than 0 and at most the search view height plus the
     * status bar height. In landscape, a positive start safe inset is added to that limit. For
     * example, 56 + 80 gives 136, so a view at y 100 counts and one at y 0 does not.
     */
    public static boolean isViewInTopRegion(@NonNull Context context, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        boolean isLandScape = context.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
        int leftPadding = isLandScape ? HwDisplaySafeInsetsUtils.getInstance()
            .getDisplaySafeInsetsStart() : 0;
        int compareY = getSearchViewHeight(context) + getStatusBarHeight(context);
        if (leftPadding > 0) {
            compareY += leftPadding;
        }
        return location[1] > 0 && location[1] <= compareY;
    }

    /**
     * Compares this app's package name, taken from AppContextHolder, with the package of the top
     * activity in the first running task. A null or empty task list gives false.
     */
    public static boolean isAppOnTop(Context context) {
        String packageName = AppContextHolder.getInstance().getContext().getPackageName();
        ActivityManager activityManager = getActivityManager(context);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        return runningTaskInfos != null && runningTaskInfos.size() > 0
                && packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName());
    }

    /**
     * Same top-task lookup as isAppOnTop, but it matches the top activity's full class name, so
     * className must not be null.
     */
    public static boolean isTopActivity(Context context, String className) {
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = getActivityManager(context).getRunningTasks(1);
        return !ListUtils.isEmpty(runningTaskInfos)
                && className.equals(runningTaskInfos.get(0).topActivity.getClassName());
    }

    private static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
    }
    /**
     * True only when the top task holds more than size activities and its top activity has the
     * same class as the given context. With size 5, a count of 6 gives true and 5 gives false. A
     * context that is not that activity always gives false, and any exception is logged and gives
     * false.
     */
    public static boolean isActivityCountExceeded(Context context, int size) {
        boolean result = false;
        try {
            ActivityManager am = getActivityManager(context);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

            if (!ListUtils.isEmpty(tasks)) {
                ActivityManager.RunningTaskInfo info = tasks.get(0);
                if (info != null) {
                    AppLogger.traceLog(TAG, "checkActivityCount, numActivities:" + info.numActivities
                            + ", maxCount:" + size + "\uff0ctopActivity:" +
                            info.topActivity.getClassName() + ", curContext:" +
                            context.getClass().getName());
                    if (info.numActivities > size &&
                            info.topActivity.getClassName().equals(context.getClass().getName())) {
                        result = true;
                    }
                }
            }
        } catch (Exception ex) {
            AppLogger.warnLog(TAG, "checkActivityCount error: " + ex.toString());
        }
        return result;
    }

    /**
     * If the current system version is EMUI, it returns true, or it returns false.
     *
     * @return boolean
     */
    public static boolean isEmui() {
        // The property counts only when it is present and non-blank after trimming; null or
        // whitespace gives false.
        boolean flag =  false;
        String emuiVersion = SystemPropertyUtils.getSystemProperty("ro.build.version.emui");
        if (emuiVersion != null) {
            emuiVersion = emuiVersion.trim();
            if (!emuiVersion.equals("")) {
                flag = true;
            }
        }
        return flag;
    }

    public static float getCardAspectRatio() {
        return 0.5625F;
    }

    /**
     * Divides by the cached density and adds 0.5 before truncating, so positive values round to
     * the nearest integer. For example, 200 px at density 3 is 66.67; adding 0.5 gives 67.17,
     * which truncates to 67.
     */
    public static int pxToDp(Context context, float pxValue) {
        updateMetrics(context);
        return (int) (pxValue / cachedMetrics.density + 0.5F);
    }

    /**
     * Converts through TypedValue with the cached metrics, so their font scaling applies; the
     * float result is truncated.
     */
    public static int spToPx(Context context, int spValue) {
        updateMetrics(context);
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            spValue, cachedMetrics);
    }

    /**
     * Get the descriptive width corresponding to certain number of columns.
     *
     * @param columns descriptive number of columns
     * @param width gap between adjacent cards
     * @return card width
     */
    public static int getCardWidthForColumns(@NonNull Context context, int columns, int width) {
        // Subtracts both horizontal card margins and columns - 1 gaps from the full screen width,
        // then splits the rest evenly. For example, a width of 1080, margins of 48 each, a gap of
        // 24 and 4 columns give (1080 - 96 - 72) / 4 = 228. columns must be positive, because 0
        // makes the integer division throw.
        int totalWidth = ScreenUiHelper.getScreenWidth(context);
        return (totalWidth - CardParameter.getHorizontalCardMarginStart()
            - CardParameter.getHorizontalCardMarginEnd() - width * (columns - 1)) / columns;
    }

    /**
     * get Horizontal Space width from resource.
     * <p>
     * Horizontal Space width = ScreenUiHelper.getScreenPaddingStart + large card icon size +
     *                          large horizontal element spacing.
     *
     * @return int Horizontal Space width
     */
    public static int getHorizontalSpace() {
        // All three parts come from the application context held by AppContextHolder, not from a
        // caller's context.
        Context context = AppContextHolder.getInstance().getContext();

        int horizontalSpace = ScreenUiHelper.getScreenPaddingStart(context)
            + DisplayUtil.getLargeCardIconSize()
            + context.getResources().getDimensionPixelSize(
            R.dimen.emui_dimens_element_horizontal_large);
        return horizontalSpace;
    }

    public static int getLargeCardIconSize() {
        Context context = AppContextHolder.getInstance().getContext();
        return context.getResources().getDimensionPixelSize(R.dimen.appgallery_card_icon_size_large);
    }

    public static int getCornerRadius(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.appgallery_default_corner_radius_m);
    }

    /**
     * MATCH_PARENT in both directions with weight 1, so siblings with equal weight share the
     * parent's space equally.
     */
    public static LinearLayout.LayoutParams createWeightedLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        return params;
    }

    /**
     * Returns the smaller side like getScreenShortSide, but follows updateMetrics' refill rule, so
     * a foldable display-mode change alone does not refill the cache.
     */
    public static int getCachedShortSide(Context context) {
        updateMetrics(context);
        int width = cachedMetrics.widthPixels;
        int height = cachedMetrics.heightPixels;
        return width < height ? width : height;
    }

    /**
     * Builds fresh metrics from the default display. A null context, a null window manager or no
     * default display returns a new DisplayMetrics with zero fields.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        if (context == null) {
            return metric;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return metric;
        }
        Display defaultDisPlay = windowManager.getDefaultDisplay();
        if (defaultDisPlay != null) {
            defaultDisPlay.getMetrics(metric);
        }
        return metric;
    }

    /**
     * Calls Display.getRealMetrics reflectively and logs any failure at verbose level, which
     * leaves the metrics as constructed. A null context returns empty metrics.
     */
    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (context == null) {
            return metrics;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        try {
            Class<?> clazz = Class.forName("android.view.Display");
            Method method = clazz.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, metrics);
        } catch (Exception e) {
            AppLogger.verboseLog(TAG, "get full display metrics error!" + e.toString());
        }

        return metrics;
    }

    /**
     * Scales the large-icon corner radius by the ratio of the server GIF icon size to the large
     * icon size. For example, a 16 px radius on a 64 px large icon becomes 48 * 16 / 64 = 12 for a
     * 48 px GIF icon; fractions are truncated.
     */
    public static int getGifIconRadius() {
        Context context = AppContextHolder.getInstance().getContext();
        float cardIconSize =
                context.getResources().getDimension(R.dimen.appgallery_gif_icon_size_from_server);
        float cardIconDefaultCornerRadius = context.getResources()
            .getDimension(R.dimen.appgallery_large_icon_default_corner_radius);
        float cardIconSizeLarge = context.getResources().getDimension(
            R.dimen.appgallery_card_icon_size_large);
        return (int) (cardIconSize * cardIconDefaultCornerRadius / cardIconSizeLarge);
    }

    public static int getHorizontalCardSpace() {
        int margin;
        Context context = AppContextHolder.getInstance().getContext();
        margin = context.getResources().
                getDimensionPixelSize(R.dimen.appgallery_horizontal_icon_card_space);
        // Devices where ScreenUiHelper reports a layout padding offset use the ring-device spacing
        // instead.
        if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
            margin = context.getResources()
                    .getDimensionPixelSize(R.dimen.appgallery_horizontal_icon_card_space_ring_device);
        }
        return margin;
    }

    /**
     * Reads the platform's internal status_bar_height through reflection and caches it in the
     * static field. getStatusBarHeightFromRes reads the same dimension by name on every call,
     * without caching.
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight == INVALID_VALUE) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                // The instance only serves as the receiver for Field.get, because R dimen fields
                // are static.
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                AppLogger.verboseLog(TAG, "get status_bar_height ClassNotFoundException , " + e.toString());
                statusBarHeight = 0;
            } catch (InstantiationException e) {
                AppLogger.verboseLog(TAG, "get status_bar_height InstantiationException , " + e.toString());
                statusBarHeight = 0;
            } catch (IllegalAccessException e) {
                AppLogger.verboseLog(TAG, "get status_bar_height IllegalAccessException , " + e.toString());
                statusBarHeight = 0;
            } catch (NoSuchFieldException e) {
                AppLogger.verboseLog(TAG, "get status_bar_height NoSuchFieldException , " + e.toString());
                statusBarHeight = 0;
            }
        }
        return statusBarHeight;
    }



    /**
     * Looks up the platform navigation_bar_height dimension by name. An identifier of 0 means it
     * was not found and gives 0.
     */
    public static int getNavigationBarHeight(@NonNull Resources resources) {
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getPaddingStart(Context context) {
        return ScreenUiHelper.getScreenPaddingStart(context);
    }

    /**
     * Height of the default display from the normal metrics cache, which can differ from the full
     * resolution that getRealScreenHeight returns.
     */
    public static int getScreenHeight(Context context) {
        updateMetrics(context);
        return cachedMetrics.heightPixels;
    }

    public static int getSmallCardSpace() {
        int margin;
        Context context = AppContextHolder.getInstance().getContext();
        // Phone portrait uses the portrait small-icon spacing, or its ring variant when a layout
        // padding offset applies. Every other layout uses the normal horizontal card spacing.
        if (isPhonePortrait(context)) {
            margin = context.getResources().
                getDimensionPixelSize(R.dimen.appgallery_horizontal_small_icon_card_space_portrait);
            if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
                margin = context.getResources().getDimensionPixelSize(
                    R.dimen.appgallery_horizontal_small_icon_card_space_portrait_on_ring);
            }
        } else {
            margin = context.getResources().getDimensionPixelSize(R.dimen.appgallery_horizontal_icon_card_space);
        }
        return margin;
    }

    public static int getScreenLongSide(Context context) {
        // This refill ignores the cache-support flag that updateMetrics checks. It refills only
        // when the cache is empty or ScreenUiHelper's foldable display-mode change flag is set.
        if (cachedMetrics == null || DeviceInfoUtil.isFoldableDeviceDisplayModeChanged()) {
            cachedMetrics = getDisplayMetrics(context);
        }
        int width = cachedMetrics.widthPixels;
        int height = cachedMetrics.heightPixels;
        return width < height ? height : width;
    }

    /**
     * Same refill rule as getScreenLongSide. It returns the smaller side, so a 1080 x 2340 display
     * gives 1080 in either orientation.
     */
    public static int getScreenShortSide(Context context) {
        if (cachedMetrics == null || DeviceInfoUtil.isFoldableDeviceDisplayModeChanged()) {
            cachedMetrics = getDisplayMetrics(context);
        }
        int width = cachedMetrics.widthPixels;
        int height = cachedMetrics.heightPixels;
        return width < height ? width : height;
    }

    /**
     * Resolves the platform status_bar_height dimension from the application context on each call
     * and returns 0 when the identifier is not found.
     */
    public static int getStatusBarHeightFromRes() {
        Context context = AppContextHolder.getInstance().getContext();
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Tab column height plus the status bar height read from resources.
     */
    public static int getTopBarHeight() {
        return AppContextHolder.getInstance().getContext().getResources()
                .getDimensionPixelSize(R.dimen.tab_column_height)
                + getStatusBarHeightFromRes();
    }

    public static int getSearchViewHeight(@NonNull Context context) {
        return context.getResources()
                .getDimensionPixelSize(R.dimen.hwsearchview_preferred_height);
    }

    public static float getLargeAspectRatio() {
        return 1.25F;
    }

}
