/*
 * Static helpers for fullscreen video. They find the hosting Activity through context wrappers,
 * toggle immersive system-UI flags, hide or show the action bar and the window fullscreen flag,
 * convert dp to pixels and format playback times. setImmersiveMode relies on hasNavigationBar and
 * findAppCompatActivity. enterFullscreen and exitFullscreen undo each other's changes.
 */
package com.huawei.fastapp.api.view.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

public class ViewUtils {

    private static final String TAG = "FAUtil";

    /**
     * 设置全屏
     *
     * @param context Context
     */
    public static void enableImmersiveMode(Context context) {
        setImmersiveMode(context, true);
    }

    /**
     * 设置系统全屏API
     *
     * @param context        context
     * @param isFullscreen   isFullscreen
     */
    public static void setImmersiveMode(Context context, boolean isFullscreen) {
        // The system UI flags below need API 16, so older versions return with no change. Devices
        // without a navigation bar and contexts with no AppCompatActivity also return unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        // 没有底部导航栏时不做处理
        if (!hasNavigationBar(context)) {
            return;
        }
        Activity activity = findAppCompatActivity(context);
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // OR and AND-NOT change only the three flags, keeping any other visibility bits already
        // set on the decor view.
        int visibility = decorView.getSystemUiVisibility();
        if (isFullscreen) {
            visibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            visibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            visibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            visibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * 获取屏幕宽度.
     *
     * @param context Context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度.
     *
     * @param context Context
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 使用context 找到AppCompatActivity
     *
     * @param context context
     * @return AppCompatActivity
     */
    public static AppCompatActivity findAppCompatActivity(Context context) {
        // Unwraps only androidx ContextThemeWrapper layers; any other wrapper, including a plain
        // ContextWrapper, ends the search with null. findActivity below unwraps any ContextWrapper
        // instead.
        if (context == null) {
            return null;
        }
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return findAppCompatActivity(((ContextThemeWrapper) context).getBaseContext());
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            return null;
        }
    }

    public static void enterFullscreen(Context context, boolean isRequestedOrientationSensorLandscape) {
        AppCompatActivity appCompatActivity = findAppCompatActivity(context);
        if (null != appCompatActivity) {
            // Turning off the show/hide animation makes the action bar disappear at once.
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.hide();
            }
        }

        // The window's FLAG_FULLSCREEN is set only when sensor landscape was not requested;
        // otherwise only the action bar changes.
        if (!isRequestedOrientationSensorLandscape) {
            Activity activity = findActivity(context);
            if (activity != null) {
                Window window = activity.getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public static Activity findActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        } else {
            FastAppLog.debug(TAG, "Other cases.");
            return null;
        }
    }

    /**
     * Reverses enterFullscreen. It shows the action bar at once and clears FLAG_FULLSCREEN under
     * the same sensor-landscape condition.
     */
    public static void exitFullscreen(Context context, boolean isRequestedOrientationSensorLandscape) {
        AppCompatActivity appCompatActivity = findAppCompatActivity(context);
        if (null != appCompatActivity) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setShowHideAnimationEnabled(false);
                actionBar.show();
            }
        }

        if (!isRequestedOrientationSensorLandscape) {
            Activity activity = findActivity(context);
            if (activity != null) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public static void disableImmersiveMode(Context context) {
        setImmersiveMode(context, false);
    }

    public static int dpToPx(Context activity, float dp) {
        // The cast truncates the float result instead of rounding it: at density 2.75, 10 dp gives
        // 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    /**
     * 获取是否有虚拟按键
     */
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // Reads the framework's config_showNavigationBar boolean. getIdentifier returns 0 when
        // that resource is absent, which falls through to the system property.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        } else {
            // 系统资源不存在时，读取系统属性 qemu.hw.mainkeys 判断
            try {
                Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getMethod("get", String.class);
                String navBarOverride =
                        IntentUtils.cast(getMethod.invoke(systemProperties, "qemu.hw.mainkeys"), String.class,
                                true);
                // A value of "0" gives true; "1" or any other value leaves the result false.
                if (!"1".equals(navBarOverride)) {
                    if ("0".equals(navBarOverride)) {
                        hasNavigationBar = true;
                    } else {
                        FastAppLog.debug(TAG, "Other cases.");
                    }
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                FastAppLog.debug("No NavigationBar.");
            }
        }
        return hasNavigationBar;
    }

    /**
     * 将毫秒时间格式化为格式为 HH:MM:SS 格式的时间串
     *
     * @param timeMs time period
     * @return HH:MM:SS
     */
    public static String formatDuration(long timeMs) {
        // Zero, negative values and a full day (86,400,000 ms) or more all return "00:00".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Division truncates to whole seconds. Example: 3,723,000 ms gives 3723 s, which is 1
        // hour, 2 minutes and 3 seconds, formatted as "1:02:03". 65,000 ms has no hours and
        // becomes "01:05".
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        // Digits follow the default locale, so some locales print non-ASCII numerals.
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
