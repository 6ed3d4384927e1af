/*
 * Tracks which quick-app packages are running by passing lifecycle events through one broadcast
 * action. The notify methods broadcast started, destroyed, game-restart and close-all events. The
 * receiver installed by registerLifetimeListener turns those events into changes to appRecords,
 * statistics reports, a shortcut check or a relaunch. The lookup methods read appRecords under its
 * own lock, so they only reflect events received after registerLifetimeListener ran in this
 * process. Sender and receiver must agree on the intent extra keys and the STATUS_ values, so
 * change them together.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.fastapp.app.bi.OpenRpkReporter;
import com.huawei.fastapp.app.bi.OpenRpkStoreReporter;
import com.huawei.fastapp.app.cachemanager.CacheManager;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.AppEventListener;

import java.util.HashMap;
import java.util.Map;

/**
* App lifetime manager class
*
*/
public class AppLifetimeManager {
    private static AppLifetimeManager INSTANCE = new AppLifetimeManager();
    private static final String TAG = "AppLifetimeManager";

    private static final String ACTION_APP_LIFETIME = "com.huawei.fastapp.intent.APP_LIFETIME";
    /**
     * Running apps keyed by package name. Every read and write here synchronizes on the map
     * itself, and only the broadcast receiver adds entries, not the notify methods.
     */
    private final Map<String, AppRecord> appRecords = new HashMap<String, AppRecord>();

    private AppLifetimeManager() {
    }

    public static AppLifetimeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called for each STARTED event the receiver handles, and sends the open event to both
     * reporters. appId and source are null when the broadcast lacked those extras.
     */
    private void reportStatistics(Context context, String packageName, String appId, String source) {
        OpenRpkReporter.getInstance().reportOpenRpkBI(context, packageName, appId, source);
        OpenRpkStoreReporter.getInstance().reportOpenRpkStore(context, packageName, source);
    }

    /**
     * Calls the configured AppEventListener directly first, then broadcasts DESTROYED so the
     * receiver can drop the app's record.
     */
    public void notifyAppDestroyed(Context context, String packageName) {
        AppEventListener appEventListener = QuickAppManager.getInstance().getConfig().getAppEventListener();
        if (appEventListener != null) {
            appEventListener.onAppClosed(context, packageName);
        }
        FastLogUtils.d(TAG, "appDestroyed " + packageName);
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appLifetime", STATUS_DESTROYED);
        // Receivers must hold this permission to get the broadcast; registerLifetimeListener
        // requires senders to hold the same name.
        String sender = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, sender);
    }

    /**
     * True only between a received STARTED event and the matching DESTROYED or CLOSE_ALL. A notify
     * call does not change this at once, because broadcasts are delivered asynchronously.
     */
    public boolean isAppRunning(String packageName) {
        synchronized (appRecords) {
            return appRecords.containsKey(packageName);
        }
    }

    /**
     * The receiver uses the process extra as the record's process name and passes appId and source
     * on to the open-statistics reporters.
     */
    public void notifyAppStarted(Context context, String packageName, String processName, String appId, String source) {
        FastLogUtils.d(TAG, "appStarted " + packageName + "  appId: " + appId + "  source: " + source);
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appId", appId);
        intent.putExtra("source", source);
        intent.putExtra("process", processName);
        intent.putExtra("appLifetime", STATUS_STARTED);
        String sender = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, sender);
    }

    /**
     * Carries no package name; the receiver clears every record in response.
     */
    public void notifyCloseAllApps(Context context) {
        FastLogUtils.d(TAG, "close all apps");
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("appLifetime", STATUS_CLOSE_ALL);
        String sender = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, sender);
    }

    /**
     * The receiver waits RESTART_DELAY_MS and then relaunches packageName with these source
     * extras, copied under rpk_load_ keys.
     */
    public void notifyGameRestart(Context context, String packageName, String source, String deeplinkOpenSrc, String srcQuickAppPackageName) {
        FastLogUtils.d(TAG, "gameRestart " + packageName + " source " + source
                + " ;deeplinkOpenSrc " + deeplinkOpenSrc
                + " ;srcQuickAppPkgName " + srcQuickAppPackageName);
        Intent intent = new Intent(ACTION_APP_LIFETIME);
        intent.putExtra("packageName", packageName);
        intent.putExtra("appLifetime", STATUS_GAME_RESTART);
        intent.putExtra("deeplinkOpenSrc", deeplinkOpenSrc);
        intent.putExtra("source", source);
        intent.putExtra("srcQuickAppPackageName", srcQuickAppPackageName);
        String sender = context.getPackageName() + ".permissions.COMMON_REC_BROADCAST";
        context.getApplicationContext().sendBroadcast(intent, sender);
    }

    /**
     * Linear scan that returns the key of the first record whose process name equals processName,
     * or null when none matches. If several packages share a process, HashMap iteration order
     * decides which one is returned.
     */
    public String getPackageNameByProcess(String processName) {
        synchronized (appRecords) {
            String packageName = null;
            for (Map.Entry<String, AppRecord> item : appRecords.entrySet()) {
                AppRecord record = item.getValue();
                if (record != null && record.getProcessName().equals(processName)) {
                    packageName = item.getKey();
                    break;
                }
            }
            return packageName;
        }
    }

    /**
     * Returns null both when the package has no record and when its record was stored with no
     * process extra.
     */
    public String getProcessName(String packageName) {
        synchronized (appRecords) {
            String processName = null;
            AppRecord record = appRecords.get(packageName);
            if (record != null) {
                processName = record.getProcessName();
            }
            return processName;
        }
    }

    /**
     * Installs the receiver that makes every update to appRecords. Each call registers another
     * receiver, so repeated calls make each event get handled once per registration.
     */
    public void registerLifetimeListener(Application app) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores intents that carry another action or that CommonUtils.hasParseException
                // flags.
                if (intent != null && !CommonUtils.hasParseException(intent) && ACTION_APP_LIFETIME.equals(intent.getAction())) {
                    // A missing status reads as -1, which matches no STATUS_ value and falls
                    // through to the final branch.
                    int appLifetime = intent.getIntExtra("appLifetime", -1);
                    String packageName = intent.getStringExtra("packageName");
                    FastLogUtils.d(TAG, "receive lifetime status" + packageName + "   status:" + appLifetime);
                    if (appLifetime == STATUS_STARTED) {
                        String process = intent.getStringExtra("process");
                        // A repeated STARTED for the same package overwrites its record, so the
                        // latest process name wins.
                        AppRecord record = new AppRecord(packageName, process);
                        synchronized (appRecords) {
                            appRecords.put(packageName, record);
                        }
                        // report statistics for opening rpk
                        String appId = intent.getStringExtra("appId");
                        String source = intent.getStringExtra("source");
                        reportStatistics(context, packageName, appId, source);
                    } else if (appLifetime == STATUS_DESTROYED) {
                        synchronized (appRecords) {
                            appRecords.remove(packageName);
                        }
                        // After the removal, shortcuts are checked asynchronously only when
                        // CacheManager reports that a check is needed.
                        boolean cacheFlag = CacheManager.shouldCheckShortcut(context);
                        if (cacheFlag) {
                            ShortcutUtil.checkShortcutsAsync(context);
                        }
                    } else if (appLifetime == STATUS_GAME_RESTART) {
                        FastLogUtils.iF(TAG, "GAME_UPDATE_FORCE gameRestart onReceive");
                        FastLogUtils.d(TAG, "gameRestart " + packageName + " onReceive ");
                        try {
                            // Pauses the receiving thread for RESTART_DELAY_MS before launching.
                            // An interruption is logged and the launch still goes ahead.
                            Thread.sleep(RESTART_DELAY_MS);
                        } catch (Exception e) {
                            FastLogUtils.eF(TAG, "GAME_UPDATE_FORCE gameRestart thread sleep interrupted.");
                        }
                        FastLogUtils.iF(TAG, "GAME_UPDATE_FORCE gameRestart begin");
                        Intent launchIntent = new Intent();
                        String source = intent.getStringExtra("source");
                        String deeplinkOpenSrc = intent.getStringExtra("deeplinkOpenSrc");
                        String srcQuickAppPackageName = intent.getStringExtra("srcQuickAppPackageName");
                        launchIntent.putExtra("rpk_load_package", packageName);
                        launchIntent.putExtra("rpk_load_source", source);
                        launchIntent.putExtra("rpk_load_deeplink_source", deeplinkOpenSrc);
                        launchIntent.putExtra("rpk_load_src_quickapp_packagename", srcQuickAppPackageName);
                        // The launch extras carry the restart broadcast's values, and
                        // rpk_launch_cachetype is fixed at 1 on this relaunch path.
                        launchIntent.putExtra("rpk_launch_cachetype", 1);
                        QuickAppManager.getInstance().launchFromIntent(context, launchIntent, null);
                    } else if (appLifetime == STATUS_CLOSE_ALL) {
                        // Drops every record with no per-app shortcut check or listener call.
                        synchronized (appRecords) {
                            appRecords.clear();
                        }
                    } else {
                        FastLogUtils.d(TAG, "Other cases.");
                    }
                }
            }
        }, new IntentFilter(ACTION_APP_LIFETIME), app.getPackageName() + ".permissions.COMMON_REC_BROADCAST", null);
        FastLogUtils.iF(TAG, "registerLifetimeListener end");
    }

    /**
     * Package and process pair stored for each running app; the package name duplicates the map
     * key.
     */
    private static final class AppRecord {
        private String packageName;
        private String processName;

        public AppRecord(String packageName, String processName) {
            this.packageName = packageName;
            this.processName = processName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getProcessName() {
            return processName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setProcessName(String processName) {
            this.processName = processName;
        }
    }

    /**
     * Values sent in the appLifetime extra. Each must stay distinct and differ from the receiver's
     * -1 default.
     */
    private static final int STATUS_STARTED = 1;
    private static final int STATUS_DESTROYED = 2;
    private static final int STATUS_GAME_RESTART = 3;
    private static final int STATUS_CLOSE_ALL = 4;
    /**
     * Milliseconds the receiver waits before relaunching a restarted game.
     */
    private static final int RESTART_DELAY_MS = 1000;
}
