package com.huawei.fastapp;

import android.content.Context;

/**
 * Theme overlays of material widgets.
 */
public class ThemeOverlayUtils {
    /**
     * The context to build a widget with: a material theme overlay would come from the
     * materialThemeOverlay attribute of the widget's style, which the app's resources do not define,
     * so the context stays as it is.
     */
    public static Context wrap(Context context, Object attrs, int defStyleAttr, int defStyleRes) {
        return context;
    }

}
