/*
 * Hosts the discover tab, which shows either a guide child fragment or a scene child fragment in
 * one container. chooseFragment picks the scene only when a preference flag says the guide was
 * finished and at least one plugin is installed; finishing the guide sets that flag and swaps the
 * scene in at once. Local broadcasts about plugin changes, and a resume broadcast heard while this
 * tab is paused, set pendingRefresh, and the choice is remade on the next resume while visible or
 * when the tab becomes visible. Tab actions, resets and visibility changes are passed on to the
 * current child when it supports them.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.weex.R;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.app.callback.EnabledStateListener;
import com.huawei.fastapp.app.callback.Resettable;
import com.huawei.fastapp.app.permission.prefs.FastAppPreferences;
import com.huawei.fastapp.app.plugin.PluginInfoManager;
import com.huawei.fastapp.app.util.CollectionUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * 发现标签页，在引导页和场景页之间切换
 *
 */
public class FragFind extends BaseTabFragment implements Resettable, SceneFragmentListener {
    private static final String TAG = "FragFind";
    /**
     * Each FragFind sends this on resume, and only paused instances hear it, because the receiver
     * is registered in onPause and removed in onResume.
     */
    private static final String ACTION_FIND_ON_VISIBLE = "BROADCAST_FRAG_FIND_ON_VISIBLE";

    /**
     * The child shown in flContainer; each chooseFragment call creates a new instance instead of
     * reusing one.
     */
    private Fragment currentFragment;

    /**
     * Set by either receiver and cleared just before a refresh runs.
     */
    private boolean pendingRefresh;

    private BroadcastReceiver visibleReceiver;

    private BroadcastReceiver pluginReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_main_find, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Run once the activity exists, because choosing reads preferences and installed plugins
        // through getActivity.
        chooseFragment();
        showCurrentFragment();
        registerPluginReceiver();
    }

    private void showCurrentFragment() {
        FastAppLog.debug(TAG, "mCurrentFragment-------->" + currentFragment);
        // replace removes the previous child, so the container holds only the guide or only the
        // scene.
        getChildFragmentManager().beginTransaction().replace(R.id.flContainer, currentFragment).commit();
    }

    /**
     * 已完成引导且存在插件时显示场景页，否则显示引导页
     *
     */
    private void chooseFragment() {
        FastAppPreferences baseSp = FastAppPreferences.getInstance(getActivity());
        // shouldShowGuide returns true when plugins are installed. So the flag set with no
        // plugins, or the flag unset with plugins, both give the guide.
        if (baseSp.getBoolean("key_fastapp_find_guided", false) && shouldShowGuide()) {
            currentFragment = new FindSceneFragment();
        } else {
            currentFragment = new FindGuideFragment();
        }
        if (currentFragment instanceof FindGuideFragment) {
            ((FindGuideFragment) currentFragment).setCompleteListener(new FindGuideFragment.OnCompleteListener() {
                @Override
                public void onComplete() {
                    FastAppPreferences mSharePreferences = FastAppPreferences.getInstance(getActivity());
                    mSharePreferences.putBoolean("key_fastapp_find_guided", true);
                    currentFragment = new FindSceneFragment();
                    showCurrentFragment();
                }
            });
        }
    }

    private boolean shouldShowGuide() {
        PluginInfoManager pluginInfoManager = new PluginInfoManager(getActivity());

        // True when the installed plugin list is non-empty.
        return !CollectionUtils.isEmpty(pluginInfoManager.getInstalledPlugins());
    }

    private void registerVisibleReceiver() {
        if (getActivity() != null) {
            // Unregistering first prevents a double registration if onPause runs again. It also
            // clears the field, so a fresh receiver is built each time.
            unregisterVisibleReceiver();
            if (visibleReceiver == null) {
                visibleReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Intents rejected by IntentUtils.isSafe are ignored.
                        if (intent == null || !IntentUtils.isSafe(intent)) {
                            return;
                        }
                        if (ACTION_FIND_ON_VISIBLE.equals(intent.getAction())) {
                            FastAppLog.error(TAG, ACTION_FIND_ON_VISIBLE);
                            pendingRefresh = true;
                        }
                    }
                };
            }
            IntentFilter intent = new IntentFilter();
            intent.addAction(ACTION_FIND_ON_VISIBLE);
            LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(visibleReceiver, intent);
        }
    }

    private void registerPluginReceiver() {
        if (getActivity() != null) {
            // Same pattern as the visible receiver: any earlier registration is removed before a
            // new receiver is made.
            unregisterPluginReceiver();
            if (pluginReceiver == null) {
                pluginReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent == null || !IntentUtils.isSafe(intent)) {
                            return;
                        }
                        // Only marks a refresh; the child is not swapped while the tab might be
                        // hidden.
                        if ("BROADCAST_PLUGIN_ADDED".equals(intent.getAction())
                            || "BROADCAST_PLUGIN_REMOVED".equals(intent.getAction())) {
                            pendingRefresh = true;
                        }
                    }
                };
            }
            IntentFilter intent = new IntentFilter();
            intent.addAction("BROADCAST_PLUGIN_ADDED");
            intent.addAction("BROADCAST_PLUGIN_REMOVED");
            LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(pluginReceiver, intent);
        }
    }

    private void unregisterVisibleReceiver() {
        // Needs the activity to reach LocalBroadcastHelper; without it, the receiver stays
        // registered and the field keeps it.
        if (visibleReceiver != null && getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(visibleReceiver);
            visibleReceiver = null;
        }
    }

    private void unregisterPluginReceiver() {
        if (pluginReceiver != null && getActivity() != null) {
            LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(pluginReceiver);
            pluginReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are removed here; the plugin receiver otherwise stays registered from
        // onActivityCreated through every pause and resume.
        unregisterVisibleReceiver();
        unregisterPluginReceiver();
        if (currentFragment instanceof FindGuideFragment) {
            ((FindGuideFragment) currentFragment).setCompleteListener((FindGuideFragment.OnCompleteListener) null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Until the next resume, another FragFind's resume broadcast marks this instance for
        // refresh.
        registerVisibleReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removed before sending, so this instance does not flag itself with its own broadcast.
        unregisterVisibleReceiver();
        if (getActivity() != null) {
            LocalBroadcastHelper helper = LocalBroadcastHelper.getInstance(getActivity());
            helper.sendBroadcast(new Intent(ACTION_FIND_ON_VISIBLE));

        }
        // A resume alone does not refresh a tab that is hidden in the pager; setUserVisibleHint
        // does that later when the tab is shown.
        if (pendingRefresh && getUserVisibleHint()) {
            pendingRefresh = false;
            chooseFragment();
            showCurrentFragment();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // For example, a plugin added while another tab was showing causes the child to be
        // re-chosen when this tab becomes visible.
        if (isVisibleToUser && pendingRefresh) {
            pendingRefresh = false;
            chooseFragment();
            showCurrentFragment();
        }
        // Visibility goes to the current child, which may be the one just chosen above.
        if (currentFragment instanceof EnabledStateListener) {
            ((EnabledStateListener) currentFragment).onEnabledChanged(isVisibleToUser);
        }
    }

    @Override
    public void onTabAction() {
        // Forwarded only when the current child handles tab actions; otherwise nothing happens.
        if (currentFragment instanceof SceneFragmentListener) {
            ((SceneFragmentListener) currentFragment).onTabAction();
        }
    }

    @Override
    public void reset() {
        // Forwarded only when the current child is Resettable.
        if (currentFragment instanceof Resettable) {
            ((Resettable) currentFragment).reset();
        }
    }
}
