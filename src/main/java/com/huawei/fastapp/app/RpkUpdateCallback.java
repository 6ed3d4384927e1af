/*
 * Reacts to a package update confirmed from an update dialog. For an app of type "fastgame" it
 * marks the stored record in the background with RpkUpdateRefreshTask and refreshes the game app
 * info on the UI thread with RpkUpdateUiTask; the two are posted separately with no order between
 * them. For any other app it restarts the web app service with an intent describing the new
 * package and then passes the dialog's result callback to the page loader.
 */
package com.huawei.fastapp.app;

import android.content.ComponentName;
import android.content.Intent;

import com.huawei.fastapp.AppExecutors;
import com.huawei.fastapp.app.BaseLoaderActivity.LoadCallback;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.RpkUpdateInfo;
import com.huawei.fastapp.app.dialog.DialogCallbacks;
import com.huawei.fastapp.utils.FastAppLog;

class RpkUpdateCallback implements DialogCallbacks.ActionCallback {
    final LoadCallback loadCallback;
    /**
     * When null, the update takes the non-game branch.
     */
    final FastAppInfo appInfo;

    RpkUpdateCallback(LoadCallback cb, FastAppInfo appInfo) {
        this.loadCallback = cb;
        this.appInfo = appInfo;
    }

    @Override
    public void onRpkUpdate(RpkUpdateInfo extraInfo, DialogCallbacks.UpdateResultCallback callback) {
        FastAppLog.info("BaseLoaderActivity", "onRpkUpdate");
        if (appInfo != null && "fastgame".equals(appInfo.getAppType())) {
            // The result callback is not used on this branch.
            AppExecutors.execute(new RpkUpdateRefreshTask(this));
            loadCallback.activity.runOnUiThread(new RpkUpdateUiTask(this));
        } else {
            // 重新启动服务以加载新的 rpk
            String packageUrl = extraInfo.getPackageUrl();
            String appId = extraInfo.getAppId();
            String packageName = extraInfo.getPackageName();
            String hash = extraInfo.getHash();
            // Targets a service class inside this app's own package, named by its full class name.
            ComponentName component = new ComponentName(loadCallback.activity.getPackageName(), "com.huawei.hbs2.framework.HbsWebAppService");
            Intent intent = new Intent();
            intent.setAction("com.huawei.hbs2.framework.START_SERVICE");
            intent.setComponent(component);
            intent.putExtra("AppID", appId);
            intent.putExtra("packageUrl", packageUrl);
            intent.putExtra("packageName", packageName);
            intent.putExtra("rpk_load_hash", hash);
            // Current time in milliseconds as the start marker extra.
            intent.putExtra("startHbsService", System.currentTimeMillis());
            // An empty start page is sent, and need_update_open_rpk is set to true below.
            intent.putExtra("start_page", "");
            intent.putExtra("rpk_load_source", loadCallback.activity.loaderInfo.getLoadSource());
            intent.putExtra("need_update_open_rpk", true);
            try {
                loadCallback.activity.startService(intent);
            } catch (Exception e) {
                FastAppLog.error("BaseLoaderActivity", "onRpkUpdate error");
            }
            FastAppLog.debug("BaseLoaderActivity", "CheckRpkHttpParse reStartService!");
            loadCallback.activity.pageLoader.handleUpdateResult(callback);
        }
    }
}
