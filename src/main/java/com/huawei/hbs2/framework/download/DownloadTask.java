/*
 * Runnable submitted to DownloadManager's pool that starts type detection for one request. It
 * works out the expected total size and passes it with the URL to UrlCheck.detect. It also passes
 * a DownloadCallback that wraps this task, so the callback can reach the request and the listener
 * to finish the download.
 */
package com.huawei.hbs2.framework.download;

import android.text.TextUtils;

import com.huawei.hbs2.framework.download.detect.UrlCheck;

/**
 * 下载任务处理类
 *
 */
class DownloadTask implements Runnable {
    final DownloadRequest request;

    final DownloadResultListener listener;

    final DownloadManager manager;

    DownloadTask(DownloadManager manager, DownloadRequest request, DownloadResultListener listener) {
        this.manager = manager;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 如果streamTask的info和name不为空，从中取出文件大小，否则为0
        int argTotalFileSize = 0;

        if (request.streamTask != null && request.streamTask.getInfo() != null
                && (!TextUtils.isEmpty(request.streamTask.getName()))) {
            // Takes element 1 of the size info for the stream entry's name. If the stream entry,
            // its info or its name is missing, the size stays 0.
            argTotalFileSize = request.streamTask.getInfo().getSizeInfo(request.streamTask.getName())[1];
        }

        // 请求执行
        UrlCheck urlCheck = new UrlCheck();
        urlCheck.detect(request.url, argTotalFileSize, new DownloadCallback(DownloadTask.this));
    }
}
