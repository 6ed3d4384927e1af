/*
 * Posted runnable that renders a downloaded card file into the callback's SceneCardView, passing
 * the file's canonical path and the callback's minimum platform version.
 */
package com.huawei.fastapp.app.management.view;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

class CardFileRunnable implements Runnable {
    final CardLoadCallback callback;

    final File file;

    CardFileRunnable(CardLoadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            callback.sceneCardView
                .fillCardContent(callback.info, file.getCanonicalPath(), callback.minPlatformVersion);
        } catch (Exception except) {
            FastLogUtils.e("SceneCardView", "getCanonicalPath exception ");
            callback.sceneCardView.reportDisplayError(5, callback.info);
        }
    }
}
