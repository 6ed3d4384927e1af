/*
 * Handles the plugin's answer to the start_service message and finishes or fails the install,
 * depending on the response code read from the reply.
 */
package com.huawei.fastapp.app.management.ui.activity;

import android.content.Intent;

import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.ReplyPlatformMessage;
import com.huawei.fastapp.app.bi.BiReport;
import com.huawei.fastapp.app.management.bean.SceneInfo;
import com.huawei.fastapp.app.plugin.LaunchServiceTask;
import com.huawei.fastapp.app.plugin.SceneUtils;
import com.huawei.fastapp.utils.FastLogUtils;

class ReplyCallback implements LaunchServiceTask.ReplyCallback {

    final LaunchCallback launchCallback;

    ReplyCallback(LaunchCallback launchCallback) {
        this.launchCallback = launchCallback;
    }

    @Override
    public void onReply(ReplyPlatformMessage replyPlatformMessage) {
        FastLogUtils.d("FindManagerActivity",
            "onReplyMessage()," + "start_service" + ":" + replyPlatformMessage);



        // Nothing is done once the activity is destroyed or when the reply is null.
        if (ContextUtils.isActivityDestroyed(launchCallback.activity)) {
            return;
        }

        if (replyPlatformMessage == null) {
            return;
        }

        // Code 0 records the install, stops the PluginRpk, updates the adapter, untracks the
        // plugin, broadcasts the addition and reports subscribe with result 1. Code -2 fails
        // quietly. Any other code, including null, fails and reports exception 14 with the code.
        String cardCode = SceneUtils.getResponseCode(replyPlatformMessage.getReplayContent());
        if ("0".equals(cardCode)) {
            launchCallback.activity.pluginManager.install(launchCallback.pluginInfo);

            launchCallback.pluginRpk.stop();

            launchCallback.activity.adapter.installPlugin(launchCallback.pluginInfo);
            launchCallback.activity.removePendingPlugin(launchCallback.pluginRpk);

            LocalBroadcastHelper.getInstance(launchCallback.activity)
                .sendBroadcast(new Intent("BROADCAST_PLUGIN_ADDED"));

            launchCallback.activity.reportSubscription("subscribe",
                launchCallback.pluginInfo.getPackageName(), "1");

        } else if ("-2".equals(cardCode)) {
            launchCallback.activity.onPluginFailed(launchCallback.pluginRpk, launchCallback.pluginInfo, false);
        } else {
            launchCallback.activity.onPluginFailed(launchCallback.pluginRpk, launchCallback.pluginInfo, false);
            SceneInfo reportInfo = new SceneInfo();
            reportInfo.setDpPackageName(launchCallback.pluginInfo.getPackageName());
            BiReport.getInstance().reportCardException(launchCallback.activity, reportInfo, 14, cardCode);
        }
    }
}
