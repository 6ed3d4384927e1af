/*
 * Gathers constants and static helpers for the location pages: fixed view IDs, JSON keys,
 * coordinate ranges and page types. It also converts dp to pixels, styles the status bar and sets
 * up the map SDK. No helper keeps state between calls.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;

import com.baidu.mapcom.CoordType;
import com.baidu.mapcom.SDKInitializer;
import com.huawei.fastapp.InstalledPackageUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定位工具类
 *
 */
public final class LocationUtils {
    /**
     * 视图ID
     *
     */
    public interface LocationViewIds {

        /**
         * Literal IDs 1001 to 1007 for views built in code; SuppressLint silences the lint check
         * that expects IDs from generated resources.
         */
        @IdRes @SuppressLint("ResourceType")
        int ID_1001 = 1001;

        @IdRes @SuppressLint("ResourceType")
        int ID_1002 = 1002;

        @IdRes @SuppressLint("ResourceType")
        int ID_1003 = 1003;

        @IdRes @SuppressLint("ResourceType")
        int ID_1004 = 1004;

        @IdRes @SuppressLint("ResourceType")
        int ID_1005 = 1005;

        @IdRes @SuppressLint("ResourceType")
        int ID_1006 = 1006;

        @IdRes @SuppressLint("ResourceType")
        int ID_1007 = 1007;
    }

    /**
     * Shared log tag and JSON keys, so that writers and readers of location data use the same
     * names.
     */
    public static final String TAG = "LocationModule";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_NAME = "name";
    public static final String KEY_SCALE = "scale";
    public static final String KEY_COORD_TYPE = "coordType";

    /**
     * 最小纬度数值
     */
    public static final int MIN_LATITUDE = -90;

    /**
     * 最大纬度
     */
    public static final int MAX_LATITUDE = 90;

    /**
     * 最小经度
     */
    public static final int MIN_LONGITUDE = -180;

    /**
     * 最大经度
     */
    public static final int MAX_LONGITUDE = 180;

    /**
     * 打开定位页面类型
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationType {
        int DEFAULT = 0;

        /**
         * 快应用openLocation打开的定位
         */
        int OPEN_LOCATION = 1;

        /**
         * 快应用chooseLocation打开的定位
         */
        int CHOOSE_LOCATION = 2;
    }

    /**
     * dpToPx
     * @param context context
     * @param dp dp
     * @return px
     */
    public static int dipToPx(Context context, float dp) {
        // The float result is truncated: 10 dp at density 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 状态栏
     *
     * @param activity Activity
     */
    public static void setStatusBarTheme(Activity activity) {
        // Needs API 21 or later; older versions keep their default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            // The existing flags are kept by OR, and the light status bar flag asks for dark icons
            // to suit the white bar set below.
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // This flag is needed before setStatusBarColor has any effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(window.getContext().getResources().getColor(R.color.emui_white));
        }
    }

    /**
     * Initializes the map SDK under the package name of the known hosts; any other host only
     * logs. The coordinate type is set to GCJ02 in every case.
     *
     * @param context context
     */
    public static void initSdk(Context context) {
        // The application context is used throughout, so the SDK never keeps an Activity; the
        // package name comparisons ignore case.
        String packageName = context.getApplicationContext().getPackageName();
        if ("com.huawei.fastapp.dev".equalsIgnoreCase(packageName)) {
            SDKInitializer.initialize(context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName("com.huawei.fastapp.dev");
        } else if (InstalledPackageUtils.HOST_PACKAGE_NAME.equalsIgnoreCase(packageName)) {
            SDKInitializer.initialize(context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName(InstalledPackageUtils.HOST_PACKAGE_NAME);
        } else if ("com.hihonor.fastapp".equalsIgnoreCase(packageName)) {
            SDKInitializer.initialize(context.getApplicationContext());
            SDKInitializer.setQuickAppPackageName("com.hihonor.fastapp");
        } else {
            // For an unknown host the SDK is not initialised and only an error is logged.
            FastLogUtils.e(TAG, "can not init map sdk for " + packageName);
        }
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }
}
