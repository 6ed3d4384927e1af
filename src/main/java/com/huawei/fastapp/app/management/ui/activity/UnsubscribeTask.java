/*
 * Runs after an uninstall finishes: it clears the find-guided preference once no plugins remain,
 * reports the unsubscribe and removes the plugin from the list.
 */
package com.huawei.fastapp.app.management.ui.activity;

import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.app.management.bean.PluginInfo;

import java.util.List;

class UnsubscribeTask implements Runnable {

    final UnsubscribeCallback callback;

    UnsubscribeTask(UnsubscribeCallback unsubscribeCallback) {
        this.callback = unsubscribeCallback;
    }

    @Override
    public void run() {
        List<PluginInfo> currentAppInfos = callback.activity.pluginManager.getInstalledPlugins();
        if (CollectionUtils.isListEmpty(currentAppInfos)) {
            FastAppPreferences.getInstance(callback.activity)
                .putBoolean2("key_fastapp_find_guided", false);
        }

        // The preference reset and the report happen even after the activity is destroyed; only
        // the adapter update is skipped.
        callback.activity.reportSubscription("unsubscribe", callback.pluginInfo.getPackageName(), null);

        if (ContextUtils.isActivityDestroyed(callback.activity)) {
            return;
        }

        callback.activity.adapter.uninstallPlugin(callback.pluginInfo);

    }
}
