/*
 * Gathers device, screen, window, locale and platform details into a JSON string for the game. It
 * returns null and logs the reason when the game handle, activity, window manager, display or
 * renderer is missing, or when building the JSON fails. Sizes are divided by a pixel ratio, which
 * is the caller's value or, from platform version 1078 on, the screen density from
 * getScreenDensity. That density also scales the status bar height and the safe area from
 * getSafeArea. isNetworkConnected is a separate, independent check.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.huawei.fastapp.DeviceChecker;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public final class SystemInfo {
    public static String getSystemInfo(Activity activity, int defaultPixelRatio) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String system = "Android " + Build.VERSION.RELEASE;
        double pixelRatio = defaultPixelRatio;
        String lang = Cocos2dxHelper.getCurrentLanguage();
        String country = Cocos2dxHelper.getCurrentCountry();
        // getScreenDensity(null) returns 3.0, so this runs safely before the activity null check
        // below.
        if (DeviceChecker.getCurrentRpkVersion() >= 1078) {
            pixelRatio = getScreenDensity(activity);
        }
        GameHandle instance = GameHandle.getInstance();
        String reason = null;
        // Each failed check records a reason and skips to the single log-and-return-null at the
        // end.
        if (instance == null) {
            reason = "uninitialized GameHandle";
        } else {
            String coreVersion = instance.getVersionInfo();
            if (activity == null) {
                reason = "uninitialized activity";
            } else if (activity.getWindowManager() == null) {
                reason = "WindowManager no service";
            } else {
                Display disp = activity.getWindowManager().getDefaultDisplay();
                if (disp == null) {
                    reason = "getDefaultDisplay fail";
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    if (Build.VERSION.SDK_INT >= 17) {
                        // On API 17 and later, getRealMetrics gives the full display size
                        // including system bars.
                        disp.getRealMetrics(metrics);
                    } else {
                        disp.getMetrics(metrics);
                    }
                    // For example, 1080 x 2340 pixels at ratio 3.0 gives 360 x 780.
                    double screenWidth = metrics.widthPixels / pixelRatio;
                    double screenHeight = metrics.heightPixels / pixelRatio;
                    Cocos2dxActivity cocos2dxActivity = Cocos2dxHelper.getCocos2dxActivity();
                    if (cocos2dxActivity == null) {
                        FastLogUtils.e("SystemInfoUtil", "getRenderer failed");
                        return null;
                    }
                    Cocos2dxRenderer cocos2dxRenderer = cocos2dxActivity.v;
                    if (cocos2dxRenderer == null) {
                        FastLogUtils.e("SystemInfoUtil", "getRenderer failed");
                        return null;
                    }
                    // The window size comes from the renderer's fields, divided by the same ratio
                    // as the screen size.
                    double windowWidth = cocos2dxRenderer.b / pixelRatio;
                    double windowHeight = cocos2dxRenderer.c / pixelRatio;
                    JSONObject sysInfos = new JSONObject();
                    try {
                        sysInfos.put("brand", brand);
                        sysInfos.put("model", model);
                        sysInfos.put("pixelRatio", pixelRatio);
                        sysInfos.put("screenWidth", screenWidth);
                        sysInfos.put("screenHeight", screenHeight);
                        sysInfos.put("windowWidth", windowWidth);
                        sysInfos.put("windowHeight", windowHeight);
                        sysInfos.put("language", lang);
                        sysInfos.put("region", country);
                        sysInfos.put("coreVersion", coreVersion);
                        // The same version string is written under two key spellings.
                        sysInfos.put("COREVersion", coreVersion);
                        sysInfos.put("system", system);
                        sysInfos.put("platform", "ANDROIDOS");
                        sysInfos.put("version", Cocos2dxHelper.getVersion());
                        // The height starts in pixels and stays in pixels on platform versions
                        // below 1078.
                        double statusBarHeight = CommonUtils.getStatusBarHeight(activity);
                        if (DeviceChecker.getCurrentRpkVersion() >= 1078) {
                            // A full-screen window has no visible status bar
                            boolean fullScreen = (1024 & activity.getWindow().getAttributes().flags) == 1024;
                            if (fullScreen) {
                                statusBarHeight = 0.0d;
                            } else {
                                // For example, 72 pixels at density 3.0 becomes 24.
                                statusBarHeight /= getScreenDensity(activity);
                            }
                        }
                        sysInfos.put("statusBarHeight", statusBarHeight);
                        JSONObject safeArea = getSafeArea(activity);
                        sysInfos.put("platformVersionName", DeviceChecker.getVersionName());
                        sysInfos.put("platformVersionCode", DeviceChecker.getVersionCode());
                        sysInfos.put("safeArea", safeArea);
                        // Every key above is set before this return.
                        return sysInfos.toString();
                    } catch (JSONException e) {
                        FastLogUtils.w("SystemInfoUtil", "json parse failed.", e);
                        return null;
                    }
                }
            }
        }
        FastLogUtils.e("SystemInfoUtil", reason);
        return null;
    }

    /**
     * Returns false for a null context, a missing service, no active network, or an exception,
     * which is logged.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            try {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null) {
                    return info.isConnected();
                }
            } catch (Exception e) {
                FastLogUtils.w("SystemInfoUtil", "check connected failed.", e);
            }
        }
        return false;
    }

    /**
     * Falls back to 3.0 when the context is null or reading the metrics throws.
     */
    private static double getScreenDensity(Context context) {
        if (context == null) {
            return 3.0d;
        }
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            FastLogUtils.e("getScreenDensityDpi exception:" + e.getMessage());
            return 3.0d;
        }
    }

    private static JSONObject getSafeArea(Context context) {
        Rect rect = new Rect(0, 0, 0, 0);
        JSONObject safeArea = new JSONObject();
        try {
            // A non-activity context gives an all-zero safe area.
            if (!(context instanceof Activity)) {
                safeArea.put("bottom", 0);
                safeArea.put("left", 0);
                safeArea.put("right", 0);
                safeArea.put("top", 0);
                safeArea.put("height", 0);
                safeArea.put("width", 0);
                return safeArea;
            }
            Activity activity = (Activity) context;
            // Fills rect with the part of the window not covered by system decorations.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Every edge is converted from pixels, e.g. top 72 and bottom 2340 at density 3.0 give
            // 24 and 780, and a height of 756.
            safeArea.put("bottom", rect.bottom / getScreenDensity(context));
            safeArea.put("left", rect.left / getScreenDensity(context));
            safeArea.put("right", rect.right / getScreenDensity(context));
            safeArea.put("top", rect.top / getScreenDensity(context));
            safeArea.put("height", rect.height() / getScreenDensity(context));
            safeArea.put("width", rect.width() / getScreenDensity(context));
        } catch (JSONException e) {
            // After a JSON failure the object is still returned, holding whatever keys were set
            // before it.
            FastLogUtils.w("SystemInfoUtil", "getSafeArea json failed.");
        }
        return safeArea;
    }
}
