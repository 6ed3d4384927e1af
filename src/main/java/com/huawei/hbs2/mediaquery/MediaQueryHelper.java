/*
 * Builds the media-status map (page size, aspect ratio, orientation, theme, density, device size,
 * access type) for a Weex instance and pushes it to JS. buildMediaStatus handles the page size and
 * then delegates to fillMediaStatus for the device-wide fields. notifySizeChanged sends that map
 * both as a module method call and as a root-node event, while notifyConfigurationChanged sends
 * only the theme. Sizes are converted from pixels to dp only when the instance's design width is
 * "device-width" or "-1". Both notifications are dropped when the instance or its root component
 * is gone.
 */
package com.huawei.hbs2.mediaquery;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hbs2.mediaquery.accesstype.AccessTypeHolder;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * MediaQueryHelper.
 *
 * 媒体匹配帮助类
 */
public class MediaQueryHelper {
    private static final String TAG = "a";

    // module of mediaquery
    private static final String MODULE_NAME = "system.mediaquery";

    // event of mediaquery
    private static final String EVENT_VIEW_SIZE_CHANGED = "viewsizechanged";

    // js  method of callback
    private static final String METHOD_ON_SIZE_CHANGED = "onSizeChanged";

    // 配置发生变化
    private static final String METHOD_ON_CONFIGURATION_CHANGED = "onConfigurationChanged";

    // field of mediaquery
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_ASPECT_RATIO = "aspectRatio";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String VALUE_PORTRAIT = "portrait";
    private static final String VALUE_LANDSCAPE = "landscape";
    private static final String VALUE_UNDEFINED = "undefined";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_DEVICE_WIDTH = "deviceWidth";
    private static final String KEY_DEVICE_HEIGHT = "deviceHeight";
    private static final String KEY_ACCESS_TYPE = "accessType";
    private static final String KEY_IS_INIT = "isInit";

    /**
     * Design-width values for which page and device sizes are reported in dp rather than pixels.
     */
    private static final String VALUE_DEVICE_WIDTH = "device-width";
    private static final String VALUE_NO_DESIGN_WIDTH = "-1";

    private static final String KEY_SYSTEM_THEME = "systemTheme";
    private static final String KEY_THEME_MODE = "themeMode";
    /**
     * Values stored under systemTheme; any night-mode state that is unknown or cannot be read
     * falls back to MODE_LIGHT.
     */
    private static final int MODE_LIGHT = 0;
    private static final int MODE_DARK = 1;

    /**
     * page size or scene changed then notify js listener and mediaquery listener.
     *
     * @param width         页面宽度
     * @param height        页面高度
     * @param isInit        是否为数值初始化
     * @param sdkInstanceRef sdk 实例的弱引用
     */
    public static void notifySizeChanged(int width, int height, boolean isInit,
                                         WeakReference<WXSDKInstance> sdkInstanceRef) {
        // Each guard logs and returns, so a collected instance or a page without a root component
        // gets no notification at all.
        if (sdkInstanceRef == null) {
            WXLogUtils.e(TAG, "viewSizeChanged sdkInstance is null");
            return;
        }

        WXSDKInstance sdkInstance = sdkInstanceRef.get();
        if (sdkInstance == null) {
            WXLogUtils.e(TAG, "viewSizeChanged instance is null");
            return;
        }
        WXComponent rootComp = sdkInstance.getRootComponent();
        if (rootComp == null) {
            WXLogUtils.e(TAG, "viewSizeChanged rootComp is null");
            return;
        }

        // 获取数据存到data中
        Map<String, Object> data = buildMediaStatus(width, height, sdkInstance);
        // isInit is added only on this path, so a map taken straight from buildMediaStatus has no
        // such key.
        data.put(KEY_IS_INIT, isInit);
        // callModuleMethod takes its arguments as an array, so the single data map is wrapped as
        // its only element. The same map is then fired as the viewsizechanged event on the root
        // node, so the module listener and page listeners see identical values.
        JSONArray jsonArr = new JSONArray();
        jsonArr.add(data);
        WXBridgeManager.getInstance().callModuleMethod(sdkInstance.getInstanceId(),
                MODULE_NAME, METHOD_ON_SIZE_CHANGED, jsonArr);
        WXBridgeManager.getInstance().fireEventOnNode(sdkInstance.getInstanceId(),
                rootComp.getRef(), null, EVENT_VIEW_SIZE_CHANGED, data, null);
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null || context.getResources() == null) {
            return null;
        }
        return context.getResources().getDisplayMetrics();
    }

    private static int getDarkModeFlag(Context context) {
        if (context == null) {
            return MODE_LIGHT;
        }
        // Masking uiMode keeps only the night-mode bits, so the other mode-type bits in the
        // configuration cannot affect the switch below.
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            // Night mode is not active
            case Configuration.UI_MODE_NIGHT_NO:
                return MODE_LIGHT;
            // Night mode is active
            case Configuration.UI_MODE_NIGHT_YES:
                return MODE_DARK;
            // We don't know what mode we're in, assume notnight
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
            default:
                return MODE_LIGHT;
        }
    }

    /**
     * 配置发生变化，通知js层面
     *
     * @param sdkInstanceRef sdk 实例的弱引用
     */
    public static void notifyConfigurationChanged(WeakReference<WXSDKInstance> sdkInstanceRef) {
        // The reference itself is not null-checked here, so callers must pass a non-null
        // WeakReference.
        WXSDKInstance sdkInstance = sdkInstanceRef.get();
        if (sdkInstance == null || sdkInstance.getContext() == null) {
            WXLogUtils.e(TAG, "onConfigurationChanged instance is null");
            return;
        }
        WXComponent rootComp = sdkInstance.getRootComponent();
        if (rootComp == null) {
            WXLogUtils.e(TAG, "onConfigurationChanged rootComp is null");
            return;
        }
        // 获取数据存到data中
        JSONObject param = new JSONObject();
        // The event payload carries params {type: "themeMode"} plus the current systemTheme value,
        // 0 for light and 1 for dark.
        param.put("type", KEY_THEME_MODE);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("params", param);
        data.put(KEY_SYSTEM_THEME, getSystemTheme(sdkInstance.getContext()));
        WXBridgeManager.getInstance().fireEventOnNode(sdkInstance.getInstanceId(),
                rootComp.getRef(), null, METHOD_ON_CONFIGURATION_CHANGED, data, null);
    }

    /**
     * Returns a fresh mutable map on every call, so callers such as notifySizeChanged can add
     * their own keys to it.
     */
    @NonNull
    public static Map<String, Object> buildMediaStatus(int width, int height, WXSDKInstance sdkInstance) {
        Map<String, Object> data = new HashMap<>();
        String designWidth =
                WXViewUtils.getDesignWidth(sdkInstance.getInstanceId());
        // For example, with design width "device-width", a width of 1080 px on a density-3 screen
        // becomes about 360. Any other design width leaves width and height unchanged.
        if (isDeviceWidthKeyword(designWidth)) {
            // 指定 Size 或 设置 device-width 时，weex instance 的宽高为物理宽高，
            // 除以密度可得到越处理过后的宽高
            width = WXViewUtils.px2dip(width);
            height = WXViewUtils.px2dip(height);
        }

        data.put(KEY_WIDTH, width);
        data.put(KEY_HEIGHT, height);
        // The aspect ratio is computed after any conversion, e.g. 360 by 640 gives 0.5625. A zero
        // height yields 1 instead of dividing by zero.
        data.put(KEY_ASPECT_RATIO, height != 0 ? (float) width / height : 1F);

        fillMediaStatus(sdkInstance, data);
        return data;
    }

    /**
     * 填充所有状态值
     * @param sdkInstance sdk实例
     * @param data 映射值
     */
    public static void fillMediaStatus(WXSDKInstance sdkInstance, Map<String, Object> data) {
        if (data == null) {
            WXLogUtils.e(TAG, "data is null");
            return;
        }

        // Starts as ORIENTATION_UNDEFINED, so a missing instance or context produces the
        // "undefined" orientation. In that case systemTheme is left out of the map.
        int rotate = Configuration.ORIENTATION_UNDEFINED;
        if (sdkInstance != null) {
            if (sdkInstance.getContext() != null) {
                data.put(KEY_SYSTEM_THEME, getSystemTheme(sdkInstance.getContext()));
                rotate = sdkInstance.getContext().getResources().getConfiguration().orientation;
            }
        }

        // 填充orientation值
        if (rotate == Configuration.ORIENTATION_PORTRAIT) {
            data.put(KEY_ORIENTATION, VALUE_PORTRAIT);
        } else if (rotate == Configuration.ORIENTATION_LANDSCAPE) {
            data.put(KEY_ORIENTATION, VALUE_LANDSCAPE);
        } else {
            data.put(KEY_ORIENTATION, VALUE_UNDEFINED);
        }

        // 填充物理宽高、资源比
        DisplayMetrics display = getDisplayMetrics(WXEnvironment.getApplication());
        if (display != null) {
            int physicalWidth = display.widthPixels;
            int physicalHeight = display.heightPixels;
            data.put(KEY_RESOLUTION, display.density);
            // Applies the same design-width rule as buildMediaStatus, so deviceWidth and
            // deviceHeight share units with width and height.
            if (isDeviceWidthKeyword(WXViewUtils.getDesignWidth(sdkInstance.getInstanceId()))) {
                physicalWidth = WXViewUtils.px2dip(physicalWidth);
                physicalHeight = WXViewUtils.px2dip(physicalHeight);
            }
            data.put(KEY_DEVICE_WIDTH, physicalWidth);
            data.put(KEY_DEVICE_HEIGHT, physicalHeight);
        }

        // accessType is always added, even when the context or the display metrics are missing.
        data.put(KEY_ACCESS_TYPE, AccessTypeHolder.getInstance().getAccessType());
    }

    private static int getSystemTheme(Context context) {
        if (context == null) {
            return MODE_LIGHT;
        }
        try {
            // Above Android P, the night-mode bits of the resource configuration decide the theme.
            // On P and older, IntentUtils.isDarkTheme decides. Any exception thrown by either path
            // falls back to light.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return getDarkModeFlag(context);
            } else {
                return IntentUtils.isDarkTheme() ? MODE_DARK : MODE_LIGHT;
            }
        } catch (Exception e) {
            FastAppLog.warn(TAG, "read deep theme flag failed.");
            return MODE_LIGHT;
        }
    }

    /**
     * 指定Size/设置 device-width/不设置任何 Size
     *
     * @param designWidth 标识
     * @return 匹配标识
     */
    private static boolean isDeviceWidthKeyword(String designWidth) {
        // "-1" marks a page with no design width set, which is treated the same as "device-width".
        return VALUE_DEVICE_WIDTH.equals(designWidth) || VALUE_NO_DESIGN_WIDTH.equals(designWidth);
    }
}
