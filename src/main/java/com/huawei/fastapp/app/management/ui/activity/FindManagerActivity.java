/*
 * Shows a list of plugins merged from a server request and the locally installed set, and lets the
 * user install, remove, delete or inspect each one. On create it builds the plugin manager, the
 * retry hook and the adapter, then loads the list once the coarse-location check passes or its
 * permission request returns. Installing starts a PluginRpk, tracks it in pendingPlugins and arms
 * a TimeoutTask. LaunchCallback and ReplyCallback then either install the plugin or route to
 * onPluginFailed, which resets the row and drops the pending entry. Plugins still pending when the
 * user backs out or the activity is destroyed are stopped and uninstalled.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.appgallery.foundation.tools.statusbar.StatusBarColorUtil;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.AlertDialogUtils;
import com.huawei.fastapp.FindManagerAdapter;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.NetworkChecker;
import com.huawei.fastapp.NotchPaddingWatcher;
import com.huawei.fastapp.OnItemClickListener2;
import com.huawei.fastapp.OnSceneActionListener;
import com.huawei.fastapp.PluginListRequest;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SceneInfoManager;
import com.huawei.fastapp.SimpleRecyclerListActivity;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.app.bi.Analytics;
import com.huawei.fastapp.app.bi.BiReport;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.ui.HistoryAppInfoActivity;
import com.huawei.fastapp.app.management.view.PluginDescDialog;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.plugin.PluginRpk;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FindManagerActivity extends SimpleRecyclerListActivity {
    private static final String TAG = "FindManagerActivity";

    /**
     * Plugins whose install has started but not yet succeeded or failed. It is created lazily by
     * trackPlugin and emptied by releasePendingPlugins.
     */
    private List<PluginRpk> pendingPlugins;

    FindManagerAdapter adapter;

    PluginInfoManager pluginManager;

    /**
     * Set on the first releasePendingPlugins call, so the cleanup runs once even though both
     * onBackPressed and onDestroy call it.
     */
    private boolean cleanedUp = false;

    /**
     * Fails a pending plugin install that got no reply in time.
     */
    static class TimeoutTask implements Runnable {

        private static final int TIMEOUT_MS = 30_000;

        private PluginInfo pluginInfo;

        private PluginRpk plugin;

        /**
         * Holds the activity weakly so the queued task does not keep a finished activity
         * reachable; run returns early when it is gone.
         */
        private WeakReference<FindManagerActivity> activityRef;

        private TimeoutTask(FindManagerActivity activity, @NonNull PluginRpk pluginRpk, @NonNull PluginInfo pluginInfo) {
            activityRef = new WeakReference<>(activity);
            this.plugin = pluginRpk;
            this.pluginInfo = pluginInfo;
        }

        @Override
        public void run() {
            FastLogUtils.e(TAG, "add plugin time out :" + pluginInfo.getPackageName());
            FindManagerActivity host = CollectionUtils.getReferent(activityRef);
            if (host == null) {
                return;
            }
            // Fails the install with a toast, then reports exception code 13 with the time limit
            // in the message.
            host.onPluginFailed(plugin, pluginInfo, true);
            SceneInfo info = new SceneInfo();
            info.setDpPackageName(pluginInfo.getPackageName());
            BiReport.getInstance().reportCardException(activityRef.get(), info, 13, "No get result in " + 30_000);

        }
    }

    /**
     * Creates the list lazily, so an activity that never installs anything never allocates it.
     */
    private void trackPlugin(@NonNull PluginRpk pluginRpk) {
        if (pendingPlugins == null) {
            pendingPlugins = new ArrayList<>();
        }

        pendingPlugins.add(pluginRpk);
    }

    private void installPlugin(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }

        FastLogUtils.i(TAG, "add plugin " + pluginInfo.getPackageName());
        // With no connection, the row is left untouched and only a toast is shown.
        if (!NetworkChecker.isNetworkConnected(this)) {
            Toast.makeText(this,
                    getResources().getString(R.string.no_available_network_prompt_toast), Toast.LENGTH_LONG).show();
            return;
        }

        // Sets status 2 and redraws before the launch. onPluginFailed later sets it back to 0, and
        // ReplyCallback hands the item to the adapter on success.
        pluginInfo.setPluginStatus(2);
        adapter.notifyDataSetChanged();
        PluginRpk pluginRpk = new PluginRpk(pluginInfo.getPackageName());
        TimeoutTask timeoutTask = new TimeoutTask(this, pluginRpk, pluginInfo);

        LaunchCallback launchCallback = new LaunchCallback(this, timeoutTask, pluginRpk, pluginInfo);

        // Attach the listener before start2 so results from the start are delivered to
        // LaunchCallback.
        pluginRpk.setLoadListener(launchCallback);

        pluginRpk.start2(this);

        // Tracking lets releasePendingPlugins stop and uninstall this launch if the user leaves
        // before it completes.
        trackPlugin(pluginRpk);

        // Armed last; LaunchCallback removes it on either launch outcome.
        ThreadHelper.postDelayed(timeoutTask, TimeoutTask.TIMEOUT_MS);
    }

    private void initViews() {
        adapter = new FindManagerAdapter(this);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        getRecyclerView().setAdapter(adapter);
        // Dispatches row actions by code: 1 installs, 2 removes, 3 asks to clear footprints, 5
        // deletes the item passed as the first extra argument, and 6 opens the history page. Other
        // codes are only logged.
        adapter.setEventListener(new OnSceneActionListener() {
            @Override
            public void onAction(int action, int position, Object... objects) {
                final PluginInfo pluginInfo = adapter.getItem(position);
                if (action == 1) {
                    FastLogUtils.i(TAG, "add plugin " + position);
                    installPlugin(pluginInfo);
                } else if (action == 2) {
                    removePlugin(pluginInfo);
                } else if (action == 3) {
                    showClearFootprintDialog();
                } else if (action == 5) {
                    // Action 5 takes its plugin from objects rather than from the row position.
                    PluginInfo item = (PluginInfo) CollectionUtils.firstArgAs(objects);
                    deletePlugin(item);
                } else if (action == 6) {
                    Intent intent = new Intent(FindManagerActivity.this, HistoryAppInfoActivity.class);

                    intent.putExtra("app_package_name", pluginInfo.getPackageName());

                    // The icon extra is added only when the local database has a record for this
                    // package. The other extras come from the list item.
                    FastAppDBManager loader = new FastAppDBManager(FindManagerActivity.this);
                    AppUsageInfo installedApp = loader.getInstalledAppInfo(pluginInfo.getPackageName());

                    if (installedApp != null) {
                        intent.putExtra("app_icon", installedApp.getIconPath());
                    }

                    intent.putExtra("app_name", pluginInfo.getPluginName());
                    intent.putExtra("app_type", "fastapp");
                    intent.putExtra("is_plugin", true);
                    intent.putExtra("plugin_desc", pluginInfo.getPluginDescription());

                    startActivity(intent);
                    // The removed broadcast is sent right after the history page is started.
                    LocalBroadcastHelper.getInstance(FindManagerActivity.this)
                            .sendBroadcast(new Intent("BROADCAST_PLUGIN_REMOVED"));
                } else {
                    FastLogUtils.d(TAG, "Other cases.");
                }
            }
        });
        // A plain row tap shows the plugin description dialog instead of running an action.
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int i) {
                PluginInfo pluginInfo = adapter.getItem(i);

                PluginDescDialog.showPluginDesc(FindManagerActivity.this, pluginInfo);
            }
        });
    }

    private void showClearFootprintDialog() {
        AlertDialog.Builder builder = AlertDialogUtils.createAlertDialogBuilder(this);
        builder.setTitle(getString(com.alibaba.weex.R.string.clear_footprint_dialog_title));
        builder.setNegativeButton(getString(com.alibaba.weex.R.string.dialog_cancel), null);
        // Cancel just closes the dialog. The positive button dismisses it and calls
        // SceneInfoManager.loadScenes with the application context.
        builder.setPositiveButton(getString(com.alibaba.weex.R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SceneInfoManager.getInstance().loadScenes(getApplicationContext());
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void removePlugin(PluginInfo pluginInfo) {
        // The removed broadcast goes out before the asynchronous uninstall. UnsubscribeCallback
        // later moves to the UI thread to update the list.
        LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("BROADCAST_PLUGIN_REMOVED"));

        pluginManager.uninstallAsync(pluginInfo, new UnsubscribeCallback(this, pluginInfo));
    }

    private void initPluginManager() {
        pluginManager = new PluginInfoManager(this);
    }

    /**
     * Shared failure path for timeout, launch failure and bad replies. It does nothing once the
     * activity is destroyed. Otherwise it resets status to 0, stops the PluginRpk, uninstalls the
     * plugin, drops it from pendingPlugins and reports subscribe with result 0. Only the timeout
     * and launch-failure paths pass showToast as true.
     */
    final void onPluginFailed(@NonNull PluginRpk pluginRpk, @NonNull PluginInfo pluginInfo, boolean showToast) {
        if (ContextUtils.isActivityDestroyed(this)) {
            return;
        }
        pluginInfo.setPluginStatus(0);
        adapter.notifyDataSetChanged();
        pluginRpk.stop();
        pluginManager.uninstall(pluginInfo);
        removePendingPlugin(pluginRpk);
        if (showToast) {
            Toast.makeText(this,
                    getResources().getString(com.alibaba.weex.R.string.add_plugin_failed), Toast.LENGTH_LONG).show();
        }
        reportSubscription("subscribe", pluginInfo.getPackageName(), "0");

    }

    private void showLoadError() {
        if (ContextUtils.isActivityDestroyed(this)) {
            return;
        }
        getLoadStateView().showNetworkError();
    }

    /**
     * Builds the displayed list. With no server list, local plugins are shown at priority 2, or an
     * empty-state title is used when there are none. With a server list, the server items come
     * first, followed by local plugins the server lacks. Example: server A,B and local B,C give
     * A,B,C, with C at priority 2. updateInstallStatus then sets install state before the adapter
     * receives the list.
     */
    private void bindPluginList(List<PluginInfo> serverPluginInfos) {
        if (ContextUtils.isActivityDestroyed(this)) {
            return;
        }

        getLoadStateView().setVisibility(View.GONE);
        String groupTitle;
        List<PluginInfo> pluginInfos;
        pluginInfos = pluginManager.getInstalledPlugins();
        List<PluginInfo> installedPlugin = new ArrayList<PluginInfo>();
        if (CollectionUtils.isListEmpty(serverPluginInfos)) {
            if (CollectionUtils.isListEmpty(pluginInfos)) {
                groupTitle =  getResources().getString(com.alibaba.weex.R.string.find_manager_tip_no_net_no_local);
            } else {
                groupTitle = getResources().getString(com.alibaba.weex.R.string.find_manager_tip_no_net_have_local_v2);
                for (PluginInfo localPlugins : pluginInfos) {
                    localPlugins.setPriority(2);
                }
                installedPlugin.addAll(pluginInfos);
            }
        } else {
            groupTitle  = getResources().getString(com.alibaba.weex.R.string.find_manager_tip_have_net_v2);
            boolean isInstalled = false;
            installedPlugin.addAll(serverPluginInfos);
            if (!CollectionUtils.isListEmpty(pluginInfos)) {
                // Local plugins the server no longer lists are still shown
                for (PluginInfo installedPlugins : pluginInfos) {
                    isInstalled = false;
                    for (PluginInfo localPlugin : serverPluginInfos) {
                        // The inner loop does not stop at a match. A local entry with a null
                        // package name never matches and is always appended.
                        if (installedPlugins.getPackageName() != null && installedPlugins.getPackageName().equals(
                                localPlugin.getPackageName())) {
                            isInstalled = true;
                        }
                    }
                    if (!isInstalled) {
                        FastLogUtils.d(TAG, "local exist not in http "
                            + installedPlugins.getPackageName());
                        installedPlugins.setPriority(2);
                        installedPlugin.add(installedPlugins);
                    }
                }
            }
        }

        adapter.setHeaderText(groupTitle);
        List<PluginInfo> updatedAppStatusInfoList = pluginManager.updateInstallStatus(installedPlugin);

        adapter.setItems(updatedAppStatusInfoList);
    }

    private void releasePendingPlugins() {
        if (cleanedUp) {
            return;
        }
        cleanedUp = true;

        if (CollectionUtils.isListEmpty(pendingPlugins)) {
            return;
        }

        // Walks from the end, stopping each launch and uninstalling it through a new PluginInfo
        // that carries only the package name.
        for (int i = pendingPlugins.size() - 1; i >= 0; i--) {
            PluginRpk pluginRpk = pendingPlugins.get(i);

            pluginRpk.stop();
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setPackageName(pluginRpk.getPackageName());

            pluginManager.uninstall(pluginInfo);
        }

        pendingPlugins.clear();
    }

    /**
     * Expects pendingPlugins to exist, since trackPlugin creates it on the first install. Callers
     * are onPluginFailed and ReplyCallback.
     */
    final void removePendingPlugin(@NonNull PluginRpk pluginRpk) {
        if (pendingPlugins.contains(pluginRpk)) {
            pendingPlugins.remove(pluginRpk);
        }
    }

    /**
     * Result strings used by callers: 1 on a successful subscribe, 0 on failure, null for
     * unsubscribe.
     */
    final void reportSubscription(@NonNull String action, @Nullable String pkg, @Nullable String ret) {
        Analytics.getInstance().reportSubscribe(this, action, pkg, ret);
    }

    /**
     * Shows the loading state first. Success binds the server list; a server error binds null so
     * only local plugins appear; an exception shows the network-error view, whose retry reloads
     * the list.
     */
    private void loadPluginList() {
        getLoadStateView().showLoading("");
        PluginListRequest request = new PluginListRequest(getApplicationContext());
        request.requestPluginList(new BaseHttpRequest.RequestCallback<List<PluginInfo>>() {
            @Override
            public void onSuccess(List<PluginInfo> pluginInfos) {
                bindPluginList(pluginInfos);
            }

            @Override
            public void onError(int errorCode, String description) {
                bindPluginList(null);
            }

            @Override
            public void onException(int code, @Nullable Throwable t) {
                showLoadError();
            }
        });
    }

    private void deletePlugin(PluginInfo pluginInfo) {
        // Null items, such as a missing first argument for action 5, are ignored.
        if (pluginInfo == null) {
            return;
        }

        pluginManager.removePlugin(pluginInfo);
    }

    /**
     * Applies the portrait cutout padding and, when the load-state view exists, makes its retry
     * button rerun loadPluginList.
     */
    protected void initNetworkRetry() {
        NotchPaddingWatcher watcher = new NotchPaddingWatcher();
        watcher.setupDisplayCutout(this, Configuration.ORIENTATION_PORTRAIT);
        if (loadStateView != null) {
            loadStateView.setNetWorkNetWorkRetryListener(new NoNetWorkView.NetWorkRetryListener() {

                @Override
                public void onRetry() {
                    loadPluginList();
                }
            });
        }
    }

    /**
     * Runs the pending cleanup right away on back. The cleanedUp flag then turns the later
     * onDestroy call into a no-op.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releasePendingPlugins();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(
            getResources().getColor(com.alibaba.weex.R.color.appgallery_color_sub_background));
        StatusBarColorUtil.changeStatusBarColor(this,R.color.appgallery_color_appbar_bg,
            R.color.appgallery_color_appbar_bg);
        initActionBar(com.alibaba.weex.R.string.find_manager);

        initPluginManager();

        initNetworkRetry();

        initViews();

        // The list loads immediately only when coarse location is granted. Otherwise loading waits
        // for onRequestPermissionsResult with request code 34.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            loadPluginList();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 34);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePendingPlugins();
        // Guarded against a null manager or adapter, and hands the current items to
        // storeShownPluginsExcluding with the key group_title.
        if (pluginManager != null && adapter != null) {
            pluginManager.storeShownPluginsExcluding(adapter.getItems(), "group_title");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads the list for request 34 whatever the grant results hold.
        if (requestCode == 34) {
            loadPluginList();
        }
    }

}
