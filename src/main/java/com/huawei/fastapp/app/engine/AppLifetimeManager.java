/*
 * Keeps, in each process that calls register, a map from package name to the process that runs
 * that app. The processes keep these maps in step by sending and receiving broadcasts. The notify
 * methods and closeAllApps send an ACTION_APP_LIFETIME intent carrying a status code. The receiver
 * set up in register applies that code to the local map, and for a started or restarted status it
 * also opens a dialog or a launch task. Readers such as getProcess and isAppRunning only see
 * entries that arrived through the receiver. So register must run in a process before that
 * process's queries reflect any app.
 */
package com.huawei.fastapp.app.engine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.fastapp.app.dialog.DialogHelper;
import com.huawei.fastapp.app.processManager.LaunchActivityTask;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 跨进程的管理单例，只保存App的生命周期信息
 * 进程之间通过广播通信
 */
public class AppLifetimeManager {
    private static final String TAG = "AppLifetimeManager";

    private static AppLifetimeManager INSTANCE = new AppLifetimeManager();

    private static final String ACTION_APP_LIFETIME = "com.huawei.fastapp.intent.APP_LIFETIME";
    /**
     * These codes travel in the "appLifetime" extra, so sender and receiver must agree on them. A
     * missing extra reads as -1 and falls through to the last branch.
     */
    private static final int STATUS_STARTED = 1;
    private static final int STATUS_DESTROYED = 2;
    private static final int STATUS_RESTARTED = 3;
    private static final int STATUS_CLOSED_ALL = 4;
    private static final int RESTART_DELAY_MS = 1000;

    /**
     * The lock for every read and write. The receiver writes to it on its delivery thread while
     * other threads may query it.
     */
    private final Map<String, AppEntry> apps = new HashMap<>();

    private AppLifetimeManager() {
    }

    public static AppLifetimeManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取包名对应的进程
     */
    public String getProcess(String packageName) {
        // Returns null both for an unknown package and for an entry recorded with a null process
        // extra.
        synchronized (apps) {
            AppEntry appEntry = apps.get(packageName);
            return appEntry != null ? appEntry.getProcessName() : null;
        }
    }

    /**
     * 必须具有对应权限的才能收到
     */
    public void register(Application application) {
        // The permission is the app's own package name plus PERMISSION_SUFFIX, the same string the
        // notify methods pass when sending. A sender without that permission is not delivered
        // here. Because the scheduler is null, onReceive runs on the process's main thread.
        application.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Both the trust check and the action check must pass, or the intent is ignored.
                if (intent != null && IntentUtils.isTrustedIntent(intent)) {
                    if (ACTION_APP_LIFETIME.equals(intent.getAction())) {
                        int status = intent.getIntExtra("appLifetime", -1);
                        String packageName = intent.getStringExtra("packageName");

                        FastAppLog.debug(TAG, "receive lifetime status" + packageName + "   status:" + status);
                        // A started status records or overwrites the entry for that package. It
                        // then calls launchApp in every process that receives it, including the
                        // sender's own if it is registered.
                        if (status == STATUS_STARTED) {
                            String processName = intent.getStringExtra("process");
                            AppEntry entry = new AppEntry(packageName, processName);
                            synchronized (apps) {
                                apps.put(packageName, entry);
                            }

                            // appId and source are not stored. They only pass through to the
                            // dialog.
                            String appId = intent.getStringExtra("appId");
                            String source = intent.getStringExtra("source");
                            launchApp(context, packageName, appId, source);
                        } else if (status == STATUS_DESTROYED) {
                            synchronized (apps) {
                                apps.remove(packageName);
                            }

                        } else if (status == STATUS_RESTARTED) {
                            // The one-second sleep blocks the receiving thread before the relaunch
                            // is queued. An interruption is logged and the launch still goes
                            // ahead.
                            FastAppLog.debug(TAG, "gameRestart " + packageName + " onReceive ");
                            try {
                                Thread.sleep(RESTART_DELAY_MS);
                            } catch (Exception e) {
                                FastAppLog.error(TAG, "gameRestart thread sleep interrupted.");
                            }

                            FastAppLog.debug(TAG, "gameRestart begin");
                            Intent notifyIntent = new Intent();
                            String source = intent.getStringExtra("source");
                            notifyIntent.putExtra("rpk_load_package", packageName);
                            notifyIntent.putExtra("rpk_load_source", source);
                            // The restart path builds its launch intent from packageName and
                            // source alone. The cache type is fixed at 1.
                            notifyIntent.putExtra("rpk_launch_cachetype", 1);
                            new LaunchActivityTask(context).execute(notifyIntent);
                        } else if(status == STATUS_CLOSED_ALL){
                            // closeAllApps sends no packageName, so this branch empties the whole
                            // map without reading one.
                            synchronized (apps) {
                                apps.clear();
                            }
                        } else {
                            FastAppLog.debug(TAG, "Other cases.");
                        }
                    }
                }
            }
        }, new IntentFilter(ACTION_APP_LIFETIME), application.getPackageName() + PermissionConstants.PERMISSION_SUFFIX, null);

    }

    /**
     * 通过发送广播（必须具有对应权限的才能收到）的方式通知App启动
     */
    public void notifyAppStarted(Context context, String packageName, String processName, String appId, String source) {
        // The process name travels in the "process" extra, and every receiver stores it as that
        // package's entry.
        FastAppLog.debug(TAG, "appStarted " + packageName + "  appId: " + appId + "  source: " + source);
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appId", appId);
        intent.putExtra("source", source);
        intent.putExtra("process", processName);
        intent.putExtra("appLifetime", STATUS_STARTED);
        String permissionPrefix = context.getPackageName() + PermissionConstants.PERMISSION_SUFFIX;
        context.getApplicationContext().sendBroadcast(intent, permissionPrefix);
    }

    public void notifyGameRestart(Context context, String packageName, String source) {
        FastAppLog.debug(TAG, "gameRestart " + packageName + " source " + source);
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        // No map entry changes for a restart. The receiver only waits and then relaunches the
        // package.
        intent.putExtra("appLifetime", STATUS_RESTARTED);
        intent.putExtra("source", source);

        String permissionPrefix = context.getPackageName() + PermissionConstants.PERMISSION_SUFFIX;
        context.getApplicationContext().sendBroadcast(intent, permissionPrefix);
    }

    public void notifyAppDestroyed(Context context, String packageName) {
        FastAppLog.debug(TAG, "appDestroyed " + packageName);
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        // Receivers remove only the key that matches packageName. An unknown package leaves the
        // map unchanged.
        intent.putExtra("appLifetime", STATUS_DESTROYED);
        String permissionPrefix = context.getPackageName() + PermissionConstants.PERMISSION_SUFFIX;
        context.getApplicationContext().sendBroadcast(intent, permissionPrefix);
    }

    public boolean isAppRunning(String packageName) {
        synchronized (apps) {
            // Answers only from this process's map, so it turns true only after this process has
            // received the started broadcast.
            return apps.containsKey(packageName);
        }
    }

    //通知所有进程清空应用记录
    public void closeAllApps(Context context) {
        FastAppLog.debug(TAG, "close all apps");
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("appLifetime", STATUS_CLOSED_ALL);
        String permissionPrefix = context.getPackageName() + PermissionConstants.PERMISSION_SUFFIX;
        context.getApplicationContext().sendBroadcast(intent, permissionPrefix);
    }


    /**
     * Opening the app here means showing a dialog with the package, appId and source. It does not
     * start an activity directly.
     */
    private void launchApp(Context context, String packageName, String appId, String source) {

        DialogHelper.showDialogWithText(context, packageName, appId, source);

    }

    /**
     * Only getProcessName is read in this class. The setters and getPackageName are not called
     * here.
     */
    private static final class AppEntry {
        private String packageName;
        private String processName;

        public AppEntry(String packageName, String processName) {
            this.packageName = packageName;
            this.processName = processName;
        }

        public String getProcessName() {
            return processName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
