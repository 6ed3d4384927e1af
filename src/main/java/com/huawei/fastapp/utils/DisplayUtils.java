/*
 * Display helpers that read the font scale from the context's configuration and decide whether an
 * instance follows the automatic theme.
 */
package com.huawei.fastapp.utils;

import android.content.Context;

import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.runtime.QuickAppManager;

public class DisplayUtils {

    public static float getFontScale(Context context) {
        try {
            return context.getResources().getConfiguration().fontScale;
        } catch (Exception e) {
            // A failed lookup yields 0 rather than a normal scale.
            return 0;
        }
    }

    public static boolean isAutoTheme(FastSDKInstance instance) {
        if (instance == null) {
            return false;
        }
        // A non-null instance theme mode decides on its own; the global QuickAppManager mode is
        // consulted only when that mode is null.
        return "auto".equals(instance.getExtraState().getThemeMode())
                || (instance.getExtraState().getThemeMode() == null
                        && "auto".equals(QuickAppManager.INSTANCE.getMode()));
    }
}
