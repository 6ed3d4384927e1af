/*
 * Background task for the hifolder shortcut. It sets the reporter's app id and package from the
 * share response, then starts an icon fetch for the response's icon URL. The fetch's
 * IconFetchCallback reads this task's context, loader info and name to create the shortcut.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.fastapp.app.bi.OperationDataReporter;

final class IconFetchTask implements Runnable {
    final ShareInfoResponse response;

    final Context context;

    final AppProcessInfo appInfo;

    final String name;

    IconFetchTask(ShareInfoResponse response, Context context, AppProcessInfo appInfo, String name) {
        this.response = response;
        this.context = context;
        this.appInfo = appInfo;
        this.name = name;
    }

    @Override
    public void run() {
        OperationDataReporter.getInstance().setAppId(response.getAppId());
        OperationDataReporter.getInstance().setPackageName(response.getPackageName());
        String iconUrl = response.getIconUrl();
        ImageFetcher.fetch(context, iconUrl, new IconFetchCallback(this));
    }
}
