package com.huawei.fastapp;

import android.view.View;

import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;

/**
 * Keys of exposure events and the visibility tests that decide whether an item counts as exposed.
 */
public class ExposureKeyUtils {
    /**
     * Share of a view's area (in percent) that must be on screen for an exposure.
     */
    private static final int EXPOSURE_PERCENT = 50;

    public static Object buildKey(Object bean) {
        if (bean instanceof PluginInfo) {
            return getExposureKey((PluginInfo) bean);
        }
        if (bean instanceof SceneInfo) {
            return getExposureKey((SceneInfo) bean);
        }
        return null;
    }

    public static String getExposureKey(PluginInfo pluginInfo) {
        if (pluginInfo == null || pluginInfo.getPackageName() == null) {
            return "";
        }
        return pluginInfo.getPackageName();
    }

    /**
     * A scene is keyed by its service provider's package, as the scene card keys its exposure.
     */
    public static String getExposureKey(SceneInfo sceneInfo) {
        if (sceneInfo == null || sceneInfo.getSpPackageName() == null) {
            return "";
        }
        return sceneInfo.getSpPackageName();
    }

    public static boolean isExposed(View view) {
        return isViewVisible(view);
    }

    public static boolean isViewExposed(Object view) {
        return view instanceof View && isViewVisible((View) view);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && getVisiblePercent(view) >= EXPOSURE_PERCENT;
    }

    /**
     * The share (percent) of the view's area inside its visible rectangle on screen.
     */
    private static int getVisiblePercent(View view) {
        int area = view.getWidth() * view.getHeight();
        if (area <= 0) {
            return 0;
        }
        android.graphics.Rect visible = new android.graphics.Rect();
        if (!view.getLocalVisibleRect(visible)) {
            return 0;
        }
        return (int) (100L * visible.width() * visible.height() / area);
    }

}
