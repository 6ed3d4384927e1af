/*
 * Extends the base device info map with fields for web apps. These cover font size and toolbar
 * height from the current page, screen metrics, language, permission and radio states, and the
 * window's visible frame as the safe area. getDeviceInfo takes the base map and passes it through
 * getDeviceInfoForWeb, which fills each key from the small helpers below. The album and three
 * notification-detail flags are always reported as false. getDeviceVersion is a separate JS method
 * that returns fixed values.
 */
package com.huawei.fastapp.webapp.module.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.PermissionChecker;

import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.WebAppPage;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceModulePlus extends DeviceModule {
    private static final int DEFAULT_FONT_SIZE = 16;

    /**
     * Changes and returns the map it is given. fontSizeSetting comes from the current page's web
     * view only when the instance is an AppInstance with a current page; otherwise it is 16.
     * navigationBarHeight is added only in the page case, and is 0 when there is no toolbar.
     */
    private Map<String, Object> getDeviceInfoForWeb(Context context, Map<String, Object> deviceInfo) {
        if ((mWXSDKInstance instanceof AppInstance)) {
            WebAppPage webAppPage = ((AppInstance) mWXSDKInstance).getPageDelegate().getCurrentPage();
            if (webAppPage != null) {
                deviceInfo.put("fontSizeSetting",
                        webAppPage.getCurrentPage().getPageWebView().getDefaultFontSize());
                deviceInfo.put("navigationBarHeight",
                        webAppPage.getToolbar() != null ? webAppPage.getToolbar().getHeight() : 0);
            } else {
                deviceInfo.put("fontSizeSetting", DEFAULT_FONT_SIZE);
            }
        } else {
            deviceInfo.put("fontSizeSetting", DEFAULT_FONT_SIZE);
        }

        DisplayMetrics metrics = getDisplayMetrics(context);
        deviceInfo.put("screenHeight", metrics.heightPixels);
        deviceInfo.put("devicePixelRatio", metrics.density);
        deviceInfo.put("language", getLanguage(context));
        deviceInfo.put("albumAuthorized", false);
        deviceInfo.put("cameraAuthorized", checkPermission(context, Manifest.permission.CAMERA));
        deviceInfo.put("locationAuthorized",
                checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));
        deviceInfo.put("microphoneAuthorized", checkPermission(context, Manifest.permission.RECORD_AUDIO));
        deviceInfo.put("notificationAuthorized",
                NotificationManagerCompat.from(context).areNotificationsEnabled());

        deviceInfo.put("notificationAlertAuthorized", false);
        deviceInfo.put("notificationBadgeAuthorized", false);
        deviceInfo.put("notificationSoundAuthorized", false);
        deviceInfo.put("bluetoothEnabled", bluetoothEnable());
        deviceInfo.put("locationEnabled", locationEnable(context));
        deviceInfo.put("wifiEnabled", wifiEnable(context));
        Rect safeArea = getSafeArea(context);
        deviceInfo.put("safeAreaLeft", safeArea.left);
        deviceInfo.put("safeAreaTop", safeArea.top);
        deviceInfo.put("safeAreaRight", safeArea.right);
        deviceInfo.put("safeAreaBottom", safeArea.bottom);
        return deviceInfo;
    }

    /**
     * Joins the language and country codes with an underscore, e.g. zh and CN give 'zh_CN'; an
     * empty country leaves a trailing underscore, as in 'en_'.
     */
    private String getLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    @Override
    protected Map<String, Object> getDeviceInfo(Context context) {
        Map<String, Object> deviceInfo = super.getDeviceInfo(context);
        return getDeviceInfoForWeb(context, deviceInfo);
    }

    @SuppressLint("WrongConstant")
    private boolean checkPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * True when either the GPS or the network location provider is enabled; a missing
     * LocationManager counts as disabled.
     */
    private boolean locationEnable(Context context) {
        Context appContext = context.getApplicationContext();
        LocationManager systemService = CommonUtils.castTo(appContext.getSystemService("location"), LocationManager.class, true);
        if (systemService == null) {
            return false;
        }
        boolean enabledByGps = systemService.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean enabledByWLan = systemService.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (enabledByGps || enabledByWLan) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A missing WifiManager counts as Wi-Fi being off.
     */
    private boolean wifiEnable(Context context) {
        Context appContext = context.getApplicationContext();
        WifiManager wifi = CommonUtils.castTo(appContext.getSystemService("wifi"), WifiManager.class, true);
        if (wifi == null) {
            return false;
        }
        return wifi.isWifiEnabled();
    }

    /**
     * A device with no Bluetooth adapter reports false.
     */
    private boolean bluetoothEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == bluetoothAdapter) {
            return false;
        } else {
            return bluetoothAdapter.isEnabled();
        }
    }

    @NonNull
    private Rect getSafeArea(Context context) {
        Rect visibleFrame = new Rect(0, 0, 0, 0);
        if (!(context instanceof Activity)) {
            return visibleFrame;
        }
        Activity activity = (Activity) context;
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame;
    }

    /**
     * Reads the real display metrics, which include the area under system bars; with no
     * WindowManager the fields keep their zero defaults.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Object windowManager = context.getSystemService(Context.WINDOW_SERVICE);
        Display display;
        if (windowManager != null && (windowManager instanceof WindowManager)) {
            display = ((WindowManager) windowManager).getDefaultDisplay();
            display.getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    @JSMethod(uiThread = false, promise = false)
    public Map<String, Object> getDeviceVersion() {
        Map<String, Object> map = new HashMap<>();
        map.put("updateTime", "2021-09-24 18:08:40");
        map.put("version", 1079);
        return map;
    }
}
