/*
 * Runs app-management actions for one activity on TaskExecutor's background threads: deleting an
 * app's data, clearing its cache, querying storage sizes, and loading or saving permission
 * settings. Results are posted to a handler on the main looper. The handler drops messages once
 * the activity is destroyed and otherwise passes them to the registered AppInfoUpdateListener.
 * Permission lists and translated reason texts are written to fields by the worker and read on the
 * main thread. A finished delete chains into loadPermissions, so the listener then receives the
 * permission state that remains after removal.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.configuration.I18nProviderInternal;
import com.huawei.fastapp.api.module.hwpush.PushTool;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionInfo;
import com.huawei.fastapp.app.bi.OperationDataReporter;
import com.huawei.fastapp.app.cachemanager.CacheManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.quickapp.QuickAppManager;

import java.util.List;
import java.util.Map;

public class HistoryManager {

    /**
     * performAction treats only this code as delete; any other code, not just CODE_CLEAR_CACHE,
     * clears the cache.
     */
    public static final int CODE_DELETE = 110;

    public static final int CODE_CLEAR_CACHE = 111;

    private static final String TAG = "HistoryManager";

    private static final int MSG_RESERVED = 12;

    private static final int MSG_CACHE_SIZE_UPDATED = 13;

    private static final int MSG_PERMISSIONS_LOADED = 14;

    private static final int MSG_DELETED = 15;

    /**
     * Bundle keys shared by queryCacheSize, which writes the sizes, and dispatchMessage, which
     * reads them.
     */
    private static final String KEY_DATA_SIZE = "msg_bunlde_data_size";

    private static final String KEY_CACHE_SIZE = "msg_bunlde_cace_size";

    /**
     * Created lazily by whichever method first needs it, which may be a worker thread.
     */
    private FastAppDBManager appInfoLoader;

    private Activity activity;

    private UiHandler handler;

    /**
     * Set only when the activity is a HistoryAppInfoActivity; clearCache uses it to choose what to
     * clean and does nothing while it is null or empty.
     */
    private String packageName;

    private AppInfoUpdateListener listener;

    /**
     * Written by the loadPermissions worker and read on the main thread once
     * MSG_PERMISSIONS_LOADED is handled.
     */
    private List<PermissionInfo> permissions;

    private Map<String, String> i18nConfig;

    public HistoryManager(Activity activity) {
        this.activity = activity;
        if (activity instanceof HistoryAppInfoActivity) {
            this.packageName = ((HistoryAppInfoActivity) activity).getAppType();
        }
        // Binding the handler to the main looper makes listener callbacks run on the UI thread,
        // whichever worker sends the message.
        handler = new UiHandler(Looper.getMainLooper());
    }

    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_CACHE_SIZE_UPDATED:
                // The listener receives the two sizes in the order (dataSize, cacheSize).
                long cacheSize = msg.getData().getLong(KEY_CACHE_SIZE);
                long dataSize = msg.getData().getLong(KEY_DATA_SIZE);
                if (listener != null) {
                    listener.onProgress(dataSize, cacheSize);
                }
                break;
            case MSG_PERMISSIONS_LOADED:
                if (listener != null) {
                    listener.onPermissions(permissions, i18nConfig);
                }
                break;
            case MSG_DELETED:
                // The deleted package name travels in obj; reloading its permissions refreshes the
                // listener after the delete.
                Object obj = msg.obj;
                if (obj instanceof String) {
                    loadPermissions((String) obj);
                }
                break;
            default:
                break;
        }
    }

    public void performAction(String packageName, int actionCode, DeleteCallback callback) {
        if (actionCode == CODE_DELETE) {
            deleteApp(packageName, callback);
        } else {
            clearCache(packageName);
        }
    }

    private void deleteApp(final String packageName, final DeleteCallback callback) {
        Runnable deleteTask = new Runnable() {
            @Override
            public void run() {
                // Steps run in this order: wipe every storage area, drop the push subscription,
                // float-menu position and WebView data, then remove saved permissions, call back,
                // delete the history row, stop a running instance, and notify.
                if (appInfoLoader == null) {
                    appInfoLoader = new FastAppDBManager(activity);
                }

                CacheManager.cleanAppCache(activity, packageName);

                CacheManager.cleanAppFilesDir(activity, packageName);

                CacheManager.cleanAppPref(activity, packageName);

                CacheManager.cleanAppExternalFiles(activity, packageName);

                CacheManager.cleanAppMassFiles(activity, packageName);

                CacheManager.cleanAppResource(activity, packageName);

                CacheManager.cleanAppEngineCache(activity, packageName);

                CacheManager.cleanAppDataBase(activity, packageName);

                CacheManager.cleanAppGameGuestFiles(activity, packageName);

                CacheManager.cleanAppGameGuestOldFiles(activity, packageName);

                PushTool.INSTANCE.unsubscribeInThread(packageName);

                FloatMenuView.deletePosition(activity, packageName);

                WebViewDataManager.clearWebViewData(QuickAppManager.getHostPackageName(), packageName);

                DynamicPermissionManager dpm = new DynamicPermissionManager(activity);
                dpm.removePermission(packageName);

                // The callback runs on the worker thread, before the history record is removed.
                callback.onDelete(activity, packageName);

                appInfoLoader.deleteHistory(packageName);

                // A running instance is told it was destroyed only after its data is already gone.
                if (AppLifetimeManager.getInstance().isAppRunning(packageName)) {
                    AppLifetimeManager.getInstance().notifyAppDestroyed(activity, packageName);
                }

                CallbackRegistry.notifyActionListeners(activity, packageName);

                Message msg = Message.obtain();
                msg.what = MSG_DELETED;
                msg.obj = packageName;
                handler.sendMessage(msg);

                OperationDataReporter.getInstance()
                    .reportAppManageOper(activity, packageName, "delData");
            }
        };
        TaskExecutor.getInstance().execute(deleteTask);
    }

    private void clearCache(final String packageName) {
        Runnable clearCacheTask = new Runnable() {
            @Override
            public void run() {
                // The activity's app type decides what is cleaned, not the argument. "fastapp" or
                // "webapp" clears four cache areas, any other non-empty type clears the guest game
                // cache, and null or empty does nothing.
                if (!TextUtils.isEmpty(HistoryManager.this.packageName)) {
                    if (HistoryManager.this.packageName.equals("fastapp")
                            || HistoryManager.this.packageName.equals("webapp")) {
                        CacheManager.cleanAppCache(activity, packageName);
                        CacheManager.cleanAppEngineCache(activity, packageName);
                        CacheManager.cleanAppGameGuestFiles(activity, packageName);
                        CacheManager.cleanAppGameGuestOldFiles(activity, packageName);
                    } else {
                        CacheManager.cleanGuestGameCache(activity, packageName);
                    }
                }
            }
        };
        TaskExecutor.getInstance().execute(clearCacheTask);
    }

    public void loadPermissions(final String packageName) {
        Runnable queryTask = new Runnable() {
            @Override
            public void run() {
                DynamicPermissionManager dpm = new DynamicPermissionManager(activity);
                // Runs on a worker, so the field can change while the main thread still holds the
                // previous list.
                permissions = dpm.queryRequestedPermissions(packageName);
                if (appInfoLoader == null) {
                    appInfoLoader = new FastAppDBManager(activity);
                }

                AppUsageInfo appInfo = appInfoLoader.getInstalledAppInfo(packageName);
                // When no installed-app record exists, i18nConfig keeps its previous value, and
                // the listener still receives it.
                if (appInfo != null) {
                    i18nConfig = appInfo.getPermissionReasons();
                        long start = System.currentTimeMillis();
                    if (i18nConfig != null && !i18nConfig.isEmpty()) {
                        I18nProviderInternal i18nConfigInstance =
                                    new I18nProviderInternal(packageName);
                        // Reasons are translated only when there is at least one entry.
                        i18nConfig = i18nConfigInstance.translateMap(i18nConfig);
                    }
                    FastLogUtils.d(TAG,
                            "I18nProvider.use total time:" + (System.currentTimeMillis() - start));
                }

                // The message carries no data; the main thread reads the permissions and
                // i18nConfig fields.
                Message msg = Message.obtain();
                msg.what = MSG_PERMISSIONS_LOADED;
                handler.sendMessage(msg);
            }
        };
        TaskExecutor.getInstance().execute(queryTask);
    }

    public void queryCacheSize(final String packageName) {
        Runnable queryTask = new Runnable() {
            @Override
            public void run() {
                // The total data size is stored under KEY_DATA_SIZE and the plain data size under
                // KEY_CACHE_SIZE.
                long dataSize = CacheManager.getTotalDataSize(activity, packageName);
                long cacheSize = CacheManager.getDataSize(activity, packageName);

                Message msg = Message.obtain();
                msg.what = MSG_CACHE_SIZE_UPDATED;
                Bundle bundle = new Bundle();
                bundle.putLong(KEY_CACHE_SIZE, cacheSize);
                bundle.putLong(KEY_DATA_SIZE, dataSize);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
        TaskExecutor.getInstance().execute(queryTask);
    }

    /**
     * Looks up the history record of the app and hands its process name to ProcessUtils.
     *
     * @param context 上下文
     * @param packageName packageName
     */
    public void openApp(@NonNull Context context, @NonNull String packageName) {
        if (appInfoLoader == null) {
            appInfoLoader = new FastAppDBManager(context);
        }
        // When no history record exists, nothing is done.
        AppProcessRecord taskInfo = appInfoLoader.getHistoryById(packageName);
        if (taskInfo != null) {
            ProcessUtils.deleteProcessTask(context, taskInfo.getProcessName());
        }
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setListener(AppInfoUpdateListener goodListener) {
        this.listener = goodListener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void updatePermission(final String packageName, final String permission, final int permissionLevel) {
        FastLogUtils.d(TAG, "updatePermission " + "packageName=" + packageName + ", permission="
                + permission + ",permissionLevel=" + permissionLevel);
        Runnable savePermission = new Runnable() {
            @Override
            public void run() {
                DynamicPermissionManager dpm = new DynamicPermissionManager(activity);
                // The level is saved as given, off the calling thread.
                dpm.savePermission(packageName, permission, permissionLevel);
            }
        };
        TaskExecutor.getInstance().execute(savePermission);
    }

    public void updatePermissionOpen(final String packageName, final String permission, final boolean isOpen) {
        FastLogUtils.d(TAG, "updatePermission " + "packageName=" + packageName + ", permission="
                + permission + ",isOpen=" + isOpen);
        Runnable savePermission = new Runnable() {
            @Override
            public void run() {
                DynamicPermissionManager dpm = new DynamicPermissionManager(activity);
                // Maps the switch to levels: isOpen true saves 1 and false saves 2.
                dpm.savePermission(packageName, permission,
                        isOpen ? 1 : 2);
            }
        };
        TaskExecutor.getInstance().execute(savePermission);
    }

    public interface DeleteCallback {
        void onDelete(Context context, String pkg);
    }

    private class UiHandler extends Handler {
        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is destroyed are dropped, so no listener
            // callback reaches a dead screen.
            if (activity.isDestroyed()) {
                return;
            }
            HistoryManager.this.dispatchMessage(msg);
        }
    }
}
