/*
 * Static helpers around activity and process state. They unwrap a Context to its Activity, ask
 * ActivityManager whether this app or a listed package is on top or in the foreground, request an
 * orientation by device type, and register or unregister broadcast receivers with failures logged.
 * The class also keeps four process-wide device flags with plain setters and getters, and a set of
 * activity class names that addIgnoredActivity fills and applyOrientation reads. Separately, it
 * keeps a per-install random string in secure preferences. Every task-based check reads only the
 * first entry returned by getRunningTasks(1).
 */
package com.huawei.fastapp;

import app.storage.BaseSharedPref;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;

import java.util.HashSet;
import java.util.List;

public abstract class ActivityStateUtils {
    @Deprecated
    public static final String LEGACY_VALUE = "3Lj*8";

    private static final String LOG_TAG = "ActivityUtil";

    /**
     * These are plain static flags that stay false until their setters run; nothing in this class
     * derives them from the device.
     */
    private static boolean foldableFlag = false;

    private static boolean padFlag = false;

    private static boolean fullScreenFlag = false;

    private static boolean orientationLockFlag = false;

    private static final String HMS_PACKAGE_PREFIX = "com.huawei.hms";

    /**
     * 屏蔽锁定的ignore列表，用于特殊窗口适配
     */
    private static HashSet<String> ignoredActivities = new HashSet<>();

    /**
     * 添加需要忽略屏蔽锁定的窗口
     */
    public static void addIgnoredActivity(String className) {
        // Names are later compared with activity.getClass().getName(), so they must be fully
        // qualified; adding a name twice has no extra effect, and nothing here removes names.
        ignoredActivities.add(className);
    }

    /**
     * 给定Context从其中获取Activity引用
     */
    public static Activity getActivity(Context context) {
        // Walks the ContextWrapper chain through getBaseContext until an Activity is found. A
        // chain that ends in a context that is neither a wrapper nor an Activity, such as behind
        // an Application, yields null.
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static String getStoredKeyPart() {
        // The value is created once: a missing or empty entry gets a 16-character random string
        // that is written back, so every later call reads the same string from storage.
        BaseSharedPref keysPreference = new SecurePreferences("appgallery_base_key_2");
        String keyStr = keysPreference.getString("part_2", null);
        if (TextUtils.isEmpty(keyStr)) {
            keyStr = CryptoUtils.randomString(16);
            keysPreference.putString("part_2", keyStr);
        }
        return keyStr;
    }

    public static boolean getFoldableFlag() {
        return foldableFlag;
    }

    public static boolean isActivityFinished(Context context) {
        // A null context counts as finished, while a context with no Activity behind it counts as
        // not finished.
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            AppLogger.verboseLog(LOG_TAG, "activity has bean finished, cannot instance:" + activity);
            return true;
        }
        return false;
    }

    public static boolean getPadFlag() {
        return padFlag;
    }

    /**
     * 检查目标App或者Context 是否位于Top
     *
     * @param context Context上下文
     * @return 是/否
     */
    public static boolean isAppOnTop(Context context) {
        if (context == null) {
            return false;
        }
        String currApp = context.getPackageName();
        ActivityManager am = ActivityStateUtils.getActivityManager(context);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        // Only the first running task is inspected; a null or empty task list gives false.
        if (!ListUtils.isEmpty(taskInfos)) {
            String firstApp = taskInfos.get(0).topActivity.getPackageName();
            return !TextUtils.isEmpty(firstApp) && firstApp.equals(currApp);
        }
        return false;
    }

    public static boolean isTopPackageIn(Context context, String[] packageNames) {
        if (context == null || ArrayUtils.isEmpty(packageNames)) {
            return false;
        }
        ActivityManager am = ActivityStateUtils.getActivityManager(context);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (!ListUtils.isEmpty(taskInfos)) {
            String topPackage = taskInfos.get(0).topActivity.getPackageName();
            for (String packageName : packageNames) {
                if (packageName.equals(topPackage)) {
                    return true;
                }
            }
            // The launcher being on top also counts as a match, even when its package is not in
            // packageNames.
            String launcher = LauncherUtils.getLauncherPackageName(context);
            if (launcher.equals(topPackage)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPhone() {
        boolean pad = DeviceInfoUtil.isPad();
        boolean foldableFullScreen = DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode();
        // 'Phone' is neither pad nor foldable-full-screen device
        return !pad && !foldableFullScreen;
    }

    public static boolean getFullScreenFlag() {
        return fullScreenFlag;
    }

    /**
     * 检查目标App或者Context 是否是启动App
     *
     * @param context Context上下文
     * @return 是/否
     */
    public static boolean isAppAtBase(Context context) {
        if (context == null) {
            return false;
        }
        String currApp = context.getPackageName();
        ActivityManager am = ActivityStateUtils.getActivityManager(context);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (!ListUtils.isEmpty(taskInfos)) {
            String firstApp = taskInfos.get(0).baseActivity.getPackageName();
            return !TextUtils.isEmpty(firstApp) && firstApp.equals(currApp);
        }
        return false;
    }

    public static boolean isAppForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = ActivityStateUtils.getActivityManager(context);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
            // Only a process whose name equals the package name counts, so a secondary process
            // named with a colon suffix after the package does not.
            if (info.processName.equals(context.getPackageName())
                && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isForegroundProcessIn(Context context, String[] packageNames) {
        if (context == null || ArrayUtils.isEmpty(packageNames)) {
            return false;
        }
        ActivityManager am = ActivityStateUtils.getActivityManager(context);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        String topProcessName = "";
        for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
            // Takes the first foreground process in list order. If no process is in the
            // foreground, topProcessName stays empty, which no non-empty package name matches.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                topProcessName = info.processName;
                break;
            }
        }
        for (String packageName : packageNames) {
            if (packageName.equals(topProcessName)) {
                return true;
            }
        }
        // A foreground launcher process also returns true, whatever packageNames holds.
        String launcher = LauncherUtils.getLauncherPackageName(context);
        if (topProcessName.equals(launcher)) {
            return true;
        }
        return false;
    }

    public static boolean getOrientationLockFlag() {
        return orientationLockFlag;
    }

    public static boolean isTopActivity(Activity activity) {
        if (activity == null) {
            AppLogger.warnLog(LOG_TAG, "isTopActivity, activity is null");
            return false;
        }
        ActivityManager mActivityManager = ActivityStateUtils.getActivityManager(activity);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        if (!ListUtils.isEmpty(rti)) {
            ComponentName topAcitvity = rti.get(0).topActivity;
            // Only class names are compared, so any instance of the same Activity class on top of
            // the first task counts, not just this one.
            return topAcitvity.getClassName().equals(activity.getClass().getName());
        }
        return false;
    }

    public static void lockPortrait(Activity activity) {
        // Passes checkIgnored as true, so activities added through addIgnoredActivity keep their
        // orientation.
        applyOrientation(activity, true);
    }

    /**
     * 根据机型/PAD设置窗口方向
     */
    public static void applyOrientation(Activity activity, boolean checkIgnored) {
        if (activity == null) {
            return;
        }
        // The ignore list is checked only when checkIgnored is true. Activities whose class name
        // starts with the HMS prefix are skipped in every case.
        if (checkIgnored && ignoredActivities.contains(activity.getClass().getName())) {
            return;
        }
        if (activity.getClass().getName().startsWith(HMS_PACKAGE_PREFIX)) {
            return;
        }
        try {
            // Portrait is requested only when isPhone holds, that is, when the device is neither a
            // pad nor a foldable in full-screen mode.
            if (ActivityStateUtils.isPhone()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // PAD锁定随系统设置
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } catch (Exception ex) {
            // setRequestedOrientation方法只能对全屏显示Activity生效
            AppLogger.warnLog(LOG_TAG, "Only fullscreen activities can request orientation");
        }
    }

    public static void registerReceiverSafely(Context context, IntentFilter intentFilter, BroadcastReceiver receiver) {
        if (intentFilter == null || receiver == null) {
            return;
        }
        // This also rejects a null context, since isActivityFinished returns true for null; a
        // non-Activity context such as the application context is still registered.
        if (isActivityFinished(context)) {
            return;
        }

        try {
            // Only IllegalArgumentException is caught and logged; any other exception reaches the
            // caller.
            context.registerReceiver(receiver, intentFilter);
        } catch (IllegalArgumentException e) {
            AppLogger.verboseLog(LOG_TAG, "registerReceiver error:" + e.toString());
        }
    }

    public static void setFoldableFlag(boolean foldableFlag) {
        ActivityStateUtils.foldableFlag = foldableFlag;
    }

    public static void setPadFlag(boolean padFlag) {
        ActivityStateUtils.padFlag = padFlag;
    }

    public static void setFullScreenFlag(boolean fullScreenFlag) {
        ActivityStateUtils.fullScreenFlag = fullScreenFlag;
    }

    public static void setOrientationLockFlag(boolean orientationLockFlag) {
        ActivityStateUtils.orientationLockFlag = orientationLockFlag;
    }

    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if (receiver == null || context == null) {
            return;
        }

        try {
            // Unregistering a receiver that is not registered raises IllegalArgumentException,
            // which is logged here instead of thrown.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            AppLogger.verboseLog(LOG_TAG, "unregisterReceiver error:" + e.toString());
        }

    }

}
