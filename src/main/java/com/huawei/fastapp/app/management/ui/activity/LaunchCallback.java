/*
 * Receives the launch outcome of one plugin install started by FindManagerActivity. On success it
 * cancels the timeout and asks the plugin to start its service, passing the reply to
 * ReplyCallback. On failure it cancels the timeout and runs the activity's failure path with a
 * toast.
 */
package com.huawei.fastapp.app.management.ui.activity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ContextUtils;
import com.huawei.fastapp.PluginMessage;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.plugin.LaunchServiceTask;
import com.huawei.fastapp.app.plugin.PluginRpk;
import com.huawei.fastapp.utils.FastLogUtils;

class LaunchCallback implements LaunchServiceTask.LaunchCallback {

    final FindManagerActivity activity;

    final FindManagerActivity.TimeoutTask timeoutTask;

    final PluginRpk pluginRpk;

    final PluginInfo pluginInfo;

    LaunchCallback(FindManagerActivity findManagerActivity, FindManagerActivity.TimeoutTask timeoutTask,
                   PluginRpk pluginRpk, PluginInfo pluginInfo) {
        this.activity = findManagerActivity;
        this.timeoutTask = timeoutTask;
        this.pluginRpk = pluginRpk;
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void onLaunchSuccess() {
        // The timeout is removed before the destroyed check, so it is cancelled even when nothing
        // else happens.
        ThreadHelper.removeCallbacks(timeoutTask);
        if (ContextUtils.isActivityDestroyed(activity)) {
            return;
        }

        // Ask the launched plugin to start its service
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgId", "start_service");
        pluginRpk.sendPlatformMessage3(new PluginMessage(jsonObject), new ReplyCallback(this));
    }

    @Override
    public void onLaunchFailed(int reason) {
        // Logged under the activity's tag so install failures appear with its other logs.
        FastLogUtils.e("FindManagerActivity", "add plugin onLaunchError : " + reason);
        ThreadHelper.removeCallbacks(timeoutTask);
        activity.onPluginFailed(pluginRpk, pluginInfo, true);
    }

}
