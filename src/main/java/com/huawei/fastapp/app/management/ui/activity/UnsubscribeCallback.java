/*
 * Receives the result of an asynchronous plugin uninstall and hands the follow-up work to
 * UnsubscribeTask on the UI thread.
 */
package com.huawei.fastapp.app.management.ui.activity;

import com.huawei.fastapp.AsyncValueCallback;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.AppManagerCallback;

class UnsubscribeCallback implements AppManagerCallback<Integer> {

    final FindManagerActivity activity;

    final PluginInfo pluginInfo;

    UnsubscribeCallback(FindManagerActivity findManagerActivity, PluginInfo pluginInfo) {
        this.activity = findManagerActivity;
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void onValue(Integer errorCode) {
        activity.runOnUiThread(new UnsubscribeTask(this));
    }
}
