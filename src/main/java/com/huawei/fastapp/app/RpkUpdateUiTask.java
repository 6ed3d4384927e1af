/*
 * Posted to the UI thread by RpkUpdateCallback to refresh the game's app info through
 * LoadCallback.updateGameAppInfo.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.app.BaseLoaderActivity.LoadCallback;

class RpkUpdateUiTask implements Runnable {
    final RpkUpdateCallback callback;

    RpkUpdateUiTask(RpkUpdateCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        LoadCallback.updateGameAppInfo(callback.loadCallback, callback.appInfo);
    }
}
