/*
 * Reads and sets screen brightness on the 0–255 scale of the system setting, and tells registered
 * listeners when the brightness settings change. A window whose screenBrightness is -1 has no
 * brightness of its own, so the getters fall back to the system value in that case. setBrightness
 * gives the window its own brightness as a fraction of 255. All listeners share one static list
 * and one ContentObserver on two settings URIs. The observer is attached when the first listener
 * is added and detached once the list is emptied.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.taobao.weex.dom.flex.FloatUtil;

import java.util.ArrayList;
import java.util.List;

public class BrightnessUtils {

    public final static int MIN_BRIGHTNESS = 1;

    public final static int MAX_BRIGHTNESS = 255;

    public final static int AUTO_BRIGHTNESS_VALUE = -1;

    public final static int MODE_AUTO = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

    public final static int MODE_MANUAL = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;

    private volatile static List<BrightnessListener> listeners;

    private volatile static ContentObserver brightnessObserver;

    private static final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);

    /**
     * This settings key is looked up by its literal name, and changes to it reach listeners the
     * same way as changes to the brightness value.
     */
    private static final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");

    /**
     * If reading the setting throws, -1 is returned, which is the same value as
     * AUTO_BRIGHTNESS_VALUE.
     */
    public static int getSystemBrightness(Context context) {
        ContentResolver resolver = context.getContentResolver();
        int brightness = AUTO_BRIGHTNESS_VALUE;
        try {
            brightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return brightness;
    }

    public static float getBrightnessLevel(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        float brightness = params.screenBrightness;
        // A window fraction other than -1 is scaled to 0–255, so 0.5 gives 127.5, while -1 returns
        // the system value, which is already on that scale.
        if (FloatUtil.floatsEqual(brightness, AUTO_BRIGHTNESS_VALUE)) {
            return getSystemBrightness(activity);
        }
        return brightness * MAX_BRIGHTNESS;
    }

    /**
     * Only the window's own value is checked here, never the system brightness-mode setting.
     */
    public static int isAutoBrightness(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (FloatUtil.floatsEqual(params.screenBrightness, AUTO_BRIGHTNESS_VALUE)) {
            return MODE_AUTO;
        }
        return MODE_MANUAL;
    }

    public interface BrightnessListener {
        void onChange2(boolean selfChange);
    }

    public static void registerListener(Context context, BrightnessListener l) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (brightnessObserver == null) {
            // A Handler made with no Looper binds to the calling thread's Looper, so the first
            // registration must come from a thread that has one, and callbacks run on that thread.
            brightnessObserver = new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // Each change is passed to every listener in the shared list, in the order
                    // they were added.
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onChange2(selfChange);
                    }
                }
            };
        }
        // The observer is attached only when this is the first listener, and unregistering first
        // keeps the same observer from being registered twice.
        if (listeners.size() == 0) {
            ContentResolver resolver = context.getContentResolver();
            resolver.unregisterContentObserver(brightnessObserver);
            resolver.registerContentObserver(brightnessUri, false, brightnessObserver);
            resolver.registerContentObserver(autoBrightnessAdjUri, false, brightnessObserver);
        }
        // Duplicates are not checked, so a listener added twice is called twice and needs two
        // unregisterListener calls to be removed.
        listeners.add(l);
    }

    public static boolean setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Values are clamped to 1..255, so 0 becomes 1 and 300 becomes 255.
        if (brightness < MIN_BRIGHTNESS) {
            brightness = MIN_BRIGHTNESS;
        }
        if (brightness > MAX_BRIGHTNESS) {
            brightness = MAX_BRIGHTNESS;
        }
        // For example, 128 gives 128 × (1/255) ≈ 0.502, and setAttributes is needed for the window
        // to apply the changed params.
        params.screenBrightness = Float.valueOf(brightness) * (1f / MAX_BRIGHTNESS);
        activity.getWindow().setAttributes(params);
        return true;
    }

    /**
     * The observer object is kept, so a later registerListener attaches it again when the list is
     * empty.
     */
    public static void unregisterAll(Context context) {
        if (listeners == null) {
            return;
        }
        listeners.clear();
        if (brightnessObserver != null) {
            context.getContentResolver().unregisterContentObserver(brightnessObserver);
        }
    }

    public static void unregisterListener(Context context, BrightnessListener l) {
        if (l == null) {
            return;
        }
        if (listeners == null) {
            return;
        }
        boolean remove = listeners.remove(l);
        // The observer is detached only when this call removed the listener and left the list
        // empty.
        if (remove && listeners.size() == 0 && brightnessObserver != null) {
            context.getContentResolver().unregisterContentObserver(brightnessObserver);
        }
    }
}
