/*
 * Work for one share: downloads the image to a temp file through the activity, records it for
 * deletion in onDestroy, then offers it in the share chooser, which skips a null file.
 */
package com.huawei.fastapp.api.module.media.imgviewer;

import java.io.File;

// try share
final class ShareFileTask implements Runnable {
    final SharePermissionCallback callback;

    ShareFileTask(SharePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ImgViewerActivity activity = callback.activity;
        String tmpUrl = callback.url;
        String packageName = activity.packageName;
        File cacheFile = activity.saveShareTempFile(tmpUrl, packageName, callback.fileName, callback.extension);
        activity.tempFiles.add(cacheFile);
        activity.shareFile(cacheFile, callback.title);
    }
}
