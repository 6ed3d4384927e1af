/*
 * Reads the screen brightness for an activity and reports whether the system brightness mode is
 * automatic. getScreenBrightness prefers the window's own override and falls back to the
 * system-wide setting. The two static methods share no state. Errors from reading system settings
 * are logged and a default value is returned instead of throwing.
 */
package com.cocos.game.util;

import android.app.Activity;
import android.content.ContentResolver;

import com.huawei.fastapp.utils.FastAppLog;

public final class ScreenBrightness {
    public static float getScreenBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // -1 is the window's "no override" value (BRIGHTNESS_OVERRIDE_NONE), so the system setting
        // applies.
        if (brightness == -1) {
            ContentResolver resolver = activity.getContentResolver();
            try {
                int value = android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS);
                // The system setting runs from 0 to 255; dividing maps it onto the window's 0 to 1
                // scale, so 128 becomes about 0.502.
                brightness = value / 255f;
            } catch (Exception ex) {
                // On failure brightness keeps -1.
                FastAppLog.warn("ScreenBrightness", "get screen brightness exception.", ex);
            }
        }
        return brightness;
    }

    public static boolean isAutoBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        boolean automicBrightness = false;
        try {
            automicBrightness = android.provider.Settings.System.getInt(resolver,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Exception error) {
            FastAppLog.warn("ScreenBrightness", "get screen brightness mode exception.", error);
        }
        return automicBrightness;
    }
}
