/*
 * Builds maps of viewport and device state for media queries and pushes them to the JS side.
 * getStringObjectMap fills width, height and aspect ratio, converting them to dp when the
 * instance's design width is "device-width" or "-1", then hands the same map to getDeviceInfo,
 * which adds theme, orientation, density, whole-screen size and access type. viewSizeChanged sends
 * that map both to the onSizeChanged method of the system.mediaquery module and as a
 * viewsizechanged event on the root component, while onConfigurationChanged fires only the theme
 * flag. Both notifiers need a live instance with a root component, and otherwise they log and
 * return.
 */
package com.taobao.weex.mediaquery;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.mediaquery.accesstype.AccessTypeManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * MediaQuery Utils
 */
public class MediaQueryUtils {
    private static final String TAG = MediaQueryUtils.class.getSimpleName();
    private static final String MEDIA_QUERY = "system.mediaquery";
    private static final String MEDIA_QUERY_METHOD = "onSizeChanged";
    private static final String CONFIG_CHANGE = "onConfigurationChanged";
    private static final String VIEW_SIZE_CHANGED = "viewsizechanged";
    private static final String DEVICE_WIDTH = "device-width";
    private static final String DEVICE_WIDTH_OTHER = "-1";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DEVICEWIDTH = "deviceWidth";
    private static final String DEVICEHEIGHT = "deviceHeight";
    private static final String ASPECTRATIO = "aspectRatio";
    private static final String ORIENTATION = "orientation";
    private static final String ISINIT = "isInit";
    private static final String RESOLUTION = "resolution";
    private static final String ACCESSTYPE = "accessType";
    private static final String THEME = "systemTheme";
    private static final String THEMEMODE = "themeMode";
    private static final String LANDSCAPE = "landscape";
    private static final String PORTRAIT = "portrait";
    private static final String UNDEFINED = "undefined";

    private static final int THEME_LIGHT = 0;
    private static final int THEME_DARK = 1;

    /**
     * Returns THEME_LIGHT (0) or THEME_DARK (1). Any exception while reading the setting is logged
     * and falls back to light, so callers always get one of the two numbers.
     */
    private static int getDarkThemeFlag(Context context) {
        if (context == null) {
            return THEME_LIGHT;
        }
        int flag = THEME_LIGHT;
        try {
            // Above Android 9 (P) the night bits of the configuration's uiMode decide; older
            // versions ask CommonUtils.isDeepThemeDark instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
               return isQVersionDark(context);
            } else {
                return CommonUtils.isDeepThemeDark() ? THEME_DARK : THEME_LIGHT;
            }
        } catch (Exception exception) {
            FastLogUtils.w(TAG, "read deep theme flag failed.");
        }
        return flag;
    }

    /**
     * Only UI_MODE_NIGHT_YES yields dark. NIGHT_NO, NIGHT_UNDEFINED and any other masked value all
     * stay light.
     */
    private static int isQVersionDark(Context context) {
        int flag = THEME_LIGHT;
        if (context == null) {
            return flag;
        }
        Configuration configuration = context.getResources().getConfiguration();
        int currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                flag = THEME_DARK;
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                break;
        }
        return flag;
    }

    /**
     * get device info
     *
     * @param instance sdk instance, may be null
     * @param data map that receives the device info
     */
    public static void getDeviceInfo(WXSDKInstance instance, Map<String, Object> data) {
        if (data == null) {
            WXLogUtils.e(TAG, "data is null");
            return;
        }
        // 0 matches neither orientation constant, so without an instance or context the map gets
        // "undefined" and no systemTheme key at all.
        int orientation = 0;
        if (instance != null && instance.getContext() != null) {
            data.put(THEME, getDarkThemeFlag(instance.getContext()));
            orientation = instance.getContext().getResources().getConfiguration().orientation;
        }

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                data.put(ORIENTATION, PORTRAIT);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                data.put(ORIENTATION, LANDSCAPE);
                break;
            default:
                data.put(ORIENTATION, UNDEFINED);
                break;
        }
        // Device size comes from the application's display metrics, not from the instance's view,
        // so it is the whole screen. resolution is the density factor, not a pixel count.
        DisplayMetrics displayMetrics = getDisplayMetrics(WXEnvironment.getApplication());
        if (displayMetrics != null) {
            int deviceWidth = displayMetrics.widthPixels;
            int deviceHeight = displayMetrics.heightPixels;
            data.put(RESOLUTION, displayMetrics.density);
            if (instance != null) {
                String designWidth = WXViewUtils.getDesignWidth(instance.getInstanceId());
                // Uses the same design-width rule as getStringObjectMap, so deviceWidth and
                // deviceHeight end up in the same unit as width and height.
                if (isDeviceWidth(designWidth)) {
                    //将px转换为dp
                    deviceWidth = WXViewUtils.px2dip(deviceWidth);
                    deviceHeight = WXViewUtils.px2dip(deviceHeight);
                    RuntimeAppInfo topPage = AppRuntime.INSTANCE.getTopPage();
                    // The "unit" key is added only when the top page's minimum platform version is
                    // at least 1079. Below that the values are still converted to dp but carry no
                    // unit marker.
                    if (topPage != null && topPage.getMinPlatformVersion() >= 1079) {
                        //宽度单位与widht/height单位保持一致
                        data.put("unit", "dp");
                    }
                }
            }
            // When display metrics are unavailable, resolution, deviceWidth and deviceHeight are
            // left out of the map entirely.
            data.put(DEVICEWIDTH, deviceWidth);
            data.put(DEVICEHEIGHT, deviceHeight);
        }
        // Added even when the instance is null. An unset access type resolves to "card" or
        // "fastapp" from the run mode.
        data.put(ACCESSTYPE, AccessTypeManager.getAccessTypeManager().getAccessType());
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null || context.getResources() == null) {
            return null;
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The width and height passed in are the instance's current view size. They are converted
     * first, so the aspect ratio below is computed in the final unit.
     */
    @NonNull
    public static Map<String, Object> getStringObjectMap(int dynamicWidth, int dynamicHeight,
        WXSDKInstance sdkInstance) {
        Map<String, Object> data = new HashMap<>();
        String designWidth = WXViewUtils.getDesignWidth(sdkInstance.getInstanceId());
        if (isDeviceWidth(designWidth)) {
            dynamicWidth = WXViewUtils.px2dip(dynamicWidth);
            dynamicHeight = WXViewUtils.px2dip(dynamicHeight);
            RuntimeAppInfo topPage = AppRuntime.INSTANCE.getTopPage();
             if (topPage != null && topPage.getMinPlatformVersion() >= 1079) {
                //宽度单位与widht/height单位保持一致
                data.put("unit", "dp");
            }
        }
        data.put(WIDTH, dynamicWidth);
        data.put(HEIGHT, dynamicHeight);
        // Width over height as a float, for example 360 / 640 = 0.5625. A zero height gives 1
        // instead of dividing by zero.
        data.put(ASPECTRATIO, dynamicHeight != 0 ? ((float) dynamicWidth / dynamicHeight) : 1f);
        getDeviceInfo(sdkInstance, data);
        return data;
    }

    private static boolean isDeviceWidth(String designWidth) {
        // Either value selects device-width mode, which turns on the px to dp conversion.
        return DEVICE_WIDTH.equals(designWidth) || DEVICE_WIDTH_OTHER.equals(designWidth);
    }

    /**
     * viewSizeChanged
     *
     * @param width width
     * @param height height
     * @param isInit is it initial rendering
     * @param instanceWeakReference instance
     */
    public static void viewSizeChanged(int width, int height, boolean isInit,
        WeakReference<WXSDKInstance> instanceWeakReference) {
        // A null reference and a collected instance are checked separately so the log shows which
        // case happened.
        if (instanceWeakReference == null) {
            WXLogUtils.e(TAG, "viewSizeChanged sdkInstance is null");
            return;
        }
        WXSDKInstance sdkInstance = instanceWeakReference.get();
        if (sdkInstance == null) {
            WXLogUtils.e(TAG, "viewSizeChanged instance is null");
            return;
        }
        WXComponent rootComp = sdkInstance.getRootComponent();
        if (rootComp == null) {
            WXLogUtils.e(TAG, "viewSizeChanged rootComp is null");
            return;
        }
        // isInit is put into the shared map, so both the module call and the event below carry it.
        Map<String, Object> data = getStringObjectMap(width, height, sdkInstance);
        data.put(ISINIT, isInit);
        JSONArray params = new JSONArray();
        params.add(data);
        // The map is wrapped as the single element of a JSONArray, which is the argument list for
        // the module method.
        WXBridgeManager.getInstance().callModuleMethod(sdkInstance.getInstanceId(), MEDIA_QUERY,
            MEDIA_QUERY_METHOD, params);

        // The same map is also fired as a viewsizechanged event on the root component's ref, so
        // page-level listeners see the identical payload.
        WXBridgeManager.getInstance().fireEventOnNode(sdkInstance.getInstanceId(), rootComp.getRef(),
            null, VIEW_SIZE_CHANGED, data, null);
    }

    /**
     * onConfigurationChanged
     *
     * @param instance instance
     */
    public static void onConfigurationChanged(WeakReference<WXSDKInstance> instance) {
        WXSDKInstance wxsdkInstance = instance.get();
        // A missing context stops the call here because the theme flag below is read from it.
        if (wxsdkInstance == null || wxsdkInstance.getContext() == null) {
            WXLogUtils.e(TAG,"onConfigurationChanged instance is null");
            return;
        }
        WXComponent rootComp = wxsdkInstance.getRootComponent();
        if (rootComp == null) {
            WXLogUtils.e(TAG,"onConfigurationChanged rootComp is null");
            return;
        }
        // The payload carries only a type marker of themeMode and the current dark-theme flag;
        // size and orientation are not included.
        JSONObject params = new JSONObject();
        params.put("type", THEMEMODE);

        Map<String, Object> data = new HashMap<>();
        data.put("params", params);
        data.put(THEME, getDarkThemeFlag(wxsdkInstance.getContext()));
        WXBridgeManager.getInstance().fireEventOnNode(wxsdkInstance.getInstanceId(), rootComp.getRef(),
                null, CONFIG_CHANGE, data, null);
    }
}
