/*
 * Static helpers for an Android video view's display. They read screen size and scale dp values
 * from display metrics, find the hosting activity by unwrapping context wrappers, toggle immersive
 * system-UI flags, hide or show the action bar along with a window flag, and format a millisecond
 * duration as a clock string. The immersive and full-screen methods first resolve an activity
 * through getAppCompatActivity or getActivity, and skip that step when the result is null.
 * Immersive mode also requires hasNavigationBar to report true.
 */
package com.huawei.fastapp.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.huawei.fastapp.utils.FastAppLog;

import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

public class DisplayUtil {
    private static final String TAG = "FAUtil";

    public static int getScreenHeight(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp)
    {
        // The float result is cast to int, which truncates rather than rounds, so a scaled 10.7 px
        // becomes 10.
        return (int)TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    public static void setImmersiveMode(Context context, boolean isImmersive) {
        // Nothing changes when no navigation bar is reported or when no AppCompatActivity is found
        // behind the context.
        if (DisplayUtil.hasNavigationBar(context)) {
            AppCompatActivity activity = DisplayUtil.getAppCompatActivity(context);
            if (activity == null) {
                return;
            }
            View decorView = activity.getWindow().getDecorView();
            // Reads the current flags and only adds or clears these three bits, so other system-UI
            // flags already on the decor view are kept.
            int visibility = decorView.getSystemUiVisibility();
            if (isImmersive) {
                visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(visibility);
            } else {
                visibility &= ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                decorView.setSystemUiVisibility(visibility);
            }
        }
    }

    /**
     * Unwraps only androidx ContextThemeWrapper layers, recursing once per layer; any other
     * context, including a plain android ContextWrapper, logs a warning and yields null, so
     * callers must treat null as no activity.
     */
    public static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        } else {
            FastAppLog.warn(TAG, "Unknown context type");
            return null;
        }
    }

    /**
     * Same walk as getAppCompatActivity but unwrapping any ContextWrapper, so it also finds a
     * plain Activity; a context that is neither yields a warning and null.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        } else {
            FastAppLog.warn(TAG, "Unknown context type");
            return null;
        }
    }

    public static void enterImmersiveMode(Context context) {
        DisplayUtil.setImmersiveMode(context, true);
    }

    public static void exitImmersiveMode(Context context) {
        DisplayUtil.setImmersiveMode(context, false);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // Looks up the framework boolean resource by name; an id of 0 means the resource is
        // absent, which selects the reflection fallback.
        int hasNavigationBarId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (hasNavigationBarId > 0) {
            hasNavigationBar = res.getBoolean(hasNavigationBarId);
        } else {
            // No framework resource: fall back to the mainkeys system property
            try {
                // SystemProperties is reached by reflection, and get is static, so the receiver
                // passed to invoke is ignored.
                Class<?> c = Class.forName("android.os.SystemProperties");
                String configOverride = "qemu.hw.mainkeys";
                Method get = c.getMethod("get", String.class);
                Object invoke = get.invoke(c, configOverride);
                if (invoke instanceof String) {
                    String b = (String) (get.invoke(c, configOverride));
                    // "1" maps to no bar and "0" to a bar; any other string is logged and leaves
                    // the default false.
                    if ("1".equals(b)) {
                        hasNavigationBar = false;
                    } else if ("0".equals(b)) {
                        hasNavigationBar = true;
                    } else {
                        FastAppLog.warn(TAG, "Unknown navBarOverride type:" + b);
                    }
                }
            } catch (RuntimeException rr) {
                // Runtime exceptions propagate to the caller; only checked reflection failures are
                // caught, leaving the result false.
                throw rr;
            } catch (Exception e) {
                FastAppLog.info("No NavigationBar.");
            }
        }
        return hasNavigationBar;
    }

    /**
     * Hides the action bar and, unless the status bar is kept, makes the window full screen.
     */
    @SuppressLint("RestrictedApi")
    public static void setFullScreenMode(Context context, boolean hasStatusBar) {
        AppCompatActivity activity = getAppCompatActivity(context);
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }
        if (!hasStatusBar) {
            // The window flag goes through getActivity, which also accepts a non-AppCompat
            // Activity, so it applies even when the action-bar step found nothing.
            Activity hostActivity = getActivity(context);
            if (hostActivity != null) {
                // Passing the same value as flags and mask sets just those bits;
                // clearFullScreenMode clears the same value.
                hostActivity.getWindow().setFlags(1024, 1024);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    public static void clearFullScreenMode(Context context, boolean hasStatusBar) {
        AppCompatActivity activity = getAppCompatActivity(context);
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.show();
            }
        }
        if (!hasStatusBar) {
            Activity hostActivity = getActivity(context);
            if (hostActivity != null) {
                hostActivity.getWindow().clearFlags(1024);
            }
        }
    }

    public static String formatDuration(long durationMs) {
        // Zero, negative values and anything of a day or more return 00:00; durations under one
        // second also print as 00:00.
        if (durationMs > 0L && durationMs < 86400000L) {
            long totalSeconds = durationMs / 1000L;
            long seconds = totalSeconds % 60L;
            // Example: 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2, hours 1,
            // printed 1:02:05; 125000 ms has no hours and prints 02:05.
            long minutes = totalSeconds / 60L % 60L;
            long hours = totalSeconds / 3600L;
            StringBuilder builder = new StringBuilder();
            Formatter formatter = new Formatter(builder, Locale.getDefault());
            if (hours > 0L) {
                return formatter.format("%d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds)).toString();
            } else {
                return formatter.format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds)).toString();
            }
        } else {
            return "00:00";
        }
    }


}
