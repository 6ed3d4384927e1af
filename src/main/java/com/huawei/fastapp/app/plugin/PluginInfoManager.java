/*
 * Keeps the plugin records in PluginInfoDao, with inserts, updates and uninstall clean-up run on
 * TaskExecutor, while reads such as getInstalledPlugins run on the caller's thread. Which plugins
 * have been shown is stored as a comma-separated package list under "key_fastapp_shown_services".
 * storeShownPlugins appends to that list and hasNewServices compares against it.
 * preLoadPluginProcesses binds briefly to one numbered entry service per installed plugin.
 */
package com.huawei.fastapp.app.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.hwpush.PushTool;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.app.cachemanager.CacheManager;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.ThreadHelper;

import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.WebViewDataManager;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.PluginInfoDao;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.FloatMenuView;
import com.huawei.fastapp.AppManagerCallback;
import com.huawei.fastapp.SubPackageManager;
import com.huawei.fastapp.ServiceLinkOpener;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ThreadUtils;

import java.util.Arrays;
import java.util.List;
import com.huawei.fastapp.app.engine.AppLifetimeManager;

/**
 * Plugin Info Manager
 */
public class PluginInfoManager {
    /**
     * Broadcast action for plugin added
     */
    public static final String ACTION_PLUGIN_ADDED = "BROADCAST_PLUGIN_ADDED";

    /**
     * Broadcast action for plugin removal
     */
    public static final String ACTION_PLUGIN_REMOVED = "BROADCAST_PLUGIN_REMOVED";

    private static final String TAG = "PluginInfoManager";

    private Context context;

    /**
     * The record store; every read and write of plugin records goes through it.
     */
    private PluginInfoDao pluginStore;

    public PluginInfoManager(Context context) {
        this.context = context;

        pluginStore = new PluginInfoDao(context);
    }

    /**
     * 安装插件
     *
     * @param plugin 插件信息
     */
    public void install(PluginInfo plugin) {
        addPlugin(plugin, null);
    }

    /**
     * 【异步】添加插件记录
     * @param plugin 插件信息
     * @param callback 添加结果回调
     */
    public void addPlugin(final PluginInfo plugin, final AppManagerCallback<Integer> callback) {

        // The insert runs on the executor; the callback, if any, is posted to the main thread with
        // the value 0.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                pluginStore.insertOrUpdatePluginInfo(plugin, false);
                if (callback != null) {
                    ThreadHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onValue(0);
                        }
                    });
                }

            }
        };

        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 更新插件列表页展示状态
     *
     * @param list 插件列表
     * @return 更新后的插件列表
     */
    public List<PluginInfo> updateInstallStatus(List<PluginInfo> list) {
        // The installed list is queried on the caller's thread, and the entries of the passed list
        // are changed in place and returned.
        List<PluginInfo> installedList = getInstalledPlugins();
        if (!CollectionUtils.isListEmpty(list)) {
            for (PluginInfo info : list) {
                // Status 2 is kept and any other status is reset to 0; a package match below then
                // overrides either with 1. Example: entries a with status 2 and b with status 1,
                // and installed [b], give a = 2 and b = 1.
                if (info.getPluginStatus() != 2) {
                    info.setPluginStatus(0);
                }

                if (CollectionUtils.isListEmpty(installedList)) {
                    continue;
                }
                for (PluginInfo installedInfo : installedList) {
                    if (installedInfo.getPackageName() != null
                        && installedInfo.getPackageName().equals(info.getPackageName())) {
                        info.setPluginStatus(1);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取已安装插件列表
     *
     * @return 插件列表
     */
    public List<PluginInfo> getInstalledPlugins() {

        // A synchronous database read; callers on the main thread block until it returns.
        return pluginStore.queryAll();
    }

    /**
     * 判断是否有新服务更新
     *
     * @param list 新服务列表
     * @return true：有新服务上架；false：没有新服务上架
     */
    public boolean hasNewServices(List<PluginInfo> list) {
        boolean isNeedShowNewServiceRemind = true;
        if (null == context) {
            FastLogUtils.e(TAG, "mContext is null");
            return false;
        }
        if (CollectionUtils.isListEmpty(list)) {
            FastLogUtils.e(TAG, "list is empty");
            return false;
        }
        String shownServices = FastAppPreferences.getInstance(context).
                getString("key_fastapp_shown_services", "");

        // An empty shown list returns false, so nothing counts as new until storeShownPlugins has
        // saved something.
        if (TextUtils.isEmpty(shownServices)) {
            FastLogUtils.e(TAG, "shownServices is empty");
            return false;
        }
        List<String> showServiceList = Arrays.asList(shownServices.split(","));
        if (CollectionUtils.isListEmpty(showServiceList)) {
            FastLogUtils.e(TAG, "showServiceList is empty");
            return false;
        }
        // The result is true as soon as an entry has a non-null package missing from the shown
        // list. Otherwise the last assignment leaves it false. Example: shown "a,b," and list [a,
        // c] returns true at c; list [a, b] returns false.
        for (int i = 0; i < list.size(); i++) {
            PluginInfo pluginInfo = list.get(i);
            if(pluginInfo.getPackageName()==null) {
                isNeedShowNewServiceRemind=false;
                continue;
            }
            // 存在未展示过的服务
            if (!showServiceList.contains(pluginInfo.getPackageName())) {
                isNeedShowNewServiceRemind = true;
                break;
            }
            isNeedShowNewServiceRemind = false;
        }
        FastLogUtils.d(TAG, "updateShowNewDiscoverRemind" + "     shownServices:" + shownServices
                + "   isNeedShowNewServiceRemind:" + isNeedShowNewServiceRemind);
        return isNeedShowNewServiceRemind;
    }

    /**
     * 预加载插件进程
     *
     */
    public void preLoadPluginProcesses() {
        if (null == context) {
            return;
        }
        // 异步实现
        ThreadUtils.INSTANCE.executeNamed(() -> {
            List<PluginInfo> mServiceList;
            String serviceClassName;
            Intent intent;
            // Runs on a named background thread, so the database read does not block the caller.
            mServiceList = getInstalledPlugins();
            if (CollectionUtils.isListEmpty(mServiceList)) {
                FastLogUtils.i(TAG, "plugin list is empty.");
                return;
            }

            Class<?> mClass;
            for (int i = 0; i < mServiceList.size(); i++) {
                // Entry classes are chosen by list position: the first installed plugin maps to
                // RpkPreLoaderServiceEntry0, the second to ...Entry1, and so on.
                serviceClassName = "com.huawei.fastapp.app.plugin.RpkPreLoaderServiceEntry" + i;
                FastLogUtils.d(TAG, "preLoaderPluginProcess：" + serviceClassName);
                try {
                    mClass = Class.forName(serviceClassName);
                    intent = new Intent(context, mClass);
                    PluginPreloadConnection serviceConnection = new PluginPreloadConnection(this);
                    // BIND_AUTO_CREATE asks the system to create the service in its process; the
                    // connection is then released at once, so none is kept.
                    context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    context.unbindService(serviceConnection);
                } catch (Exception e) {
                    // A missing entry class for an index is logged and skipped, and the loop goes
                    // on.
                    FastLogUtils.w(TAG, "Exception: " + serviceClassName);
                }
            }
        }, "preLoaderPluginProcess");
    }

    /**
     * 卸载插件
     *
     * @param plugin 插件信息
     */
    public void uninstall(final PluginInfo plugin) {
        uninstallAsync(plugin, null);
    }

    /**
     * 卸载插件【异步】
     * @param plugin 插件信息
     * @param callback 卸载结果回调
     */
    public void uninstallAsync(final PluginInfo plugin, final AppManagerCallback<Integer> callback) {
        // Nothing happens for a null plugin or an empty package name, and the callback is not
        // called.
        if (null == plugin || TextUtils.isEmpty(plugin.getPackageName())) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                String pkg = plugin.getPackageName();

                // Each package-scoped store is cleared in turn: caches, resources, files,
                // preferences, push subscription, float-menu position, web-view data, permissions,
                // sub-packages, database rows and service links.
                CacheManager.cleanAppCache(context, pkg);
                CacheManager.cleanAppResource(context, pkg);
                CacheManager.cleanAppEngineCache(context, pkg);
                CacheManager.cleanAppFilesDir(context, pkg);
                CacheManager.cleanAppMassFiles(context, pkg);
                CacheManager.cleanAppPref(context, pkg);
                PushTool.INSTANCE.unsubscribeInThread(pkg);
                FloatMenuView.deletePosition(context, pkg);
                WebViewDataManager.clearWebViewData("com.huawei.fastapp.dev", pkg);
                DynamicPermissionManager dpm = new DynamicPermissionManager(context);
                dpm.removePermission(pkg);
                SubPackageManager.getInstance().removePackage(context, pkg);

                FastAppDBManager li = new FastAppDBManager(context);
                li.deleteAppInfo(pkg);
                li.deleteHistory(pkg);

                // A running instance is told it has been destroyed before the plugin record is
                // deleted.
                boolean isRunning = AppLifetimeManager.getInstance().isAppRunning(pkg);
                if (isRunning) {
                    AppLifetimeManager.getInstance().notifyAppDestroyed(context, pkg);
                }

                pluginStore.deletePluginInfo(plugin, false);
                ServiceLinkOpener linkOpener = new ServiceLinkOpener(context);
                linkOpener.deleteByPackageName(pkg);

                // Unlike addPlugin, the callback runs on the executor thread, not on the main
                // thread.
                if (callback != null) {
                    callback.onValue(0);
                }
            }
        };

        TaskExecutor.getInstance().execute(task);
    }
    
    /**
     * 存储展示过的插件信息
     *
     * @param list 展示的插件列表
     */
    public void storeShownPlugins(List<PluginInfo> list) {
        storeShownPluginsExcluding(list, null);
    }

    /**
     * 存储展示过的插件信息, 排除掉一部分插件
     *
     * @param list 展示的插件列表
     * @param excludePkgName 排除掉的插件pkg列表
     */
    public void storeShownPluginsExcluding(List<PluginInfo> list, String excludePkgName) {
        if (null == context) {
            FastLogUtils.e(TAG, "mContext is null");
            return;
        }
        if (CollectionUtils.isListEmpty(list)) {
            FastLogUtils.e(TAG, "list is empty");
            return;
        }

        // A null exclusion becomes an empty string so that split works; it then excludes only an
        // empty package name.
        if (null == excludePkgName) {
            excludePkgName = "";
        }

        String savedPlugins = FastAppPreferences.getInstance(context).
                getString("key_fastapp_shown_services", "");
        // The builder starts from the saved text, so new packages are appended and nothing is
        // removed.
        StringBuilder sb = new StringBuilder(savedPlugins);
        List<String> showServiceList = Arrays.asList(savedPlugins.split(","));
        List<String> excludeList = Arrays.asList(excludePkgName.split(","));
        // Example: saved "a,b,", list [b, c, d] and excludePkgName "d" store "a,b,c,". A null
        // package is never appended.
        for (int i = 0; i < list.size(); i++) {
            // 不存在记录的插件进行添加
            if (list.get(i).getPackageName() != null
                    && !showServiceList.contains(list.get(i).getPackageName())
                    && !excludeList.contains(list.get(i).getPackageName())) {
                sb.append(list.get(i).getPackageName());
                sb.append(",");
            }
        }
        FastLogUtils.d(TAG, "storeShownPluginInfo" + "     shownServices:" + sb.toString());
        FastAppPreferences.getInstance(context).
                putString2("key_fastapp_shown_services", sb.toString());
    }

    /**
     * 移除插件记录
     *
     * @param plugin 插件信息
     */
    public void removePlugin(@NonNull PluginInfo plugin) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The record is updated, not deleted, and this runs on the executor.
                pluginStore.updatePluginInfo(plugin, false);
            }
        };

        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 移除插件记录
     *
     * @param plugins 插件信息
     */
    public void removePlugins(@NonNull List<PluginInfo> plugins) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The list is passed to the store in a single call on the executor thread.
                pluginStore.updatePluginInfoList(plugins, false);
            }
        };

        TaskExecutor.getInstance().execute(task);
    }
}
