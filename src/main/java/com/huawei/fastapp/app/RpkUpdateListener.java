/*
 * Reacts to a finished update check for an rpk. For the fastgame scene it only posts
 * GameUpgradeTask to the UI thread. Otherwise it starts a service in the host package with an
 * intent that asks for the package to be updated and reopened, then hands the check result to
 * rpkLoader.
 */
package com.huawei.fastapp.app;

import android.content.ComponentName;
import android.content.Intent;

import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.app.checkrpkupdate.RpkUpdateChecker;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.HostPackageUtils;

/**
 * Listener to update rpk
 *
 */
class RpkUpdateListener implements RpkUpdateChecker.RpkUpdateCallback {
    final BaseLoaderActivity.LoaderCallback loaderCallback;
    final RpkAppInfo appInfo;

    RpkUpdateListener(BaseLoaderActivity.LoaderCallback loaderCallback, RpkAppInfo appInfo) {
        this.loaderCallback = loaderCallback;
        this.appInfo = appInfo;
    }

    @Override
    public void onRpkUpdate(DownloadInfo info, RpkUpdateChecker.RpkUpdateResult result) {
        FastLogUtils.iF("BaseLoaderActivity", "GAME_UPDATE_FORCE onRpkUpdate");
        // The scene test needs a non-null appInfo; a null appInfo takes the service path.
        if (appInfo != null && "fastgame".equals(appInfo.getScene())) {
            loaderCallback.activity.runOnUiThread(new GameUpgradeTask(this));
            return;
        }
        // start hbs service
        String packageUrl = info.getVersion();
        String appId = info.getName();
        String packageName = info.getLabel();
        String cert256Hash = info.getPackageName();

        ComponentName comp = new ComponentName(HostPackageUtils.getHostPackageName(),
                "com.huawei.hbs2.framework.HbsWebAppService");
        Intent intent = new Intent();
        intent.setAction("com.huawei.hbs2.framework.START_SERVICE");
        intent.setComponent(comp);
        intent.putExtra("AppID", appId);
        intent.putExtra("packageUrl", packageUrl);
        intent.putExtra("packageName", packageName);
        intent.putExtra("rpk_load_hash", cert256Hash);
        // The current time in milliseconds is sent as the start timestamp.
        intent.putExtra("startHbsService", System.currentTimeMillis());
        intent.putExtra("start_page", "");
        intent.putExtra("rpk_load_source", loaderCallback.activity.loaderInfo.getLoadSource());
        intent.putExtra("need_update_open_rpk", true);
        // A failing startService is only logged, and the result is still passed to
        // setUpdateCallback below.
        try {
            loaderCallback.activity.startService(intent);
        } catch (Exception e) {
            FastLogUtils.eF("BaseLoaderActivity", "onRpkUpdate error");
        }
        FastLogUtils.iF("BaseLoaderActivity", "CheckRpkHttpParse reStartService!");

        loaderCallback.activity.rpkLoader.setUpdateCallback(result);
    }
}
