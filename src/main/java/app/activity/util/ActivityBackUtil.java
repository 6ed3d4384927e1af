/*
 * Handles the back key for an activity opened from a notification by finishing it and bringing
 * this app forward again. handleBackKey reads two boolean extras and calls backToApp. backToApp
 * asks findRecentTask for this app's main task: findRecentTask scans recent tasks, skips the home
 * screen and lets createTaskInfo accept only a task of this package whose persistent id matches
 * the tracked main task. moveTaskOrStart then brings that task to the front or restarts it. If no
 * task is found, a market offer or the package launch intent is started instead. getMemoryClass
 * separately maps total device memory to a small level number.
 */
package app.activity.util;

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

import app.gamecenter.GameCenterTaskTracker;

import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.fastapp.DeviceUtil;

import java.util.List;

public abstract class ActivityBackUtil {

    private static final String TAG = "ActivityBackUtil";

    /**
     * Returns true only for the back key with a non-null activity and intent and the notification
     * flag set, so a true result means the key was consumed. Each extra is read in its own try
     * block, so a failed read is logged and leaves only that flag false.
     */
    public static boolean handleBackKey(int keyCode, KeyEvent event, Activity activity) {
        boolean isFromNotification = false;
        boolean isBackToMarket = false;
        if (KeyEvent.KEYCODE_BACK == keyCode && activity != null && activity.getIntent() != null) {
            try {
                isFromNotification = activity.getIntent().getBooleanExtra(
                        "activity_open_from_notification_flag", false);
            } catch (Exception e) {
                HiAppLogger.errorWithThrowable(TAG, "error!", e);
            }

            try {
                isBackToMarket = activity.getIntent().getBooleanExtra(
                        "activity_back_to_market_activity_flag", false);
            } catch (Exception e) {
                HiAppLogger.errorWithThrowable(TAG, "error!", e);
            }

            if (isFromNotification) {
                HiAppLogger.error("BaseActivity", "isFromNotification :"
                        + isFromNotification);
                activity.finish();
                backToApp(activity, isBackToMarket);
                return true;
            }
        }
        return false;
    }

    /**
     * 回到本应用已有的任务，找不到时重新启动应用。
     */
    private static void backToApp(Activity activity, boolean isBackToMarket) {
        // Package lookups and fallback launches use the SDK's context rather than the activity;
        // only the Launcher offer uses the activity.
        PackageManager pm = SdkContext.getInstance().getContext().getPackageManager();

        ActivityManager mgr = (ActivityManager) SdkContext.getInstance().getContext().
                getSystemService(Context.ACTIVITY_SERVICE);

        RecentTask td = findRecentTask(pm, mgr);
        if (td == null) {
            HiAppLogger.error(TAG, "TaskDescription td is null");
            // With no task found and the market flag set, only the "market.activity" offer is
            // tried. A failure there is logged, and the launch intent below is not attempted.
            if (isBackToMarket) {
                Offer offer = new Offer("market.activity", null);

                try{
                    Launcher.getLauncher().startActivity(activity,offer);
                }catch(Exception e){
                    HiAppLogger.info2(TAG, "startActivity error");
                }
                return;
            }
            // The launch intent is null when the package declares no launcher entry, and then
            // nothing is started.
            Intent intent = pm.getLaunchIntentForPackage(SdkContext
                    .getInstance().getContext().getPackageName());
            if(intent != null){
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
            }
            if (intent != null) {
                try{
                    SdkContext.getInstance().getContext().startActivity(intent);
                }catch(Exception e){
                    HiAppLogger.info2(TAG, "startActivity error");
                }
            }
        } else {
            moveTaskOrStart(mgr, td);
        }
    }

    /**
     * A non-negative taskId means the task is still running, so it is moved to the front with
     * MOVE_TASK_WITH_HOME. Otherwise, for example the -1 that recent tasks report for a task no
     * longer running, the stored base intent is relaunched in a new task placed above home, marked
     * as launched from history. Start failures are logged and not rethrown.
     */
    private static void moveTaskOrStart(ActivityManager mgr, RecentTask td){
        if (td.taskId >= 0) {
            HiAppLogger.error(TAG, "moveTaskToFront taskId:" + td.taskId);
            mgr.moveTaskToFront(td.taskId, ActivityManager.MOVE_TASK_WITH_HOME);
        } else {
            HiAppLogger.error(TAG, "taskId is 0,so startActivity");
            Intent intent = td.intent;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            try{
                SdkContext.getInstance().getContext().startActivity(intent);
            }catch(SecurityException e){
                HiAppLogger.errorWithThrowable(TAG, "startActivity error!!", e);
            }catch(ActivityNotFoundException e){
                HiAppLogger.errorWithThrowable(TAG, "startActivity error!!", e);
            }
        }
    }

    private static final int RECENT_TASKS_LIMIT = 20;
    /**
     * The query asks for one more entry than the limit, 21 recent tasks.
     */
    private static final int RECENT_TASKS_QUERY_LIMIT = RECENT_TASKS_LIMIT + 1;

    /**
     * Works on a copy of the intent, applies the original component when given, clears
     * RESET_TASK_IF_NEEDED and adds NEW_TASK before resolving it. Returns null unless the resolved
     * activity is in this package and persistentId equals GameCenterTaskTracker's main task id.
     * The returned RecentTask keeps the caller's uncopied intent.
     */
    private static RecentTask createTaskInfo(int id, int persistentId, Intent intent, ComponentName cn){
        Intent taskIntent = new Intent(intent);

        if (cn != null) {
            taskIntent.setComponent(cn);
        }
        PackageManager pm = SdkContext.getInstance().getContext().getPackageManager();
        taskIntent.setFlags((taskIntent.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        final ResolveInfo resolveInfo = pm.resolveActivity(taskIntent, 0);
        if (resolveInfo != null) {
            final ActivityInfo info = resolveInfo.activityInfo;
            final String packageName = info.packageName;
            final String sThisPackageName = SdkContext.getInstance().getContext().getPackageName();
            if (!packageName.equals(sThisPackageName)) {
                return null;
            } else {
                if(GameCenterTaskTracker.getMainTaskId() != persistentId){
                    return null;
                }
                return new RecentTask(id, persistentId, resolveInfo, intent, packageName);
            }
        }
        return null;
    }

    /**
     * Matches only when both package and class name equal the home activity. It resolves home
     * itself when given null. cn must be non-null whenever a home activity resolves.
     */
    private static boolean isLauncherActivity(PackageManager pm, ComponentName cn, ActivityInfo orgLauncherInfo) {
        boolean ret = false;
        if (orgLauncherInfo == null) {
            Intent intent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_HOME);
            orgLauncherInfo = intent.resolveActivityInfo(pm, 0);
        }
        if (orgLauncherInfo != null) {
            if (orgLauncherInfo.packageName.equals(cn.getPackageName())
                    && orgLauncherInfo.name.equals(cn.getClassName())) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Home is resolved once before the loop and reused for every entry. The first entry that
     * createTaskInfo accepts wins. Returns null when the list is null, when no entry matches, or
     * on SDK 11 and below as soon as a non-home entry is reached.
     */
    @SuppressLint("NewApi")
    private static RecentTask findRecentTask(PackageManager pm, ActivityManager mgr) {
        int numTasks = RECENT_TASKS_QUERY_LIMIT;
        List<ActivityManager.RecentTaskInfo> recentTasks = mgr.getRecentTasks(numTasks,
                ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        if (recentTasks == null) {
            return null;
        }
        final int numRecentTasks = recentTasks.size();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityInfo orgLauncherInfo = intent.resolveActivityInfo(pm, 0);
        // 跳过桌面任务，返回第一个属于本应用主任务的最近任务
        for (int i = 0; i < numRecentTasks; i++) {
            RecentTask td = null;
            final ActivityManager.RecentTaskInfo recentInfo = recentTasks.get(i);

            // The original component, when present, replaces the base intent's component, so the
            // home check sees the activity the task was actually started with.
            Intent taskIntent = new Intent(recentInfo.baseIntent);
            if (recentInfo.origActivity != null) {
                taskIntent.setComponent(recentInfo.origActivity);
            }
            ComponentName targetComponent = taskIntent.getComponent();
            if (isLauncherActivity(pm, targetComponent, orgLauncherInfo)) {
                continue;
            }


            if (Build.VERSION.SDK_INT <= 11) {
                return null; //老的版本上，不用查找到当前APK下的Activity，
            }
            td = createTaskInfo(recentInfo.id, recentInfo.persistentId, recentInfo.baseIntent,
                    recentInfo.origActivity);
            if (td != null) {
                return td;
            }

        }
        return null;
    }

    /**
     * Thresholds are checked in ascending order with inclusive bounds, and the first match wins.
     * For example, exactly 1 GB gives 10, 3 GB passes the 2 GB check and gives 18, and anything
     * above 4 GB also gives 18.
     */
    public static int getMemoryClass() {
            long maxMemory = DeviceUtil.getTotalMemory(SdkContext.getInstance().getContext());

            if (maxMemory <= MemoryThresholdBytes.THRESHOLD_512MB) {
                return MemoryLevelMb.LEVEL_6;
            }

            if (maxMemory <= MemoryThresholdBytes.THRESHOLD_1GB) {
                return MemoryLevelMb.LEVEL_10;
            }

            if (maxMemory <= MemoryThresholdBytes.THRESHOLD_1_5GB) {
                return MemoryLevelMb.LEVEL_12;
            }

            if (maxMemory <= MemoryThresholdBytes.THRESHOLD_2GB) {
                return MemoryLevelMb.LEVEL_15;
            }

            if (maxMemory <= MemoryThresholdBytes.THRESHOLD_4GB) {
                return MemoryLevelMb.LEVEL_18;
            }

            return MemoryLevelMb.LEVEL_18;
    }

    /**
     * 内存分级阈值（以字节为单位）
     */
    private interface MemoryThresholdBytes {
        /**
         * The long literal keeps the products out of int range: 4096L * 1024 * 1024 is
         * 4,294,967,296, which would overflow as int arithmetic.
         */
        long THRESHOLD_512MB = 512L * 1024 * 1024;
        long THRESHOLD_1GB = 1024L * 1024 * 1024;
        long THRESHOLD_1_5GB = 1536L * 1024 * 1024;
        long THRESHOLD_2GB = 2048L * 1024 * 1024;
        long THRESHOLD_4GB = 4096L * 1024 * 1024;
    }

    /**
     * 内存级别
     */
    private interface MemoryLevelMb {
        int LEVEL_6 = 6;
        int LEVEL_10 = 10;
        int LEVEL_12 = 12;
        int LEVEL_15 = 15;
        int LEVEL_18 = 18;
    }
}
