/*
 * Returns the user to this app's own task when the back key is pressed on an activity opened from
 * a notification, and maps device memory to a tier number. handleBackKey reads two flags from the
 * activity's intent, finishes the activity and calls returnToApp. returnToApp asks findRecentTask
 * for a recent task that is not the home screen and that buildTaskDescription resolves to this
 * app's package with GameCenterManager's default task id, and resumeTask brings that task forward.
 * Without a match it opens the market activity page or this app's launch intent. Every method is
 * static and gets its context from AppEnvironment.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.KeyEvent;

import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.service.common.protocol.AppActivityProtocol;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.List;

public abstract class ActivityBackUtil {

    private static final String TAG = "ActivityBackUtil";

    /*
     * try to query 21 recent tasks
     */
    private static final int RECENT_TASK_QUERY_COUNT = 21;

    private static final int RECENT_TASK_LIMIT = 20;

    /**
     * Tier values returned by getMemoryTier, rising with the memory band.
     */
    private interface MemoryTier {
        int TIER_LOW = 6;
        int TIER_LOW_MID = 10;
        int TIER_MID = 12;
        int TIER_HIGH_MID = 15;
        int TIER_HIGH = 18;
    }

    /**
     * Byte thresholds for the memory bands, each an inclusive upper bound; 1 << 29 is 536,870,912
     * and 3 * MEM_512_MB is 1,610,612,736.
     */
    private interface MemoryThreshold {
        long MEM_512_MB = 1 << 29;
        long MEM_1_GB = 1 << 30;
        long MEM_1_5_GB = 3 * MEM_512_MB;
        /**
         * Shifted as a long because 1 << 31 in int arithmetic wraps to a negative number.
         */
        long MEM_2_GB = 1L << 31;
        long MEM_4_GB = 1L << 32;
    }

    /**
     * Returns a target only when the task's intent, with its recorded component, resolves to an
     * activity in this app's package and the persistent id equals GameCenterManager's default task
     * id; otherwise returns null.
     */
    private static ResolveTarget buildTaskDescription(int taskId, int persistentId, Intent intent,
            ComponentName componentName) {
        // Works on a copy so the component and flag changes below do not touch the caller's
        // intent.
        Intent subIntent = new Intent(intent);

        if (componentName != null) {
            subIntent.setComponent(componentName);
        }
        PackageManager pm =
                AppEnvironment.getInstance().getContext().getPackageManager();

        int flags = subIntent.getFlags();
        // Before resolving, RESET_TASK_IF_NEEDED is cleared and NEW_TASK is added; every other
        // flag of the copy is kept.
        flags = (flags & (~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED))
                | Intent.FLAG_ACTIVITY_NEW_TASK;
        subIntent.setFlags(flags);

        ResolveInfo info = pm.resolveActivity(subIntent, 0);
        if (null != info) {
            ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.packageName;
            if (packageName.equals(
                    AppEnvironment.getInstance().getContext().getPackageName())
                    && GameCenterManager.getDefaultTaskId() == persistentId) {
                // The target is built from the intent passed in, not from the flag-adjusted copy.
                return new ResolveTarget(taskId, persistentId, info, intent, packageName);
            }

        }
        return null;
    }

    /**
     * Maps the device's total memory to a tier value.
     *
     * @return tier value for the device's memory size
     */
    public static int getMemoryTier() {
        long totalMemory = DeviceUtil.getTotalMemory(AppEnvironment.getInstance().getContext());
        // Example: a total of 1,288,490,188 fails the 512 MB and 1 GB checks, passes the 1.5 GB
        // check and yields TIER_MID, 12; anything above 2,147,483,648 yields TIER_HIGH, 18.
        if (totalMemory <= MemoryThreshold.MEM_512_MB) {
            return MemoryTier.TIER_LOW;
        } else if (totalMemory <= MemoryThreshold.MEM_1_GB) {
            return MemoryTier.TIER_LOW_MID;
        } else if (totalMemory <= MemoryThreshold.MEM_1_5_GB) {
            return MemoryTier.TIER_MID;
        } else if (totalMemory <= MemoryThreshold.MEM_2_GB) {
            return MemoryTier.TIER_HIGH_MID;
        } else {
            return MemoryTier.TIER_HIGH;
        }
    }

    @SuppressLint("NewApi")
    private static ResolveTarget findRecentTask(PackageManager pm, ActivityManager am) {
        // Asks for at most 21 recent tasks, most recent first, leaving out tasks that cannot be
        // started; a null list means no target.
        List<ActivityManager.RecentTaskInfo> recentTasks =
                am.getRecentTasks(RECENT_TASK_QUERY_COUNT, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (null == recentTasks) {
            return null;
        }
        int size = recentTasks.size();

        // The home activity is resolved once here and passed to isSameActivity for every task; it
        // may be null when nothing handles the home intent.
        ActivityInfo homeActivityInfo = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .resolveActivityInfo(pm, 0);
        for (int i = 0; i < size; i++) {
            ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);
            Intent intent = new Intent(recentInfo.baseIntent);
            if (recentInfo.origActivity != null) {
                intent.setComponent(recentInfo.origActivity);
            }
            if (!isSameActivity(pm, intent.getComponent(), homeActivityInfo)) {
                // On HONEYCOMB or older the search ends with null at the first task that is not
                // the home screen.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
                    return null;
                } else {
                    // Tasks are checked in list order, and the first one that buildTaskDescription
                    // accepts is returned.
                    ResolveTarget td = buildTaskDescription(recentInfo.id, recentInfo.persistentId,
                            recentInfo.baseIntent, recentInfo.origActivity);
                    if (td != null) {
                        return td;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Opens the market activity page through the Launcher with default page number 0 and the
     * from-back flag set; a null activity is only logged.
     */
    public static void goBackMarketActivity(Activity activity) {
        if (activity == null) {
            AppLogger.verboseLog(TAG, "goBackMarketActivity activity is null");
            return;
        }
        AppActivityProtocol.Request request = new AppActivityProtocol.Request();
        request.setDefaultPageNum(0);
        request.setFromBack(true);
        AppActivityProtocol protocol = new AppActivityProtocol();
        protocol.setRequest(request);

        Offer offer =
                new Offer("market.activity", protocol);
        Launcher.getLauncher().startActivity(activity, offer);
    }

    /**
     * When findRecentTask finds a matching task, resumeTask brings it back. Otherwise
     * backToMarketActivity chooses between opening the market activity page with no protocol and
     * launching this app from its launcher intent. Start failures are logged, not thrown.
     */
    private static void returnToApp(Activity activity, boolean backToMarketActivity) {
        PackageManager pm =
                AppEnvironment.getInstance().getContext().getPackageManager();
        ActivityManager am = (ActivityManager) AppEnvironment.getInstance()
                .getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ResolveTarget td = findRecentTask(pm, am);
        if (td == null) {
            AppLogger.traceLog(TAG, "TaskDescription td is null");
            if (backToMarketActivity) {
                Offer offer = new Offer("market.activity", null);
                try {
                    Launcher.getLauncher().startActivity(activity, offer);
                } catch (Exception e) {
                    AppLogger.verboseLog(TAG, "startActivity error");
                }
            } else {
                // Null when the package has no launcher activity, in which case nothing is
                // started.
                Intent tmpIntent = pm.getLaunchIntentForPackage(
                        AppEnvironment.getInstance().getContext().getPackageName());

                if (null != tmpIntent) {
                    tmpIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }

                try {
                    if (null != tmpIntent) {
                        AppEnvironment.getInstance()
                                .getContext()
                                .startActivity(tmpIntent);
                    }
                } catch (Exception e) {
                    AppLogger.verboseLog(TAG, "startActivity error");
                }
            }
        } else {
            resumeTask(am, td);
        }
    }

    /**
     * True only when the component's package and class both equal those of the home activity;
     * false when no home activity resolves.
     */
    private static boolean isSameActivity(PackageManager pm, ComponentName componentName,
            ActivityInfo homeInfo) {
        if (homeInfo == null) {
            homeInfo = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                    .resolveActivityInfo(pm, 0);
        }

        if (null != homeInfo && homeInfo.packageName.equals(componentName.getPackageName())
                && homeInfo.name.equals(componentName.getClassName())) {
            return true;
        }

        return false;
    }

    /**
     * Consumes only the back key on an activity whose intent has
     * activity_open_from_notification_flag set to true. In that case the activity is finished,
     * returnToApp runs with activity_back_to_market_activity_flag, and the method returns true.
     * Every other case returns false so the caller handles the key itself.
     */
    public static boolean handleBackKey(int keyCode, KeyEvent event, Activity activity) {
        if (KeyEvent.KEYCODE_BACK == keyCode && activity != null && activity.getIntent() != null) {
            boolean isFromNotification = false;
            // Each extra is read in its own try block, so a failure reading one leaves only that
            // flag false.
            try {
                Intent intent = activity.getIntent();
                SafeIntent safeIntent = new SafeIntent(intent);
                isFromNotification = safeIntent.getBooleanExtra("activity_open_from_notification_flag", false);
            } catch (Exception e) {
                AppLogger.warnLog(TAG, "error: " + e.toString());
            }

            boolean isBackToMarketActivity = false;
            try {
                isBackToMarketActivity = activity.getIntent().getBooleanExtra("activity_back_to_market_activity_flag",
                        false);
            } catch (Exception e) {
                AppLogger.warnLog(TAG, "error: " + e.toString());
            }

            if (isFromNotification) {
                AppLogger.traceLog("BaseActivity", "isFromNotification :" + isFromNotification);
                activity.finish();
                returnToApp(activity, isBackToMarketActivity);
                return true;
            }
        }
        return false;
    }

    /**
     * A non-negative id is brought to the front with MOVE_TASK_WITH_HOME, which places the home
     * task behind it; otherwise the target's intent is started again from the application context.
     */
    private static void resumeTask(ActivityManager am, ResolveTarget td) {
        if (td.id >= 0) {
            AppLogger.traceLog(TAG, "moveTaskToFront taskId:" + td.id);
            am.moveTaskToFront(td.id, ActivityManager.MOVE_TASK_WITH_HOME);
        } else {
            AppLogger.traceLog(TAG, "taskId is 0,so startActivity");
            Intent intent = td.intent;
            // addFlags changes the target's intent itself. NEW_TASK is required because the start
            // comes from the application context rather than from an activity, and TASK_ON_HOME
            // puts home behind the new task.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                            | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            try {
                AppEnvironment.getInstance()
                        .getContext()
                        .startActivity(intent);
            } catch (SecurityException e) {
                AppLogger.warnLog(TAG, "startActivity error: " + e.toString());
            } catch (ActivityNotFoundException e) {
                AppLogger.warnLog(TAG, "startActivity error: " + e.toString());
            }
        }
    }
}
