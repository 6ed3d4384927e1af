/*
 * Static helpers that ask the ActivityManager which process or task is in front, and register or
 * unregister broadcast receivers while skipping finished activities and logging failures instead
 * of throwing. Two process-wide flags, foreground and background, are plain statics that callers
 * set and read; nothing else in this class changes them. It also keeps a key part in shared
 * preferences, creating and saving one the first time it is asked for.
 */
package app.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import app.memory.util.ArrayUtils;
import app.memory.util.ListUtils;
import app.storage.BaseSharedPref;
import app.storage.SharedPreferencesWrapper;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.List;

public abstract class ActivityUtil {
    /**
     * Starts false and changes only through setBackground; no method here reads it apart from
     * getBackground.
     */
    private static boolean background;
    private static final String TAG = "ActivityUtil";
    private static boolean foreground = false;
    @Deprecated
    public static final String LEGACY_KEY = "KEY_PART_PLACEHOLDER";

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean getForeground() {
        return foreground;
    }

    public static boolean getBackground() {
        return background;
    }

    /**
     * True only when a running process has exactly the package name and importance 100, the value
     * of IMPORTANCE_FOREGROUND. A secondary process such as "pkg:remote" never matches because the
     * name comparison is exact.
     */
    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningtasklist = activityManager.getRunningAppProcesses();
        String packname = context.getPackageName();
        // getRunningAppProcesses can return null, which is read as not in the foreground.
        if (runningtasklist == null) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo info : runningtasklist) {
            if (info.processName.equals(packname) && info.importance == 100) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null context counts as finished, so callers such as registerSafely skip their work. A
     * context that is not an Activity never counts as finished.
     */
    public static boolean isActivityFinished(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                HiAppLogger.info2(TAG, "activity has bean finished, cannot instance:" + activity);
                return true;
            }
        }

        return false;
    }

    public static void setBackground(boolean background) {
        ActivityUtil.background = background;
    }

    public static boolean isBaseActivityOwnedByApp(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task in the returned list is examined, and only its base (root)
        // activity's package is compared with our own.
        List<ActivityManager.RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(1);

        if (!ListUtils.isEmpty(runningTaskList)) {
            ComponentName baseActivity = runningTaskList.get(0).baseActivity;
            String baseActivityPackageName = baseActivity.getPackageName();
            if (!TextUtils.isEmpty(baseActivityPackageName) && baseActivityPackageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTopActivityOwnedByApp(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Same single-task lookup as isBaseActivityOwnedByApp, but it compares the task's top
        // activity instead of its base activity.
        List<ActivityManager.RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(1);

        if (!ListUtils.isEmpty(runningTaskList)) {
            ComponentName topActivity = runningTaskList.get(0).topActivity;
            String topActivityPackageName = topActivity.getPackageName();
            if (!TextUtils.isEmpty(topActivityPackageName) && topActivityPackageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered. Catching it
     * means a second unregister call is only logged.
     */
    public static void unregisterSafely(Context context, BroadcastReceiver receiver) {
        if (receiver == null || context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            HiAppLogger.info2(TAG, "unregisterReceiver error:" + e.toString());
        }
    }

    /**
     * A null context is rejected through isActivityFinished, which returns true for null. So
     * nothing is registered for a null context or a finishing or destroyed Activity.
     */
    public static void registerSafely(Context context, IntentFilter filter, BroadcastReceiver receiver) {
        if (filter == null || receiver == null) {
            return;
        }
        if (ActivityUtil.isActivityFinished(context)) {
            return;
        }
        try {
            context.registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            HiAppLogger.info2(TAG, "registerReceiver error:" + e.toString());
        }
    }

    public static boolean isForegroundProcessIn(Context context, String[] processName) {
        if (null == context || ArrayUtils.isEmpty(processName)) {
            return false;
        }
        String appName = "";
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos == null) {
            return false;
        }
        // Only the first process in the list with foreground importance is used. Its name is then
        // looked up in processName with an exact match.
        for (ActivityManager.RunningAppProcessInfo runProc : procInfos) {
            if (runProc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                appName = runProc.processName;
                break;
            }
        }
        for (String curProc : processName) {
            if (curProc.equals(appName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the package of the top activity in the first returned task appears in pkgs.
     * An empty task list gives false.
     */
    public static boolean isTopPackageIn(Context context, String[] pkgs) {
        if (null == context || ArrayUtils.isEmpty(pkgs)) {
            return false;
        }
        boolean isIn = false;
        String topActivityPackageName = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(1);
        if (!ListUtils.isEmpty(runningTaskList)) {
            ComponentName topActivity = runningTaskList.get(0).topActivity;
            topActivityPackageName = topActivity.getPackageName();
            for (String pkg : pkgs) {
                if (pkg.equals(topActivityPackageName)) {
                    isIn = true;
                    break;
                }
            }
        }
        return isIn;
    }

    public static boolean isTopActivity(Activity activity) {
        if (activity == null) {
            HiAppLogger.warn2(TAG, "isTopActivity, activity is null");
            return false;
        }
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
        if (!ListUtils.isEmpty(taskInfoList)) {
            ComponentName componentName = taskInfoList.get(0).topActivity;
            // Compares fully qualified class names, so it is true only when this exact activity
            // class is on top of the first task.
            return componentName.getClassName().equals(activity.getClass().getName());
        }
        return false;
    }

    /**
     * Reads "part_2" from the "appgallery_base_key_2" preferences. When the value is missing or
     * empty, a new one is made and stored, so later calls return the same stored value.
     */
    public static String getOrCreateKeyPart() {
        BaseSharedPref sp = new SharedPreferencesWrapper("appgallery_base_key_2");
        String keyPart = sp.getString("part_2", null);
        if (TextUtils.isEmpty(keyPart)) {
            // generate 16 random bytes and persist them as the key part
            byte[] random = com.huawei.secure.android.common.util.b_2.a(16);
            keyPart = com.huawei.secure.android.common.util.c.a(random);
            sp.putString("part_2", keyPart);
        }
        return keyPart;
    }
}
