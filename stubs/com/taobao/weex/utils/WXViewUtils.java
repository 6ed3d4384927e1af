// Stand-in for the JS bridge's unit conversion (com.taobao.weex.utils.WXViewUtils): converts page
// units (a design width, 750 by default, or "device" for device-independent pixels) to real pixels
// and back, and reads screen sizes.
package com.taobao.weex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXViewUtils {
    public static final int DEFAULT_WIDTH = 750;
    public static final String DESIGN_WIDTH_DEVICE = "device";

    public enum EDesignWidthType {
        PAGE_ROOT,
        PAGE_DISPLAY,
        GLOBAL_DISPLAY,
        GLOBAL_CONFIG
    }

    private static final Map<String, Map<EDesignWidthType, String>> sDesignWidths = new ConcurrentHashMap<>();
    private static final Map<String, List<IDesignWidthChangeListener>> sListeners = new ConcurrentHashMap<>();
    private static int sStandardWidth = -1;

    private static DisplayMetrics metrics(Context context) {
        Context ctx = context != null ? context : WXEnvironment.getApplication();
        Resources res = ctx != null ? ctx.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getDeviceScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return metrics(context).density;
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics(null).density + 0.5f);
    }

    public static int dip(Context context, float dpValue) {
        return (int) (dpValue * metrics(context).density + 0.5f);
    }

    public static int px(Context context, float pxValue) {
        return (int) (pxValue / metrics(context).density + 0.5f);
    }

    public static void setStandardWidth(int width) {
        sStandardWidth = width;
    }

    public static int getStandardWidth(View view) {
        return sStandardWidth > 0 ? sStandardWidth : getScreenWidth(view == null ? null : view.getContext());
    }

    public static int getStandardWidth(WXSDKInstance instance) {
        return sStandardWidth > 0 ? sStandardWidth
                : getScreenWidth(instance == null ? null : instance.getContext());
    }

    public static void setDesignWidth(String instanceId, EDesignWidthType type, String designWidth) {
        if (instanceId == null || type == null) {
            return;
        }
        Map<EDesignWidthType, String> map = sDesignWidths.get(instanceId);
        if (map == null) {
            map = new EnumMap<>(EDesignWidthType.class);
            sDesignWidths.put(instanceId, map);
        }
        String before = getDesignWidth(instanceId);
        if (TextUtils.isEmpty(designWidth)) {
            map.remove(type);
        } else {
            map.put(type, designWidth);
        }
        String after = getDesignWidth(instanceId);
        if (!TextUtils.equals(before, after)) {
            List<IDesignWidthChangeListener> listeners = sListeners.get(instanceId);
            if (listeners != null) {
                for (IDesignWidthChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onDesignWidthChange(instanceId, after);
                }
            }
        }
    }

    /**
     * The design width in force: the page's root setting first, then page display, global display,
     * global config; "750" when none is set.
     */
    public static String getDesignWidth(String instanceId) {
        Map<EDesignWidthType, String> map = instanceId == null ? null : sDesignWidths.get(instanceId);
        if (map != null) {
            for (EDesignWidthType type : EDesignWidthType.values()) {
                String value = map.get(type);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }
        }
        return String.valueOf(DEFAULT_WIDTH);
    }

    public static void removeDesignWidth(String instanceId) {
        if (instanceId != null) {
            sDesignWidths.remove(instanceId);
        }
    }

    public static void registerDesignWidthChangeEvent(String instanceId, IDesignWidthChangeListener listener) {
        if (instanceId == null || listener == null) {
            return;
        }
        List<IDesignWidthChangeListener> list = sListeners.get(instanceId);
        if (list == null) {
            list = new ArrayList<>();
            sListeners.put(instanceId, list);
        }
        list.add(listener);
    }

    public static void unRegisterDesignWidthChangeEvent(String instanceId, IDesignWidthChangeListener listener) {
        List<IDesignWidthChangeListener> list = instanceId == null ? null : sListeners.get(instanceId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public static boolean isDesignWidthDevice(WXSDKInstance instance) {
        return instance != null && DESIGN_WIDTH_DEVICE.equalsIgnoreCase(getDesignWidth(instance.getInstanceId()));
    }

    private static float viewport(WXSDKInstance instance) {
        String width = instance == null ? null : getDesignWidth(instance.getInstanceId());
        try {
            float value = width == null ? DEFAULT_WIDTH : Float.parseFloat(width);
            return value > 0 ? value : DEFAULT_WIDTH;
        } catch (NumberFormatException e) {
            return DEFAULT_WIDTH;
        }
    }

    private static Context contextOf(WXSDKInstance instance) {
        return instance == null ? null : instance.getContext();
    }

    public static float getRealPxByWidth(WXSDKInstance instance, float pxValue) {
        if (Float.isNaN(pxValue)) {
            return pxValue;
        }
        if (isDesignWidthDevice(instance)) {
            return pxValue * getScreenDensity(contextOf(instance));
        }
        float real = pxValue * getStandardWidth(instance) / viewport(instance);
        return real > 0.005 && real < 1 ? 1 : real;
    }

    public static float getRealPxByWidth(WXSDKInstance instance, int pxValue) {
        return getRealPxByWidth(instance, (float) pxValue);
    }

    public static float getWebPxByWidth(WXSDKInstance instance, float pxValue) {
        if (Float.isNaN(pxValue)) {
            return pxValue;
        }
        if (isDesignWidthDevice(instance)) {
            return pxValue / getScreenDensity(contextOf(instance));
        }
        return pxValue * viewport(instance) / getStandardWidth(instance);
    }

    public static float getWebPxByWidth(WXSDKInstance instance, int pxValue) {
        return getWebPxByWidth(instance, (float) pxValue);
    }

    public static float getWeexPxByReal(WXSDKInstance instance, float realPx) {
        return getWebPxByWidth(instance, realPx);
    }

    public static float getWeexPxByReal(WXSDKInstance instance, int realPx) {
        return getWebPxByWidth(instance, (float) realPx);
    }

    /**
     * Real pixels for a length in page units ("web px"), scaled by the screen width.
     */
    public static float getWebPxByWidth2(WXSDKInstance instance, float webPx) {
        return getRealPxByWidth(instance, webPx);
    }

    public static float getWebPxByWidth2(WXSDKInstance instance, int webPx) {
        return getRealPxByWidth(instance, (float) webPx);
    }

    /**
     * Device-independent pixels for real pixels.
     */
    public static int px2dip(float pxValue) {
        float density = getScreenDensity(null);
        return (int) (pxValue / (density <= 0 ? 1 : density) + 0.5f);
    }
}
