/*
 * Reads screen brightness as a 0 to 1 value, preferring the window's own override, and reports
 * whether automatic brightness is on.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.fastapp.utils.FastLogUtils;

public final class ScreenBrightnessUtils {
    public static float getScreenBrightness(Activity context) {
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float pro = lp.screenBrightness;
        // -1 means the window has no brightness override, so the system setting is used instead.
        if (pro == -1) {
            ContentResolver resolver = context.getContentResolver();
            try {
                int def = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
                // Scales the 0 to 255 system value, for example 128 gives about 0.502. If reading
                // fails, -1 is returned.
                pro = (float) def / (float) 255;
            } catch (Exception e) {
                FastLogUtils.w("ScreenBrightness","get screen brightness exception.", e);
            }
        }

        return pro;
    }

    public static boolean isAutoBrightness(Activity context) {
        // Stays false when the mode setting cannot be read.
        boolean autoAdjust = false;
        ContentResolver resolver = context.getContentResolver();
        try {
            autoAdjust = (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } catch (Exception e) {
            FastLogUtils.w("ScreenBrightness","get screen brightness mode exception.", e);
        }

        return autoAdjust;
    }
}
