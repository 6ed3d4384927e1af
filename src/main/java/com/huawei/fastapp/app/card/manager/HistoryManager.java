/*
 * Runs the storage, permission and deletion work behind a screen for one installed app and reports
 * the results to a HistoryListener on the main thread. Each public operation wraps its work in a
 * Runnable for TaskExecutor. Results come back as Messages to HistoryHandler on the main looper,
 * which drops them once the activity is destroyed and otherwise routes them through
 * dispatchMessage to the listener. permissions and extraInfo are written by the task in
 * loadPermissions and read when its MSG_PERMISSION_LOADED arrives. Deleting runs deleteAppData,
 * whose MSG_DELETE_DONE starts loadPermissions again, so the listener sees the permissions as they
 * are after the removal.
 */
package com.huawei.fastapp.app.card.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.configuration.I18nProviderInternal;
import com.huawei.fastapp.api.module.hwpush.PushManager;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionInfo;
import com.huawei.fastapp.api.permission.PermissionItem;
import com.huawei.fastapp.app.bi.FastAppBiReporter;
import com.huawei.fastapp.app.cachemanager.AppCacheUtils;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.AppProcessInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.engine.AppLifetimeManager;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;
import hbs.webview.WebViewDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryManager {
    /**
     * Action codes for dispatchAction: ACTION_DELETE deletes all app data, while any other value,
     * ACTION_CLEAR included, only clears the cache.
     */
    public static final int ACTION_DELETE = 110;

    public static final int ACTION_CLEAR = 111;

    private static final String LOG_TAG = "HistoryManager";

    private static final int MSG_DELETE_REQUEST = 12;

    /**
     * Message what codes sent from background tasks to HistoryHandler.
     */
    private static final int MSG_CACHE_SIZE = 13;

    private static final int MSG_PERMISSION_LOADED = 14;

    private static final int MSG_DELETE_DONE = 15;

    /**
     * Bundle keys for the two sizes carried by a MSG_CACHE_SIZE message.
     */
    private static final String KEY_DATA_SIZE = "msg_bunlde_data_size";

    private static final String KEY_CACHE_SIZE = "msg_bunlde_cace_size";

    private Activity activity;

    /**
     * May be null; every dispatch checks it, so messages that arrive after clearListener are
     * dropped.
     */
    private HistoryListener listener;

    private List<PermissionItem> permissions;

    /**
     * Permission reasons from the app's database record, translated when non-empty; keeps its
     * previous value when no record is found.
     */
    private Map<String, String> extraInfo;

    /**
     * Created by whichever task needs it first.
     */
    private FastAppDbManager appInfoCache;

    /**
     * Set only when the activity is a HistoryAppInfoActivity, from its getAppType(); clearAppCache
     * picks its cleanup by this value and does nothing while it is null.
     */
    private String packageName;

    private HistoryHandler handler;

    /**
     * constructor
     *
     * @param activity uiContext
     */
    public HistoryManager(Activity activity) {
        this.activity = activity;
        if (activity instanceof HistoryAppInfoActivity) {
            packageName = ((HistoryAppInfoActivity) activity).getAppType();
        }
        // Bound to the main looper, so messages from background tasks reach the listener on the UI
        // thread whatever thread built the manager.
        handler = new HistoryHandler(Looper.getMainLooper());
    }

    private void clearAppCache(final String pkg) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // An empty type cleans nothing; "fastapp" and "webapp" clear the cache, data and
                // private directories of pkg, and any other type clears only the guest game cache.
                if (!TextUtils.isEmpty(packageName)) {
                    if (packageName.equals("fastapp") || packageName.equals("webapp")) {
                        AppCacheUtils.cleanAppCache(activity, pkg);
                        AppCacheUtils.cleanAppDataDir(activity, pkg);
                        AppCacheUtils.cleanAppPrivateDir(activity, pkg);
                    } else {
                        AppCacheUtils.cleanGuestGameCache(activity, pkg);
                    }
                }

            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Asyn load data size, the internal data and cache, and deliver the directive to UI
     * during deleting data, the activity may be finished, then to avoid crash, the handler
     * skips the message if the activity is destroyed
     *
     * @param pkg packageName of the app
     */
    public void loadCacheSizes(final String pkg) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Both sizes are measured off the main thread and sent in one message, so the
                // listener updates them together.
                long dataSize = AppCacheUtils.getAppDataSize(activity, pkg);
                long cacheSize = AppCacheUtils.getAppCacheSize(activity, pkg);

                Message message = Message.obtain();
                message.what = MSG_CACHE_SIZE;
                Bundle bundle = new Bundle();
                bundle.putLong(KEY_CACHE_SIZE, cacheSize);
                bundle.putLong(KEY_DATA_SIZE, dataSize);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Runs on the main thread, called only by HistoryHandler after its destroyed check.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_CACHE_SIZE:
                long cacheSize = msg.getData().getLong(KEY_CACHE_SIZE);
                long dataSize = msg.getData().getLong(KEY_DATA_SIZE);
                if (listener != null) {
                    listener.onUsageChanged(dataSize, cacheSize);
                }
                break;
            case MSG_PERMISSION_LOADED:
                if (listener != null) {
                    listener.onPermissionsChanged(permissions, extraInfo);
                }
                break;
            case MSG_DELETE_DONE:
                Object obj = msg.obj;
                // msg.obj holds the package name put there by deleteAppData.
                if (obj instanceof String) {
                    String pkg = (String) obj;
                    // reload permissions after the app data has been deleted
                    loadPermissions(pkg);
                }
                break;
            default:
                break;
        }
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Asyn load the requested permissions and the translated extra info of the app,
     * then notify the listener
     *
     * @param pkg packageName of the app
     */
    public void loadPermissions(final String pkg) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                DynamicPermissionManager manager = new DynamicPermissionManager(activity);
                List<PermissionItem> requested = new ArrayList<>();
                // Each requested permission becomes a PermissionItem with its package, permission
                // name and state.
                for (PermissionInfo info : manager.queryRequestedPermissions(pkg)) {
                    PermissionItem item = new PermissionItem();
                    item.setPackageName(pkg);
                    item.setPermission(info.getPermission());
                    item.setStatus(info.getState());
                    requested.add(item);
                }
                // The field is assigned only after the list is complete, and the message below is
                // sent after that.
                permissions = requested;
                if (appInfoCache == null) {
                    appInfoCache = new FastAppDbManager(activity);
                }
                AppInfo appInfo = appInfoCache.getInstalledAppByPkgName(pkg);
                if (appInfo != null) {
                    extraInfo = appInfo.getPermissionReasons();
                    // The timing covers only the translation of the reasons and is logged for
                    // debugging.
                    long timeStamp = System.currentTimeMillis();
                    if ((extraInfo != null) && (!extraInfo.isEmpty())) {
                        I18nProviderInternal provider = new I18nProviderInternal(pkg);
                        extraInfo = provider.translateMap(extraInfo);
                    }
                    FastAppLog.debug(LOG_TAG, "I18nProvider.use total time:" + (System.currentTimeMillis()
                            - timeStamp));
                }
                // The message carries no data; the handler reads the permissions and extraInfo
                // fields set above.
                Message message = Message.obtain();
                message.what = MSG_PERMISSION_LOADED;
                handler.sendMessage(message);
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * update switch permission
     *
     * @param packageName packageName
     * @param permission permission type
     * @param isOpen permission set by user
     */
    public void updatePermissionSwitch(final String packageName, final String permission, final boolean isOpen) {
        FastAppLog.debug(LOG_TAG, "updatePermission packageName=" + packageName + ", permission="
                + permission + ",isOpen=" + isOpen);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                DynamicPermissionManager manager = new DynamicPermissionManager(activity);
                // isOpen chooses one of two stored states, 1 when on and 2 when off.
                if (isOpen) {
                    manager.savePermission(packageName, permission, 1);
                } else {
                    manager.savePermission(packageName, permission, 2);
                }

            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * update named permission by level
     *
     * @param packageName packageName
     * @param permission permission type
     * @param permissionLevel permission level set by user
     */
    public void updatePermissionLevel(final String packageName, final String permission, final int permissionLevel) {
        FastAppLog.debug(LOG_TAG, "updatePermission packageName=" + packageName + ", permission="
                + permission + ",permissionLevel=" + permissionLevel);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                DynamicPermissionManager manager = new DynamicPermissionManager(activity);
                // The level is stored as given, with no mapping.
                manager.savePermission(packageName, permission, permissionLevel);
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Asyn delete the app data including internal data and permission records
     *
     * @param pkg the package name of the app
     * @param callback the callback invoked while deleting
     */
    private void deleteAppData(final String pkg, final DeleteCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (appInfoCache == null) {
                    appInfoCache = new FastAppDbManager(activity);
                }
                // Every storage area of the app is wiped before its push registration, web view
                // data and permission records are removed.
                AppCacheUtils.cleanAppCache(activity, pkg);
                AppCacheUtils.cleanAppFiles(activity, pkg);
                AppCacheUtils.cleanAppMassFiles(activity, pkg);
                AppCacheUtils.cleanAppCacheDir(activity, pkg);
                AppCacheUtils.cleanAppFilesDir(activity, pkg);
                AppCacheUtils.cleanAppLargeFiles(activity, pkg);
                AppCacheUtils.cleanAppDataDir(activity, pkg);
                AppCacheUtils.cleanAppDatabase(activity, pkg);
                AppCacheUtils.cleanAppPrivateDir(activity, pkg);
                PushManager.INSTANCE.unregisterAsync(pkg);
                WebViewDataManager.clearWebViewData("com.huawei.fastapp.dev", pkg);
                DynamicPermissionManager manager = new DynamicPermissionManager(activity);
                manager.removePermission(pkg);
                // The caller's callback runs on this background thread, after the permissions are
                // removed and before the process record is deleted from the database.
                callback.onDelete(activity, pkg);
                appInfoCache.deleteAppProcess(pkg);
                // Only an app that is currently running is notified.
                if (AppLifetimeManager.getInstance().isAppRunning(pkg)) {
                    AppLifetimeManager.getInstance().notifyAppDestroyed(activity, pkg);
                }

                Message message = Message.obtain();
                message.what = MSG_DELETE_DONE;
                // The package name goes in obj so the handler can reload that app's permissions.
                message.obj = pkg;
                handler.sendMessage(message);
                FastAppBiReporter.getInstance().reportAppManage(activity, pkg, "delData");
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * Deletes the process task recorded for the app
     *
     * @param context context
     * @param packageName packageName of the app
     */
    public void cleanAppFiles(@NonNull Context context, @NonNull String packageName) {
        // Runs on the caller's thread with the given context, creating the database manager with
        // it if none exists yet.
        if (appInfoCache == null) {
            appInfoCache = new FastAppDbManager(context);
        }
        AppProcessInfo processInfo = appInfoCache.getAppProcessByPkgName(packageName);
        // An app with no process record is left alone.
        if (processInfo != null) {
            ProcessUtils.deleteProcessTask(context, processInfo.getProcessName());
        }
    }

    private class HistoryHandler extends Handler {
        public HistoryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Background tasks may finish after the activity has closed, so their messages are
            // dropped once it is destroyed.
            if (activity.isDestroyed()) {
                return;
            }
            HistoryManager.this.dispatchMessage(msg);
        }
    }

    public interface DeleteCallback {
        void onDelete(Context context, String packageName);
    }

    /**
     * Only ACTION_DELETE uses the callback; every other action ignores it and clears only the
     * cache.
     */
    public void dispatchAction(String packageName, int action, DeleteCallback deleteCallback) {
        if (action == ACTION_DELETE) {
            deleteAppData(packageName, deleteCallback);
        } else {
            clearAppCache(packageName);
        }
    }
}
