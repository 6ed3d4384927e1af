/*
 * Receives the package type that UrlCheck detected for a DownloadTask and routes the download.
 * Stream packages go to a multi-thread stream downloader. Normal network packages go through
 * DownloadHelper.downloadNormal, and normal local paths are copied by
 * DownloadHelper.downloadLocal.
 */
package com.huawei.hbs2.framework.download;

import com.huawei.hbs2.framework.download.detect.DetectCallback;
import com.huawei.hbs2.framework.download.detect.RpkType;
import com.huawei.hbs2.framework.download.detect.UrlCheck;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.MultiThreadStreamDownload;
import com.huawei.hbs2.framework.utils.Logger;

import okhttp3.Response;

/**
 * 下载回调类
 *
 */
class DownloadCallback implements DetectCallback {
    final DownloadTask task;

    DownloadCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onDownloaded(RpkType type, Response response, byte[] bodyByte) {
        Logger.info("download type is " + type);
        boolean isNetWork = UrlCheck.isNetworkUrl(task.request.url);
        // A network URL cannot continue without a response, and an UNKNOWN type fails even for a
        // local path. In either case the listener gets code 6 with a null path.
        if ((isNetWork && response == null) || RpkType.UNKNOWN.equals(type)) {
            Logger.error("fail detect rpk type");
            task.listener.onResult(task.request.requestId, 6, null);
            return;
        }

        if (RpkType.STREAM.equals(type)) {
            new MultiThreadStreamDownload(task.request, task.listener, response, bodyByte)
                    .download(task.request.url);
            return;
        }

        if (RpkType.NORMAL.equals(type) && isNetWork) {
            DownloadHelper.downloadNormal(task.request, response, bodyByte, task.listener);
            return;
        }

        if (RpkType.NORMAL.equals(type) && !isNetWork) {
            DownloadHelper.downloadLocal(task.request, task.listener);
            return;
        }
        Logger.debug("DetectedRpkType UNKNOWN");
    }
}
