/*
 * Listener for a game load. A failure is only logged, while success queues a LoadGameTask on the
 * activity's UI thread, which loads the page with the held route info and app info.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.RoutePageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.LoadGameListener;

/**
 * Callback for game loading
 *
 */
class GameLoadCallback implements LoadGameListener {
    final BaseLoaderActivity.LoaderCallback loaderCallback;
    final RoutePageInfo pageInfo;
    final RpkAppInfo appInfo;

    GameLoadCallback(BaseLoaderActivity.LoaderCallback loaderCallback, RoutePageInfo pageInfo, RpkAppInfo appInfo) {
        this.loaderCallback = loaderCallback;
        this.pageInfo = pageInfo;
        this.appInfo = appInfo;
    }

    @Override
    public void onFailure() {
        FastLogUtils.e("BaseLoaderActivity", "start loadGamePage failed");
    }

    /**
     * The page load does not run inside this callback; it is queued with runOnUiThread.
     */
    @Override
    public void success() {
        loaderCallback.activity.runOnUiThread(new LoadGameTask(this));
    }
}
