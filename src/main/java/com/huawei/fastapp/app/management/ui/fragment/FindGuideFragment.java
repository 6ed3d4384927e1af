/*
 * Shows a list of scene plugins, built from a network request merged with the plugins already
 * installed, lets the user add or remove each one, and notifies a listener when the start button
 * is tapped. onActivityCreated wires the adapter callbacks and loads the list at once if coarse
 * location permission is held, otherwise after the permission prompt returns. Adding a plugin
 * starts a PluginRpk, keeps it in pendingPlugins and posts a 30 second timeout. The launch
 * callback cancels that timeout and sends a start_service message, and the reply code decides
 * whether PluginInfoManager records the plugin or onAddPluginFailed rolls it back. Plugins still
 * pending when the fragment is destroyed are stopped and uninstalled.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.app.callback.ActionCallback;
import com.huawei.fastapp.app.callback.OnItemClickListener;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.fragment.BaseLoadStateFragment;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.management.ui.adapter.PluginListAdapter;
import com.huawei.fastapp.app.management.view.PluginDescDialog;
import com.huawei.fastapp.app.plugin.LaunchServiceTask;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.plugin.PluginRpk;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.request.PluginListRequest;
import com.huawei.fastapp.app.ui.LoadStateView;
import com.huawei.fastapp.app.ui.NoNetWorkView;
import com.huawei.fastapp.app.util.UiThreadHelper;
import com.huawei.fastapp.app.util.ActivityUtils;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.app.util.NetworkUtils;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.bi.FastAppBiReporter;
import com.huawei.fastapp.PluginMessage;
import com.huawei.fastapp.ReplyPlatformMessage;
import com.huawei.fastapp.AppManagerCallback;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.utils.WXViewUtils;

import huawei.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that guides the user to add scene plugins.
 *
 */
public class FindGuideFragment extends BaseLoadStateFragment implements SceneFragmentListener {

    private static final String TAG = "FragFindGuide";

    private RecyclerView recyclerView;
    /**
     * Shows the loading state and the network error with its retry action, and is hidden by
     * showSubscriptions once a list is displayed.
     */
    private LoadStateView loadStateView2;
    /**
     * Visible only in landscape, as set by adjustLayoutParams.
     */
    private ImageView headerImage;
    private HwButton startFindButton;
    /**
     * Container of the start button, visible only while at least one plugin is installed (see
     * updateEmptyView); hidden while an add is in progress.
     */
    private RelativeLayout startFindLayout;

    private PluginListAdapter adapter;

    /**
     * Reads installed plugins and install status, adds and uninstalls plugins, and stores the list
     * the user was shown.
     */
    private PluginInfoManager subscriptionManager;
    /**
     * Plugins whose add has started but not finished. The list is created lazily by
     * addPendingPlugin, so it stays null until the first add.
     */
    private List<PluginRpk> pendingPlugins;

    /**
     * May be null, in which case tapping the start button only stores the shown plugins.
     */
    private OnCompleteListener completeListener;

    public interface OnCompleteListener {

        /**
         * Called when the user taps the start button
         */
        void onComplete();
    }

    /**
     * Fails the add operation when the plugin gives no result in time.
     */
    private static class AddPluginTimeoutTask implements Runnable {

        /**
         * 30000 ms; used in the reported message, while startAddPlugin posts the same delay as the
         * literal 30000L.
         */
        private static final int TIMEOUT_MS = 30 * 1000;

        /**
         * Held weakly so the delayed task does not keep a destroyed fragment alive; once the
         * fragment is gone, run only logs.
         */
        private WeakReference<FindGuideFragment> fragmentRef;
        private PluginRpk plugin;
        private PluginInfo info;

        private AddPluginTimeoutTask(FindGuideFragment fragment, @NonNull PluginRpk plugin,
            @NonNull PluginInfo info) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.plugin = plugin;
            this.info = info;
        }

        @Override
        public void run() {
            FastAppLog.error(TAG, "add plugin time out :" + info.getPackageName());
            FindGuideFragment fragment = CollectionUtils.getReferent(fragmentRef);
            if (fragment != null) {
                // Rolls the add back with the failure toast, then reports card exception code 13
                // for the plugin's package.
                fragment.onAddPluginFailed(plugin, info, true);
                SceneInfo sceneInfo = new SceneInfo();
                sceneInfo.setDpPackageName(info.getPackageName());
                AppStartBIReporter.getInstance().reportCardException(fragment.getContext(), sceneInfo,
                    13, "No get result in " + TIMEOUT_MS);
            }
        }
    }

    /**
     * Reacts only to the start button id, so the same listener can be attached to other views
     * without effect.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btStartFind) {
                onStartFindClicked();
            }
        }
    };

    /**
     * Must run before setUpListeners, which hands this adapter to the RecyclerView and registers
     * callbacks on it.
     */
    private void initData() {
        adapter = new PluginListAdapter(getActivity());
        subscriptionManager = new PluginInfoManager(getActivity());
    }

    /**
     * Landscape shows the header image, gives the button a quarter of the screen width and lets
     * the list wrap its content. Portrait hides the image, uses half the width and makes the list
     * fill its parent. For example, a 1080 px wide portrait screen gives a 540 px button. Sizes
     * change only when the views' params are RelativeLayout.LayoutParams.
     */
    private void adjustLayoutParams() {
        // the header image and the sizes of the button and list depend on the orientation
        if (headerImage != null) {
            if (ScreenUtils.isLandscape(getActivity())) {
                headerImage.setVisibility(View.VISIBLE);
            } else {
                headerImage.setVisibility(View.GONE);
            }
        }
        if (startFindButton != null) {
            ViewGroup.LayoutParams params = startFindButton.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                if (ScreenUtils.isLandscape(getActivity())) {
                    layoutParams.width = ScreenUtils.getScreenWidth(getActivity()) / 4;
                } else {
                    layoutParams.width = ScreenUtils.getScreenWidth(getActivity()) / 2;
                }
                startFindButton.setLayoutParams(layoutParams);
            }
        }
        if (recyclerView != null) {
            ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                if (ScreenUtils.isLandscape(getActivity())) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    private void setUpListeners() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The row position is used to look up the PluginInfo: mode 1 starts an add, mode 2
        // uninstalls, and any other mode is only logged.
        adapter.setActionCallback(new ActionCallback() {
            @Override
            public void onAction(int mode, int groupPosition, Object... var) {
                final PluginInfo pluginInfo = adapter.getItem(groupPosition);
                if (mode == 1) {
                    startAddPlugin(pluginInfo);
                } else if (mode == 2) {
                    removeSubscription(pluginInfo);
                } else {
                    FastAppLog.debug(TAG, "Other cases.");
                }
            }
        });
        // Tapping a row body opens the description dialog for that plugin instead of changing its
        // state.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PluginInfo plugininfo = adapter.getItem(position);
                PluginDescDialog.showPluginDesc(getActivity(), plugininfo);
            }
        });
        startFindButton.setOnClickListener(clickListener);
        // Retrying from the network error view repeats the whole list request.
        loadStateView2.setNetWorkNetWorkRetryListener(new NoNetWorkView.RetryListener() {
            @Override
            public void onRetry() {
                loadSubscriptions();
            }
        });
    }

    /**
     * Called from onDestroy. For each add that never finished, it stops the plugin and uninstalls
     * its package through a PluginInfo carrying only the package name, then empties the list so
     * nothing is released twice.
     */
    private void releasePendingPlugins() {
        if (!CollectionUtils.isEmpty(pendingPlugins)) {
            for (int i = pendingPlugins.size() - 1; i >= 0; i--) {
                PluginRpk plugin = pendingPlugins.get(i);
                plugin.stop();
                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.setPackageName(plugin.getPackageName());
                subscriptionManager.uninstall(pluginInfo);
            }
            pendingPlugins.clear();
        }
    }

    /**
     * On success the fetched list is shown. A coded error calls showSubscriptions(null), which
     * falls back to the installed plugins. An HTTP-level failure shows the network error view with
     * retry, unless the activity is already gone.
     */
    private void loadSubscriptions() {
        loadStateView2.showLoading("");
        PluginListRequest request = new PluginListRequest(getContext());
        request.requestPluginList(new BaseHttpRequest.RequestCallback<List<PluginInfo>>() {
            @Override
            public void onSuccess(List<PluginInfo> datas) {
                showSubscriptions(datas);
            }

            @Override
            public void notifyError(int errorCode, String errorMsg) {
                showSubscriptions(null);
            }

            @Override
            public void notifyError(int httpStatusCode, @Nullable Throwable error) {
                if (ActivityUtils.isActivityInvalid(getActivity())) {
                    return;
                }
                loadStateView2.showNetworkError();
            }
        });
    }

    /**
     * Saves exactly the list currently in the adapter as the shown plugins before telling the
     * listener the guide is complete.
     */
    private void onStartFindClicked() {
        List<PluginInfo> list = adapter.getData();
        subscriptionManager.storeShownPlugins(list);
        if (completeListener != null) {
            completeListener.onComplete();
        }
    }

    private void updateEmptyView() {
        if (!CollectionUtils.isEmpty(subscriptionManager.getInstalledPlugins())) {
            startFindLayout.setVisibility(View.VISIBLE);
        } else {
            startFindLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        setUpListeners();
        // Logs the notSubscribe event with no package or result each time the activity is created.
        logEvent("notSubscribe", null, null);
        if (getActivity() != null) {
            // Request code 35 ties this prompt to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                loadSubscriptions();
            } else {
                requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 35);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Layout is readjusted only when the screen height and width read for this context both
        // equal the values WXViewUtils returns without a context.
        if (WXViewUtils.getScreenHeight(getContext()) == WXViewUtils.getScreenHeight()
            && WXViewUtils.getScreenWidth(getContext()) == WXViewUtils.getScreenWidth()) {
            adjustLayoutParams();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_find_guide, container, false);
        // Binding here ensures the view fields are set before onActivityCreated calls
        // setUpListeners.
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending plugins are released after the base class has handled destruction.
        releasePendingPlugins();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 35) {
            // The list is requested whatever grantResults holds, so a denied permission still
            // loads it.
            loadSubscriptions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume with data present, the install status of every row is recomputed, because
        // it may have changed since the list was built.
        if (adapter != null && !CollectionUtils.isEmpty(adapter.getData())) {
            // update install status
            adapter.setData(subscriptionManager.updateInstallStatus(adapter.getData()), false);
            updateEmptyView();
        }
    }

    @Override
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Builds the displayed list. Without fetched data, it shows the no-network tip and only the
     * installed plugins, each marked source type 2. Otherwise it keeps the fetched order and
     * appends installed plugins whose package is absent from it, also marked 2. For example,
     * fetched [A, B] and installed [B, C] give [A, B, C], with only C marked. An installed entry
     * with a null package name never matches and is always appended.
     */
    private void showSubscriptions(List<PluginInfo> list) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        if (WXViewUtils.getScreenHeight(getContext()) == WXViewUtils.getScreenHeight()
            && WXViewUtils.getScreenWidth(getContext()) == WXViewUtils.getScreenWidth()) {
            adjustLayoutParams();
        }
        // The load state view is hidden before the adapter is filled, whichever branch follows.
        loadStateView2.setVisibility(View.GONE);
        List<PluginInfo> installedList = subscriptionManager.getInstalledPlugins();

        List<PluginInfo> resList = new ArrayList<>();

        String tip = "";
        if (CollectionUtils.isEmpty(list)) {
            tip = getResources().getString(R.string.find_guide_tip_no_net);
            if (!CollectionUtils.isEmpty(installedList)) {
                for (PluginInfo installedInfo : installedList) {
                    installedInfo.setSourceType(2);
                }
                resList.addAll(installedList);
            }
        } else {
            tip = getResources().getString(R.string.find_guide_tip_have_net);
            resList.addAll(list);
            if (!CollectionUtils.isEmpty(installedList)) {
                for (PluginInfo installedInfo : installedList) {
                    // The inner loop keeps scanning after a match; it only records whether the
                    // package name appears anywhere in the fetched list.
                    boolean hasExist = false;
                    for (PluginInfo fetchedInfo : list) {
                        if (installedInfo.getPackageName() != null && installedInfo.getPackageName()
                            .equals(fetchedInfo.getPackageName())) {
                            hasExist = true;
                        }
                    }
                    if (!hasExist) {
                        installedInfo.setSourceType(2);
                        resList.add(installedInfo);
                    }
                }
            }
        }
        adapter.setTip(tip);
        // Install status is refreshed on the merged list before it replaces the adapter data.
        adapter.setData(subscriptionManager.updateInstallStatus(resList), true);
        updateEmptyView();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvRecyclerView);
        loadStateView2 = view.findViewById(R.id.lvLoadStateView);
        headerImage = view.findViewById(R.id.ivHeaderLandscape);
        startFindButton = view.findViewById(R.id.btStartFind);
        startFindLayout = view.findViewById(R.id.flStartFind);
        loadStateView2 = view.findViewById(R.id.lvLoadStateView);
    }

    /**
     * Ignores a null info or a detached fragment. Without a network connection it only shows a
     * toast and leaves the row unchanged. Otherwise the row status becomes 2 while the add runs;
     * success later sets it to 1 and failure to 0.
     */
    private void startAddPlugin(PluginInfo info) {
        if (info != null && getActivity() != null) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_available_network_prompt_toast),
                    Toast.LENGTH_LONG).show();
                return;
            }
            info.setPluginStatus(2);
            adapter.notifyDataSetChanged();
            startFindLayout.setVisibility(View.GONE);
            final PluginRpk plugin = new PluginRpk(info.getPackageName());
            final AddPluginTimeoutTask timeoutTask = new AddPluginTimeoutTask(this, plugin, info);
            // Both outcomes cancel the timeout first, so it cannot fire a second rollback after
            // the launch has already answered.
            plugin.setLoadListener(new LaunchServiceTask.LaunchCallback() {
                @Override
                public void onLaunchSuccess() {
                    UiThreadHelper.cancel(timeoutTask);
                    if (ActivityUtils.isActivityInvalid(getActivity())) {
                        return;
                    }
                    // A successful launch is not yet a successful add; the plugin's reply to
                    // start_service decides the result.
                    sendStartService(plugin, info);
                }

                @Override
                public void onLaunchFailed(int errorCode) {
                    UiThreadHelper.cancel(timeoutTask);
                    FastAppLog.error(TAG, "add plugin onLaunchError : " + errorCode);
                    onAddPluginFailed(plugin, info, true);
                }
            });
            // The plugin is started, then registered as pending, then the timeout is posted, so a
            // timeout or onDestroy can always find it in pendingPlugins.
            plugin.start2(getActivity());
            addPendingPlugin(plugin);
            UiThreadHelper.postDelayed(timeoutTask, 30000L);
        }
    }

    /**
     * If the activity is invalid, the method returns without touching the plugin, which stays
     * pending until onDestroy releases it. Otherwise it resets the row to status 0, stops and
     * unregisters the plugin, and shows a toast only for launch failures and timeouts. It then
     * uninstalls the package and logs the subscribe result 0.
     */
    private void onAddPluginFailed(@NonNull PluginRpk plugin, @NonNull PluginInfo info, boolean isCallbackError) {
        if (ActivityUtils.isActivityInvalid(getActivity())) {
            return;
        }
        // Restores the start button container, which startAddPlugin hid, if other plugins are
        // installed.
        updateEmptyView();
        info.setPluginStatus(0);
        adapter.notifyDataSetChanged();
        plugin.stop();
        removePendingPlugin(plugin);
        if (isCallbackError) {
            Toast.makeText(getActivity(), getResources().getString(R.string.add_plugin_failed), Toast.LENGTH_LONG)
                .show();
        }
        subscriptionManager.uninstall(info);
        logEvent("subscribe", info.getPackageName(), "0");
    }

    private void removeSubscription(PluginInfo info) {
        // Does nothing for a null row or when called before initData has created the manager.
        if (info != null && subscriptionManager != null) {
            subscriptionManager.uninstall(info);
        }
    }

    private void removePendingPlugin(@NonNull PluginRpk plugin) {
        if (pendingPlugins.contains(plugin)) {
            pendingPlugins.remove(plugin);
        }
    }

    /**
     * Sends {"msgId":"start_service"} and reads the code from the reply. A null reply or a gone
     * activity is ignored, leaving the plugin pending. Code 0 stops the plugin, logs success and
     * records it through addPlugin, whose callback marks the row as added. Code -2 rolls back
     * without a toast or report. Any other code rolls back and reports card exception 14 with the
     * code.
     */
    private void sendStartService(@NonNull final PluginRpk plugin, @NonNull final PluginInfo info) {
        JSONObject content = new JSONObject();
        content.put("msgId", "start_service");
        plugin.sendPlatformMessage3(new PluginMessage(content), new LaunchServiceTask.ReplyCallback() {
            @Override
            public void onReply(ReplyPlatformMessage message) {
                FastAppLog.debug(TAG, " ReplyPlatformMessage: " + message);
                if (ActivityUtils.isActivityInvalid(getActivity())) {
                    return;
                }
                if (message == null) {
                    return;
                }
                String code = SceneUtils.getResponseCode(message.getReplayContent());
                if ("0".equals(code)) {
                    plugin.stop();
                    removePendingPlugin(plugin);
                    logEvent("subscribe", info.getPackageName(), "1");
                    subscriptionManager.addPlugin(info, new AppManagerCallback<Integer>() {
                        @Override
                        public void onValue(Integer result) {
                            if (ActivityUtils.isActivityInvalid(getActivity())) {
                                return;
                            }
                            info.setPluginStatus(1);
                            adapter.notifyDataSetChanged();
                            updateEmptyView();
                        }
                    });
                } else if ("-2".equals(code)) {
                    onAddPluginFailed(plugin, info, false);
                } else {
                    onAddPluginFailed(plugin, info, false);
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.setDpPackageName(info.getPackageName());
                    AppStartBIReporter.getInstance().reportCardException(getContext(), sceneInfo, 14, code);
                }
            }
        });
    }

    /**
     * Sets the listener invoked when the guide is completed.
     *
     */
    public void setCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    private void addPendingPlugin(@NonNull PluginRpk plugin) {
        if (pendingPlugins == null) {
            pendingPlugins = new ArrayList<>();
        }
        pendingPlugins.add(plugin);
    }

    /**
     * Every subscribe event goes to the BI reporter with this fragment's activity, which may be
     * null after detach.
     */
    private void logEvent(@NonNull String operation, @Nullable String pkg, @Nullable String result) {
        FastAppBiReporter.getInstance().reportPluginSubscribe(getActivity(), operation, pkg, result);
    }
}
