/*
 * Download callback for one card file: while the hosting activity is alive, it hands a ready file
 * to CardFileRunnable or an error to CardErrorRunnable through ThreadHelper.post instead of
 * touching the view inside the callback. Both runnables read the view, scene and minimum platform
 * version held here.
 */
package com.huawei.fastapp.app.management.view;


import com.huawei.fastapp.DownloadCallback;
import com.huawei.fastapp.ThreadHelper;
import com.huawei.fastapp.app.management.bean.SceneInfo;

import java.io.File;
import com.huawei.fastapp.ContextUtils;

class CardLoadCallback implements DownloadCallback {
    final SceneCardView sceneCardView;

    final SceneInfo info;

    final int minPlatformVersion;

    CardLoadCallback(SceneCardView sceneCardView, SceneInfo info, int minPlatformVersion) {
        this.sceneCardView = sceneCardView;
        this.info = info;
        this.minPlatformVersion = minPlatformVersion;
    }

    @Override
    public void onFileReady(File file) {
        if (ContextUtils.isActivityDestroyed(sceneCardView.getContext())) {
            return;
        }
        // A null file is dropped silently, so neither content nor an error is shown.
        if (file != null) {
            ThreadHelper.post(new CardFileRunnable(this, file));
        }
    }

    @Override
    public void onProgress(int index, int total) {
    }

    @Override
    public void onError(int error) {
        if (ContextUtils.isActivityDestroyed(sceneCardView.getContext())) {
            return;
        }
        // Error code 0 is ignored; any other code leads to display error 4.
        if (error != 0) {
            ThreadHelper.post(new CardErrorRunnable(this));
        }
    }
}
