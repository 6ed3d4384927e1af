// Stand-in for the Cocos2d-x game engine (native engine with a name-shrunk Java layer; not served by any registry).
// The engine is not rebuilt: no native code runs and nothing is rendered; calls queue and return.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import java.util.Locale;

/**
 * Static helpers that the game calls on the engine layer. The current Cocos2dxActivity is held
 * from its setup until onDestroy clears it. GL-thread work goes to that activity's b(Runnable), or
 * straight to the main-thread handler when there is no activity. Version and battery queries read
 * through O000000000.d() and return an empty string, 0 or false when that context is null.
 */
public class Cocos2dxHelper {
    private static Cocos2dxActivity activity;
    private static O00000000 endApplicationListener;

    private Cocos2dxHelper() {
    }

    static void init(Cocos2dxActivity cocos2dxActivity) {
        activity = cocos2dxActivity;
    }

    public static Cocos2dxActivity getCocos2dxActivity() {
        return activity;
    }

    public static Activity getActivity() {
        return Cocos2dxActivity.w;
    }

    public static void setEndApplicationListener(O00000000 listener) {
        endApplicationListener = listener;
    }

    /** Ends the game: the listener hears it first; with no listener the process ends. */
    public static void endApplication() {
        if (endApplicationListener != null) {
            endApplicationListener.c();
        } else {
            terminateProcess();
        }
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxActivity current = activity;
        if (current != null) {
            current.b(runnable);
        } else if (runnable != null) {
            QQOOOOOOO.MAIN.post(runnable);
        }
    }

    public static String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getVersion() {
        Context context = O000000000.d();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static Intent batteryStatus() {
        Context context = O000000000.d();
        if (context == null) {
            return null;
        }
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Battery level from 0 to 1, or 0 when unknown. */
    public static float getBatteryLevel() {
        Intent status = batteryStatus();
        if (status == null) {
            return 0f;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level < 0 || scale <= 0 ? 0f : level / (float) scale;
    }

    public static boolean isCharging() {
        Intent status = batteryStatus();
        if (status == null) {
            return false;
        }
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** Told when the game asks to end. */
    public interface O00000000 {
        void c();
    }
}
