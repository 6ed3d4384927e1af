/*
 * Posted to the UI thread by LoadGameCallback.success to open the loaded game page with the page
 * and app info that callback holds.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.app.BaseLoaderActivity.LoadCallback;

class LoadGamePageTask implements Runnable {
    final LoadGameCallback callback;

    LoadGamePageTask(LoadGameCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        LoadCallback.openLoadedGamePage(callback.loadCallback, callback.pageInfo, callback.appInfo);
    }
}
