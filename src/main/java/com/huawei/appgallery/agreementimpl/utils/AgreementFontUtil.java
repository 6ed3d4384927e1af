/*
 * Pins the app's font scale at 1.0 so agreement text ignores the system font size setting.
 */
package com.huawei.appgallery.agreementimpl.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 字体相关类
 */
public class AgreementFontUtil {
    /**
     * 禁止字体随系统字体缩放变化
     *
     * @param resources resources was set
     */
    public static void disabledFontChange(Resources resources) {
        Configuration mConfig = resources.getConfiguration();
        // When the scale is already 1.0, the configuration update is skipped.
        if (resources.getConfiguration().fontScale == 1.0f) {
            return;
        }
        // The scale is written back through updateConfiguration so that resources read afterwards
        // use it; for example, a system scale of 1.3 becomes 1.0.
        mConfig.fontScale = 1.0f;
        resources.updateConfiguration(mConfig, resources.getDisplayMetrics());
    }
}
