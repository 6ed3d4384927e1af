/*
 * Builds and maintains a JSON configuration object and hands it to a QuickCardViewModel. The
 * object holds uiMode, layoutDirection, fontScale, a deviceInfo block of screen and window sizes,
 * and any keys from the instance's IUiConfiguration. The constructor takes the view model, init
 * supplies the SDK instance and context, and updateConfiguration (also reached through
 * onConfigurationChanged) fills the object and re-tracks its leaf paths. The first fill with a
 * context registers this object for layout changes on the container view and for design-width
 * events. After that, onLayoutChange and onDesignWidthChange patch deviceInfo in place and push
 * only the values they change.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.quickcard.action.ActionException;
import com.huawei.fastapp.utils.BuildInfoUtil;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.IUiConfiguration;
import com.taobao.weex.utils.IDesignWidthChangeListener;
import com.taobao.weex.utils.WXViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the configuration data (ui mode, layout direction, device info) in sync with the system.
 */
public class ConfigurationManager implements View.OnLayoutChangeListener, IDesignWidthChangeListener {
    private static final String TAG = "ConfigurationManager";

    /**
     * Configuration json
     */
    private JSONObject configuration = new JSONObject();

    /**
     * UI conductor
     */
    private QuickCardViewModel bridge;

    /**
     * UI application context
     */
    private Context context;

    /**
     * Set together with context by init; updateConfiguration dereferences it whenever context is
     * non-null, so init must run before any update that should produce deviceInfo.
     */
    private FastSdkInstance instance;

    /**
     * Last window size pushed by onLayoutChange; starting at 0 means the first layout with a
     * non-zero size is not taken for a repeat.
     */
    private int lastWindowWidth = 0;

    private int lastWindowHeight = 0;

    /**
     * ConfigurationManager
     *
     * @param bridge UI application conductor
     */
    public ConfigurationManager(QuickCardViewModel bridge) {
        this.bridge = bridge;
    }

    /**
     * Depth-first flatten of a nested map into key paths. Each entry gets a fresh copy of the
     * current path plus its key, so siblings never share a list; map values recurse and any other
     * value is a leaf. For example {"uiMode":"dark","deviceInfo":{"screenWidth":1080}} under
     * ["configuration"] yields ["configuration","uiMode"] and
     * ["configuration","deviceInfo","screenWidth"].
     */
    private void collectPaths(Map map, List<String> current, Set<List<String>> out) {
        for (Object obj : map.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            Object value = entry.getValue();
            List paths = new ArrayList<>(current.size() + 1);
            paths.addAll(current);
            paths.add(entry.getKey());
            if (value instanceof Map) {
                collectPaths((Map) value, paths, out);
            } else {
                out.add(paths);
            }
        }
    }

    /**
     * Update all Configuration path binding data
     *
     * @param bridge UI application conductor
     */
    private void updatePaths(QuickCardViewModel bridge) {
        if (bridge == null) {
            return;
        }
        Set<List<String>> paths = new HashSet<>();
        List<String> base = new ArrayList<>(1);
        base.add("configuration");
        // Every leaf of the configuration, prefixed with "configuration", goes to trackVariables,
        // so expressions bound to any of them are re-tracked after a full update.
        collectPaths(this.configuration, base, paths);
        bridge.trackVariables(paths);
    }

    /**
     * DeviceInfo
     * fontScale 字体的缩放比。
     * screenDensity 屏幕的像素密度
     * screenWidth 屏幕宽度，单位px
     * screenHeight 屏幕高度，单位px
     * windowWidth 窗口宽度，单位px
     * windowHeight 窗口高度，单位px
     * screenLogicWidth 按照设计稿换算的屏幕宽度
     * screenLogicHeight 按照设计稿换算的屏幕高度
     * windowLogicWidth 按照设计稿换算的窗口宽度
     * windowLogicHeight 按照设计稿换算的窗口高度
     * deviceType 设备种类
     * timeZone 时区
     *
     * @param deviceInfo deviceInfo
     */
    private void fillDeviceInfo(JSONObject deviceInfo) {
        deviceInfo.put("timeZone", BuildInfoUtil.getTimeZoneOffset());
        // fontScale is read back from this object rather than from the system Configuration, so
        // updateConfiguration has to store it before calling this method.
        deviceInfo.put("fontScale", configuration.getFloatValue("fontScale"));
        deviceInfo.put("screenDensity", CommonUtils.getDensity(context));
        int screenWidth = WXViewUtils.getDeviceScreenWidth(context);
        deviceInfo.put("screenWidth", screenWidth);
        int screenHeight = WXViewUtils.getScreenHeight(context);
        deviceInfo.put("screenHeight", screenHeight);
        // Window sizes come from the instance rather than the context, and they are the same
        // values onLayoutChange later compares against to detect a resize.
        int windowWidth = instance.getWeexWidth();
        deviceInfo.put("windowWidth", windowWidth);
        int windowHeight = instance.getWeexHeight();
        deviceInfo.put("windowHeight", windowHeight);
        deviceInfo.put("screenLogicWidth", WXViewUtils.getWebPxByWidth(instance, screenWidth));
        deviceInfo.put("screenLogicHeight", WXViewUtils.getWebPxByWidth(instance, screenHeight));
        deviceInfo.put("windowLogicWidth", WXViewUtils.getWebPxByWidth(instance, windowWidth));
        deviceInfo.put("windowLogicHeight", WXViewUtils.getWebPxByWidth(instance, windowHeight));
        deviceInfo.put("deviceType", CommonUtils.getBuildCharacteristics());
    }

    /**
     * Get Configuration json
     *
     * @return Configuration json
     */
    public JSONObject getConfiguration() {
        return configuration;
    }

    /**
     * Update the system configuration, data initialization needs to rely on system default configuration,
     * as input, the method is the same as onConfiguration
     *
     * @param newConfiguration System Configuration
     */
    public void updateConfiguration(Configuration newConfiguration) {
        // Any layout direction other than LTR or RTL falls back to "ltr" with a warning.
        String direction = "";
        switch (newConfiguration.getLayoutDirection()) {
            case View.LAYOUT_DIRECTION_LTR:
                direction = "ltr";
                break;
            case View.LAYOUT_DIRECTION_RTL:
                direction = "rtl";
                break;
            default:
                direction = "ltr";
                FastLogUtils.w(TAG, "direction is not ltr or rtl, set to ltr.");
        }
        String mode;
        // Only the night bits of uiMode are examined, so "dark" results only from
        // UI_MODE_NIGHT_YES and an undefined night mode reads as "light".
        switch (newConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                mode = "dark";
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                mode = "light";
                break;
            default:
                mode = "light";
                FastLogUtils.w(TAG, "uiMode is not light or dark, set to light.");
        }
        // Below Android 9 the system night flag is discarded and the mode comes from
        // CommonUtils.isDeepThemeDark instead.
        if (!CommonUtils.isAboveAndroid9()) {
            mode = CommonUtils.isDeepThemeDark() ? "dark" : "light";
        }

        configuration.put("uiMode", mode);
        configuration.put("layoutDirection", direction);
        /**
         * deviceInfo (DeviceInfo) 设备信息
         */
        if (context != null) {
            // Must be stored before fillDeviceInfo runs at the end of this block, because
            // fillDeviceInfo reads fontScale from this object.
            configuration.put("fontScale", newConfiguration.fontScale);
            JSONObject deviceInfo = configuration.getJSONObject("deviceInfo");
            QuickCardViewModel bridge = this.bridge;
            // A missing deviceInfo marks the first fill, and a null bridge also takes this path.
            // Listeners are attached here and a new deviceInfo object is created; later calls
            // refill the existing object in place.
            if (deviceInfo == null || bridge == null) {
                ViewGroup rootView = instance.getContainerView();
                // Removing before adding keeps this listener from being registered twice when the
                // branch runs again; the design-width registration below follows the same
                // remove-then-register order.
                if (rootView != null) {
                    // 屏幕尺寸变化
                    rootView.removeOnLayoutChangeListener(this);
                    rootView.addOnLayoutChangeListener(this);
                }
                // 监听设计稿宽度变化
                WXViewUtils.unRegisterDesignWidthChangeEvent(instance.getInstanceId(), this);
                WXViewUtils.registerDesignWidthChangeEvent(instance.getInstanceId(), this);
                deviceInfo = new JSONObject();
                configuration.put("deviceInfo", deviceInfo);
            }
            fillDeviceInfo(deviceInfo);
        }
        // Entries from IUiConfiguration are merged last with putAll, so a key they share with the
        // computed ones, such as uiMode, replaces the computed value. Any exception here is logged
        // and the computed configuration is still published.
        FastSdkInstance instance = this.instance;
        if (instance != null) {
            try {
                IUiConfiguration uiConfiguration = instance.getUiConfiguration();
                if (uiConfiguration != null) {
                    Map<String, Object> configData = uiConfiguration.getConfig();
                    if (configData != null) {
                        configuration.putAll(configData);
                    }
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "init uiConfiguration fail.");
            }
        }
        // The view model receives the same JSONObject that getConfiguration returns and that both
        // listener callbacks later mutate.
        bridge.setConfiguration(configuration);
        updatePaths(bridge);
    }


    /**
     * Configuration change
     *
     * @param newConfiguration System Configuration
     */
    public void onConfigurationChanged(Configuration newConfiguration) {
        updateConfiguration(newConfiguration);
    }

    /**
     * Only stores the pair used by updateConfiguration and the listener callbacks; no listener is
     * registered here.
     */
    public void init(FastSdkInstance instance, Context context) {
        this.context = context;
        this.instance = instance;
    }

    @Override
    public void onDesignWidthChange(String instanceId, String designWidth) {
        // Without a deviceInfo from an earlier fill with a context, the event is ignored. Only the
        // four logic values are stored again; the pixel sizes are read just to convert them.
        JSONObject deviceInfo = configuration.getJSONObject("deviceInfo");
        if (deviceInfo == null) {
            return;
        }
        int screenWidth = WXViewUtils.getDeviceScreenWidth(context);
        int screenHeight = WXViewUtils.getScreenHeight(context);
        int windowWidth = instance.getWeexWidth();
        int windowHeight = instance.getWeexHeight();


        float screenLogicWidth = WXViewUtils.getWebPxByWidth(instance, screenWidth);
        float screenLogicHeight = WXViewUtils.getWebPxByWidth(instance, screenHeight);
        float windowLogicWidth = WXViewUtils.getWebPxByWidth(instance, windowWidth);
        float windowLogicHeight = WXViewUtils.getWebPxByWidth(instance, windowHeight);
        deviceInfo.put("screenLogicWidth", screenLogicWidth);
        deviceInfo.put("screenLogicHeight", screenLogicHeight);
        deviceInfo.put("windowLogicWidth", windowLogicWidth);
        deviceInfo.put("windowLogicHeight", windowLogicHeight);
        QuickCardViewModel bridge = this.bridge;
        if (bridge == null) {
            return;
        }
        // The bound copy is changed only when the view model already resolves
        // configuration.deviceInfo to non-null, through one assignment expression per field. For
        // example, a screenLogicWidth of 360.0 produces
        // "${configuration.deviceInfo.screenLogicWidth = 360.0}". An ActionException from one
        // evaluate skips the remaining ones and is logged.
        Object deviceInfoData = bridge.evaluateValue("${configuration?configuration.deviceInfo:null}");
        if (deviceInfoData == null) {
            // might not init yet
            return;
        }

        try {
            bridge.evaluate("${configuration.deviceInfo.screenLogicWidth = " + screenLogicWidth + "}", true);
            bridge.evaluate("${configuration.deviceInfo.screenLogicHeight = " + screenLogicHeight + "}", true);
            bridge.evaluate("${configuration.deviceInfo.windowLogicWidth = " + windowLogicWidth + "}", true);
            bridge.evaluate("${configuration.deviceInfo.windowLogicHeight = " + windowLogicHeight + "}", true);
        } catch (ActionException e) {
            FastLogUtils.e(TAG, "update fail in onDesignWidthChange");
        }
    }

    @Override
    public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs after every layout of the container view; an unchanged instance window size returns
        // at once, so only real resizes reach the update.
        if (instance == null) {
            return;
        }
        int windowWidth = instance.getWeexWidth();
        int windowHeight = instance.getWeexHeight();
        if (lastWindowWidth == windowWidth && lastWindowHeight == windowHeight) {
            return;
        }
        JSONObject deviceInfo = configuration.getJSONObject("deviceInfo");
        if (deviceInfo == null) {
            return;
        }
        float windowLogicWidth = WXViewUtils.getWebPxByWidth(instance, windowWidth);
        float windowLogicHeight = WXViewUtils.getWebPxByWidth(instance, windowHeight);
        deviceInfo.put("windowWidth", windowWidth);
        deviceInfo.put("windowHeight", windowHeight);
        deviceInfo.put("windowLogicWidth", windowLogicWidth);
        deviceInfo.put("windowLogicHeight", windowLogicHeight);
        QuickCardViewModel bridge = this.bridge;
        if (bridge == null) {
            return;
        }
        Object deviceInfoData = bridge.evaluateValue("${configuration?configuration.deviceInfo:null}");
        if (deviceInfoData == null) {
            // might not init yet
            return;
        }
        // The last size is recorded only after the view model is known to hold deviceInfo, so a
        // resize seen before that point is handled again on the next layout.
        lastWindowWidth = windowWidth;
        lastWindowHeight = windowHeight;
        // 异步通知窗口尺寸相关变量更新
        v.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the view's message queue after this callback returns, and re-tracks
                // only the four window paths; screen values are left as they are.
                Set<List<String>> paths = new HashSet<>();
                paths.add(Arrays.asList("configuration", "deviceInfo", "windowWidth"));
                paths.add(Arrays.asList("configuration", "deviceInfo", "windowHeight"));
                paths.add(Arrays.asList("configuration", "deviceInfo", "windowLogicWidth"));
                paths.add(Arrays.asList("configuration", "deviceInfo", "windowLogicHeight"));
                bridge.trackVariables(paths);
            }
        });
    }
}
