/*
 * Static helpers that resolve an Activity from a Context, detect a navigation bar, toggle
 * immersive system UI flags and action bars, convert dp to pixels and format durations. The three
 * lookups reach differently: getAppCompatActivity unwraps only BaseContextWrapper layers,
 * findActivity unwraps any ContextWrapper, and getActivity does no unwrapping. setFullScreen acts
 * only when hasNavigationBar reports a bar. The action bar methods also set or clear the window's
 * FLAG_FULLSCREEN unless the caller keeps the window flags.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.huawei.fastapp.BaseContextWrapper;
import com.huawei.fastapp.ViewInflater;
import com.huawei.fastapp.core.FastAppRegistry;

import java.util.Formatter;
import java.util.Locale;

public class DisplayUtil {
    private static final String TAG = "FAUtil";

    /**
     * Returns the context only when it is itself an Activity, so a wrapped Activity yields null.
     */
    public static Activity getActivity(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        boolean result = false;
        // The framework's config_showNavigationBar resource is looked up by name, and an id of 0
        // means this build lacks it.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id > 0) {
            result = resources.getBoolean(id);
        } else { // Check for keys
            // The fallback reads the qemu.hw.mainkeys system property by reflection. "1" (hardware
            // keys) gives false, "0" gives true, and any other value leaves the result false.
            try {
                Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                String name = CommonUtils.castTo(systemPropertiesClass.getMethod("get", String.class)
                        .invoke(systemPropertiesClass, "qemu.hw.mainkeys"), String.class, true);
                if ("1".equals(name)) {
                    result = false;
                } else if ("0".equals(name)) {
                    result = true;
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            } catch (RuntimeException re) {
                // Runtime exceptions propagate, while checked reflection failures such as a
                // missing class or method are only logged and leave false.
                throw re;
            } catch (Exception e) {
                FastLogUtils.d("No NavigationBar.");
            }
        }
        return result;
    }

    public static void setFullScreen(Context context, boolean enable) {
        // Without a detected navigation bar the call does nothing in either direction.
        if (hasNavigationBar(context)) {
            Activity activity = getAppCompatActivity(context);
            if ((activity == null) && (context instanceof Activity)) {
                activity =  (Activity) context;
            }
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            View decor = window.getDecorView();
            int mask = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            int currentFlags = decor.getSystemUiVisibility();
            // Only the three immersive bits change. For example, disabling on a decor with
            // HIDE_NAVIGATION and LAYOUT_STABLE leaves only LAYOUT_STABLE.
            int newFlags = enable ? (currentFlags | mask) : (currentFlags & ~mask);
            decor.setSystemUiVisibility(newFlags);
        }
    }

    public static int dpToPx(Context context, float dpValue) {
        // The cast truncates toward zero: at density 1.5, 3 dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static String formatDuration(long milliseconds) {
        // Zero, negative values and anything of one day (86,400,000 ms) or more all show "00:00".
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Example: 3,725,000 ms is 3725 s, which gives 5 s, 2 min and 1 h, formatted as "1:02:05".
        // 65,000 ms has no hours and gives "01:05". Hours are not zero-padded.
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public static AppCompatActivity getAppCompatActivity(Context context) {
        if (context == null) {
            return null;
        }

        // Recurses through BaseContextWrapper base contexts only, so any other wrapper type ends
        // the search with null.
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof BaseContextWrapper) {
            return getAppCompatActivity(((BaseContextWrapper) context).getBaseContext());
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return null;
        }
    }

    public static Context getDisplayContext(Context context) {
        // A non-Activity context is unwrapped only under the RESTRICTION level; otherwise the
        // caller's context is returned unchanged.
        if (FastAppRegistry.RestrictionLevel.RESTRICTION == FastAppRegistry.getRestrictionLevel()) {
            if (context instanceof Activity) {
                return context;
            }
            return ViewInflater.unwrapContext(context);
        }
        return context;
    }

    /**
     * Get screen height
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Get screen width
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideActionBar(Context context, boolean keepWindowFlags) {
        // The support action bar is preferred. The platform action bar is tried only when no
        // AppCompatActivity is found and the context is itself an Activity.
        AppCompatActivity appCompatActivity = getAppCompatActivity(context);
        if (appCompatActivity == null) {
            if (context instanceof  Activity) {
                Activity activity =  (Activity) context;
                if (activity.getActionBar() != null) {
                    activity.getActionBar().hide();
                }
            }
        } else {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                // With the show/hide animation off, the bar disappears at once instead of
                // animating.
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }

        // Unless window flags are kept, FLAG_FULLSCREEN is set on the Activity found through any
        // ContextWrapper, which is a wider lookup than the one used for the bar.
        if (!keepWindowFlags) {
            Activity activity = findActivity(context);
            if (activity != null) {
                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                );
            }
        }
    }

    /**
     * Set fullscreen
     */
    public static void enterFullScreen(Context context) {
        setFullScreen(context, true);
    }

    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }

        // Recurses through each ContextWrapper's base context until an Activity appears; a
        // non-wrapper, non-Activity context ends with null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            FastLogUtils.d(TAG, "Other cases.");
            return null;
        }
    }

    public static void showActionBar(Context context, boolean keepWindowFlags) {
        // Mirrors hideActionBar with the same lookup order, but clears the window's
        // FLAG_FULLSCREEN instead of setting it unless keepWindowFlags is true.
        AppCompatActivity appCompatActivity = getAppCompatActivity(context);
        if (appCompatActivity == null) {
            if (context instanceof  Activity) {
                Activity activity =  (Activity) context;
                if (activity.getActionBar() != null) {
                    activity.getActionBar().show();
                }
            }
        } else {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.show();
            }
        }

        if (!keepWindowFlags) {
            Activity activity = findActivity(context);
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Exit Fullscreen
     */
    public static void exitFullScreen(Context context) {
        setFullScreen(context, false);
    }
}
