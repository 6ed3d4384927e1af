/*
 * Static helpers that turn dp, sp and px values into each other, read screen, status bar and
 * navigation bar sizes, size cards, dialogs and centered views from those sizes and resource
 * dimensions, show or hide the soft keyboard, and inspect the top running task. Two static caches
 * are shared: displayMetrics, filled lazily by the unit conversions and side-length queries and
 * replaced by refreshDisplayMetrics or, for side lengths, when a foldable display mode change is
 * reported; and statusBarHeight, filled once by getStatusBarHeight. Methods without a Context
 * parameter read resources from the SdkContext context.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.memory.util.ListUtils;

import com.huawei.android.os.BuildEx;
import com.huawei.android.util.HwNotchSizeUtil;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.CardParameter;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.support.system.SystemPropertiesUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;

public final class UiHelper {
    /**
     * Column count at which getCardWidthForColumns switches between its three width rules.
     */
    private static final int DEFAULT_COUNT = 4;

    // 无数值类型
    private static final int NO_VALUE = -1;

    // 保存状态栏高度
    private static int statusBarHeight = NO_VALUE;

    private static final String LOG_TAG = "UiHelper";

    /**
     * Cache shared by dpToPx, pxToDp, spToPx, getScreenLongSide and getScreenShortSide; the three
     * conversions keep reusing it until refreshDisplayMetrics replaces it.
     */
    private static DisplayMetrics displayMetrics;

    public static int getSdkVersion() {
        int ver = 0;
        try {
            ver = android.os.Build.VERSION.SDK_INT;
        } catch (NumberFormatException numericException) {
            HiAppLogger.warn2(LOG_TAG, numericException.toString());
        }
        return ver;
    }

    /**
     * The product is truncated toward zero: at density 2.75, 10 dp gives 27.5 and returns 27.
     */
    public static int dpToPx(Context context, int dp) {
        if (displayMetrics == null) {
            displayMetrics = getDisplayMetrics(context);
        }
        float scale = displayMetrics.density;
        return (int) (dp * scale);
    }

    /**
     * Builds fresh metrics on each call without touching the cache; when the context, window
     * manager or display is missing the zeroed object comes back, so callers see 0 sizes.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context != null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(displayMetrics);
                }
            }
        }
        return displayMetrics;
    }

    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context == null) {
            return displayMetrics;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        try {
            // getRealMetrics is called through reflection; any failure is logged and the zeroed
            // metrics are returned, so real width and height then read 0.
            Class<?> c = Class.forName("android.view.Display");
            Method getRealMetrics = c.getMethod("getRealMetrics", DisplayMetrics.class);
            getRealMetrics.invoke(display, displayMetrics);
        } catch (Exception e) {
            HiAppLogger.info2(LOG_TAG, "get full display metrics error!" + e.toString());
        }
        return displayMetrics;
    }

    public static int getHorizontalIconCardSpace() {
        Context context = SdkContext.getInstance().getContext();
        int horSpace = context.getResources().getDimensionPixelSize(R.dimen.appgallery_horizontal_icon_card_space);
        // When isLayoutPaddingOffset reports true, the ring-device dimension replaces the default
        // spacing.
        if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
            horSpace = context.getResources()
                    .getDimensionPixelSize(R.dimen.appgallery_horizontal_icon_card_space_ring_device);
        }
        return horSpace;
    }

    public static int getScreenHeight(Context context) {
        // Uses fresh metrics from getDisplayMetrics rather than the shared cache.
        return getDisplayMetrics(context).heightPixels;
    }

    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight(Context context) {
        Class<?> c;
        Object obj;
        Field field;
        int topStatusBarHeight = NO_VALUE;
        // The internal status_bar_height resource id is resolved by reflection on the first call
        // only; later calls return the cached pixel value regardless of which context is passed.
        if (statusBarHeight == NO_VALUE) {
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                topStatusBarHeight = (Integer) field.get(obj);
                statusBarHeight = context.getResources().getDimensionPixelSize(topStatusBarHeight);
            } catch (ClassNotFoundException e) {
                HiAppLogger.info2(LOG_TAG, "get status_bar_height ClassNotFoundException , " + e.toString());
                statusBarHeight = 0;
            } catch (InstantiationException e) {
                HiAppLogger.info2(LOG_TAG, "get status_bar_height InstantiationException , " + e.toString());
                statusBarHeight = 0;
            } catch (IllegalAccessException e) {
                HiAppLogger.info2(LOG_TAG, "get status_bar_height IllegalAccessException , " + e.toString());
                statusBarHeight = 0;
            } catch (NoSuchFieldException e) {
                HiAppLogger.info2(LOG_TAG, "get status_bar_height NoSuchFieldException , " + e.toString());
                statusBarHeight = 0;
            }
        }
        return statusBarHeight;
    }

    public static int getStatusBarHeightByIdentifier() {
        Resources res = SdkContext.getInstance().getContext().getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        // Looks the same dimension up by name through getIdentifier on every call, without the
        // cache, and gives 0 when no resource id is found.
        return resourceId > 0 ? SdkContext.getInstance().getContext().getResources().getDimensionPixelSize(resourceId) :
                0;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealDisplayMetrics(context).heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        return getRealDisplayMetrics(context).widthPixels;
    }

    public static boolean isAppInForeground(Context context) {
        String curPkg = SdkContext.getInstance().getContext().getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched; the result is true only for a non-empty list whose top
        // activity belongs to the SdkContext package.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        return runningTasks != null && runningTasks.size() > 0 &&
                curPkg.equals(runningTasks.get(0).topActivity.getPackageName());
    }

    public static int getScreenLongSide(Context context) {
        // The cache is reloaded when empty or when a foldable display mode change is reported, so
        // this method follows fold changes while the dp conversions keep their older metrics.
        if (displayMetrics == null || DeviceInfoUtil.isFoldableDeviceDisplayModeChanged()) {
            displayMetrics = getDisplayMetrics(context);
        }
        int longerLen = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.heightPixels :
                displayMetrics.widthPixels;
        return longerLen;
    }

    public static boolean isPadLandscape(Context context) {
        return DeviceSession.getInstance().isPadDevice() && ScreenUiHelper.isScreenLandscape(context);
    }

    public static boolean isPhonePortrait(Context context) {
        // A foldable in full-screen display mode is excluded even when the screen is not
        // landscape.
        return !DeviceSession.getInstance().isPadDevice() && !ScreenUiHelper.isScreenLandscape(context)
                && !DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode();
    }

    public static int getScreenShortSide(Context context) {
        // Same reload rule as getScreenLongSide; for a 1080 x 2340 screen the result is 1080.
        if (displayMetrics == null || DeviceInfoUtil.isFoldableDeviceDisplayModeChanged()) {
            displayMetrics = getDisplayMetrics(context);
        }
        int shortSideLen = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels :
                displayMetrics.heightPixels;
        return shortSideLen;
    }

    public static int getScreenPaddingStart(Context context) {
        return ScreenUiHelper.getScreenPaddingStart(context);
    }

    public static void refreshDisplayMetrics(Context context) {
        // The cache is always replaced; with a null context it stays zeroed, so later dp and sp
        // conversions return 0 until another refresh.
        displayMetrics = new DisplayMetrics();
        if (context != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(displayMetrics);
        }
    }

    public static int getNavigationBarHeight(@NonNull Resources resources) {
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // A platform without this dimension gives 0.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static LinearLayout.LayoutParams createFullWeightLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the view take a share of the leftover space in its LinearLayout.
        params.weight = 1f;
        return params;
    }

    public static boolean hasNotch() {
        boolean hasNotch = false;
        try {
            // Below the version threshold the answer stays false; any Throwable, such as a class
            // missing on the device, is logged and also gives false.
            if (BuildEx.VERSION.EMUI_SDK_INT >= 15) {
                hasNotch = HwNotchSizeUtil.hasNotchInScreen();
            }
        } catch (Throwable e) {
            HiAppLogger.warn2(LOG_TAG, "get NotchInScreen error");
            hasNotch = false;
        }
        return hasNotch;
    }

    public static boolean isEmui() {
        String emuiVer = null;
        emuiVer = SystemPropertiesUtil.get("ro.build.version.emui");
        // A null, empty or whitespace-only property value means false.
        if (emuiVer == null || emuiVer.trim().equals("")) {
            return false;
        }
        return true;
    }

    public static int getMinScreenSize(Context context) {
        DisplayMetrics displayMetric = getDisplayMetrics(context);
        // Same short-side rule as getScreenShortSide but always from fresh metrics, with no cache
        // and no fold check.
        return displayMetric.widthPixels < displayMetric.heightPixels ? displayMetric.widthPixels :
                displayMetric.heightPixels;
    }

    public static void hideSoftInput(Context context, View view) {
        // A null view is ignored, and errors from the input method service are logged rather than
        // thrown.
        if (view == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            HiAppLogger.info2("UiHelper hideSoftInput", "e = " + e.toString());
        }
    }

    public static void setDialogWidth(Context context, View rootView) {
        if (rootView == null) {
            return;
        }
        boolean isLandscape =
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int dialogPadding;
        int screenWidth;
        // Pads take half the screen width in landscape and three quarters in portrait, minus 48
        // dp; phones take the short side minus 32 dp. E.g. a phone with short side 1080 px at
        // density 3 gets 1080 - 96 = 984 px.
        if (DeviceSession.getInstance().isPadDevice()) {
            if (isLandscape) {
                screenWidth = ScreenUiHelper.getScreenWidth(context) / 2;
            } else {
                screenWidth = ScreenUiHelper.getScreenWidth(context) * 3 / 4;
            }
            dialogPadding = dpToPx(context, 48);
        } else {
            screenWidth = getScreenShortSide(context);
            dialogPadding = dpToPx(context, 32);
        }
        int width = screenWidth - dialogPadding;
        // rootView must already have layout params; only their width is changed.
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = width;
        rootView.setLayoutParams(params);
    }

    public static int getSearchViewHeight(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.hwsearchview_preferred_height);
    }

    public static int getTabBarTotalHeight() {
        Context context = SdkContext.getInstance().getContext();
        // Tab column height plus the status bar height found through getIdentifier.
        return context.getResources().getDimensionPixelSize(R.dimen.tab_column_height) + getStatusBarHeightByIdentifier();
    }

    public static int getQuarterScreenCardWidth(Context context) {
        int screenWidth = getScreenShortSide(context);
        int safePadding = context.getResources().getDimensionPixelSize(R.dimen.margin_l);
        // Example: short side 1080 px and margin_l 48 px give (1080 - 96) / 4 = 246 px, using
        // integer division.
        return (screenWidth - 2 * safePadding) / 4;
    }

    public static int getContentPaddingHorizontal() {
        Context context = SdkContext.getInstance().getContext();
        // Sum of the start screen padding, the large icon size and the large horizontal element
        // spacing.
        return ScreenUiHelper.getScreenPaddingStart(context) + getLargeIconSize() +
                context.getResources().getDimensionPixelSize(R.dimen.emui_dimens_element_horizontal_large);
    }

    public static int pxToDp(Context context, float pxValue) {
        if (displayMetrics == null) {
            displayMetrics = getDisplayMetrics(context);
        }
        final float scale = displayMetrics.density;
        // Adding 0.5 before truncation rounds to nearest: 100 px at density 3 is 33.3 and returns
        // 33; 101 px at density 2 is 50.5 and returns 51.
        return (int) (pxValue / scale + 0.5f);
    }

    public static void showSoftInput2(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as implicit; any failure is logged, not thrown.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            HiAppLogger.warn2("UiHelper showSoftInput", "e = " + e.toString());
        }
    }

    public static boolean isViewWithinTopBar(@NonNull Context context, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        boolean isLandscape =
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int displaySafeInsetsStart = 0;
        // The inset start value is read only in landscape and added to the bar height only when
        // positive.
        if (isLandscape) {
            displaySafeInsetsStart = HwDisplaySafeInsetsUtils.getInstance().getDisplaySafeInsetsStart();
        }
        int searchViewHeight = UiHelper.getSearchViewHeight(context) + getStatusBarHeight(context);
        if (displaySafeInsetsStart > 0) {
            searchViewHeight += displaySafeInsetsStart;
        }
        // The view's on-screen top must be above 0 and at most the bar height; e.g. a 56 px search
        // view plus 24 px status bar accepts tops from 1 to 80.
        return (location[1] > 0 && location[1] <= searchViewHeight);
    }

    public static boolean isTopActivityClass(Context context, String activityClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty task list gives false; otherwise the full class name of the top task's top
        // activity must equal activityClassName.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (ListUtils.isEmpty(tasks)) {
            return false;
        }
        return activityClassName.equals(tasks.get(0).topActivity.getClassName());
    }

    public static int spToPx(Context context, int sp) {
        if (displayMetrics == null) {
            displayMetrics = getDisplayMetrics(context);
        }
        // applyDimension scales by the cached metrics for SP units, and the float result is
        // truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, displayMetrics);
    }

    public static int getCardWidthForColumns(Context context, int columnCount) {
        // Below DEFAULT_COUNT columns the padded width splits in three, above it the unpadded
        // short side divides by columnCount, and at exactly four the padded width splits in four.
        // E.g. short side 1080 with 48 px paddings: 3 gives 328, 4 gives 246, 5 gives 216.
        int fullWidth = getScreenShortSide(context) - ScreenUiHelper.getScreenPaddingStart(context)
                - ScreenUiHelper.getScreenPaddingEnd(context);
        if (columnCount < DEFAULT_COUNT) {
            return fullWidth / 3;
        } else if (columnCount > DEFAULT_COUNT) {
            return getScreenShortSide(context) / columnCount;
        }
        return fullWidth / DEFAULT_COUNT;
    }

    /**
     * @description 获取缩放后的GIF图标Size
     */
    public static int getGifIconSizeScaled() {
        Context context = SdkContext.getInstance().getContext();
        // Multiplies the server GIF size by the ratio of the next two dimension values and
        // truncates the result to int.
        float gifIconSize = context.getResources().getDimension(R.dimen.appgallery_gif_icon_size_from_server);
        float cardIconSize = context.getResources().getDimension(R.dimen.appgallery_large_icon_default_corner_radius);
        float cardIconSizeReal = context.getResources().getDimension(R.dimen.appgallery_card_icon_size_large);
        return (int) (gifIconSize * cardIconSize / cardIconSizeReal);
    }

    public static int getDefaultCornerRadius(@NonNull Context context) {
        Resources res = context.getResources();
        return res.getDimensionPixelSize(R.dimen.appgallery_default_corner_radius_m);
    }

    public static int getCardWidth(@NonNull Context context, int columnCount, int horizontalSpace) {
        // columnCount must be positive, since zero divides by zero. E.g. width 1080, margins 48
        // and 48, space 24, four columns: (1080 - 96 - 72) / 4 = 228.
        int remainWidth = ScreenUiHelper.getScreenWidth(context) - CardParameter.getHorizontalCardMarginStart()
                - CardParameter.getHorizontalCardMarginEnd()
                - horizontalSpace * (columnCount - 1);
        return remainWidth / columnCount;
    }

    public static String encodeUrlParam(String paramValue) {
        String encodeStr = paramValue;
        if (!TextUtils.isEmpty(paramValue)) {
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again; a"b becomes a\"b and then a%5C%22b. Null or empty
            // input is returned as is, and on an encoding failure the escaped but unencoded string
            // is returned.
            encodeStr = encodeStr.replace("\\", "\\\\").replace("\"", "\\\"");
            try {
                encodeStr = URLEncoder.encode(encodeStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                HiAppLogger.info2(LOG_TAG, "replaceString encode failed.");
            }
        }
        return encodeStr;
    }

    /**
     * 获取卡片间横向间距：竖屏手机按是否环形屏取不同间距，其他情况使用appgallery_horizontal_icon_card_space。
     *
     * @return 卡片间的间距
     */
    public static int getHorizontalCardSpace() {
        Context context = SdkContext.getInstance().getContext();
        int cardSpace = context.getResources().getDimensionPixelSize(R.dimen.appgallery_horizontal_icon_card_space);
        if (isPhonePortrait(context)) {
            if (ScreenUiHelper.isLayoutPaddingOffset(context)) {
                cardSpace = context.getResources()
                        .getDimensionPixelSize(R.dimen.appgallery_horizontal_small_icon_card_space_portrait_on_ring);
            } else {
                cardSpace = context.getResources()
                        .getDimensionPixelSize(R.dimen.appgallery_horizontal_small_icon_card_space_portrait);
            }
        }
        return cardSpace;
    }

    public static int getLargeIconSize() {
        Context context = SdkContext.getInstance().getContext();
        return context.getResources().getDimensionPixelSize(R.dimen.appgallery_card_icon_size_large);
    }

    public static boolean isActivityCountExceeded(Context context, int maxCount) {
        boolean check = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is checked; true needs more than maxCount activities in it and a
            // top activity whose class equals the context's runtime class, so only an Activity
            // context can match.
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            if (ListUtils.isEmpty(runningTasks)) {
                return false;
            }
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            if (runningTaskInfo != null) {
                // Logged at error level on every call, whether or not the limit is exceeded.
                HiAppLogger.error(LOG_TAG, "checkActivityCount, numActivities:" + runningTaskInfo.numActivities + ", "
                        + "maxCount:" + maxCount + "，topActivity:"
                        + runningTaskInfo.topActivity.getClassName() + ", "
                        + "curContext:" + context.getClass().getName());

                if (runningTaskInfo.numActivities > maxCount) {
                    // topActivity须为当前Context
                    if (runningTaskInfo.topActivity.getClassName().equals(context.getClass().getName())) {
                        check = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception leaves the result false.
            HiAppLogger.errorWithThrowable("UiHelper", "checkActivityCount error", e);
        }
        return check;
    }

    /**
     * 布局完成后设置上边距，使视图在屏幕中垂直居中
     */
    public static void centerViewVertically(Configuration configuration, final Activity activity,
                                            final View viewNeedCenter, final View... otherViews) {
        // 参数不全，不往下执行
        if (activity == null || viewNeedCenter == null) {
            return;
        }

        // Screen height is captured once at call time and reused later by the listener.
        final int height = getScreenHeight(activity);
        LayoutParams layoutParams = viewNeedCenter.getLayoutParams();
        // The view's layout params must be MarginLayoutParams, otherwise this cast throws.
        final MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
        // Runs on each global layout until the view has a positive measured height, then removes
        // itself, so the margin is set once.
        viewNeedCenter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.
                OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rectangle = new Rect();
                Window window = activity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

                int otherViewHeight = 0;

                for (View otherView : otherViews) {
                    if (otherView != null) {
                        otherViewHeight += otherView.getHeight();
                    }
                }

                // The top of the visible window frame stands in for the status bar height.
                int statusHeight = rectangle.top;
                int imageHeight = viewNeedCenter.getMeasuredHeight();
                if (imageHeight <= 0) {
                    return;
                }
                int actionBarHeight = 0;
                if (activity.getActionBar() != null) {
                    actionBarHeight =
                            activity.getResources().getDimensionPixelSize(R.dimen.tab_column_height);
                }
                // E.g. screen 2340, view 600, frame top 80, no action bar, other views 200: (2340
                // - 600 - 80 - 200) / 2 = 730 px.
                int topMargin = (height - imageHeight - statusHeight - actionBarHeight - otherViewHeight) / 2;
                marginLayoutParams.topMargin = topMargin;
                viewNeedCenter.setLayoutParams(marginLayoutParams);
                viewNeedCenter.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 归一化比例16*9
     */
    public static float getAspectRatio16x9() {
        // Height over width for 16:9, that is 0.5625.
        return 9f / 16f;
    }

    /**
     * 归一化比例5*4
     */
    public static float getAspectRatio5x4() {
        return 5f / 4f;
    }

    /**
     * 获取底部导航项的最小高度，横竖屏取值不同
     */
    public static int getBottomNavItemMinHeight(@NonNull Context context, boolean isLandscape) {
        if (isLandscape) {
            return context.getResources().getDimensionPixelSize(R.dimen.hwbottomnav_item_land_minheight);
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.hwbottomnav_item_port_minheight);
        }
    }
}
