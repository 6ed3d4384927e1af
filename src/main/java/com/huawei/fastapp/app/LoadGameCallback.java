/*
 * Receives the outcome of loading a game app: success opens the loaded game page on the UI thread
 * through LoadGamePageTask, and failure is only logged.
 */
package com.huawei.fastapp.app;

import com.huawei.fastapp.app.BaseLoaderActivity.LoadCallback;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.bean.PageInfo;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.LoadGameListener;

/**
 * 游戏应用回调
 *
 */
class LoadGameCallback implements LoadGameListener {
    final LoadCallback loadCallback;
    /**
     * Page and app info kept so LoadGamePageTask can open the page once loading succeeds.
     */
    final PageInfo pageInfo;
    final FastAppInfo appInfo;

    LoadGameCallback(LoadCallback cb, PageInfo pageInfo, FastAppInfo appInfo) {
        this.loadCallback = cb;
        this.pageInfo = pageInfo;
        this.appInfo = appInfo;
    }

    @Override
    public void onFailure() {
        // Failure is logged with no retry and no message shown.
        FastAppLog.error("BaseLoaderActivity", "start loadGamePage failed");
    }

    @Override
    public void success() {
        loadCallback.activity.runOnUiThread(new LoadGamePageTask(this));
    }
}
