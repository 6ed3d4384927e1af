/*
 * Turns the asynchronous download callbacks into a blocking result. A caller waits in getModelFile
 * until onSuccess or onFailure releases a one-shot latch. Progress is relayed to an optional
 * MLModelDownloadListener. Both terminal callbacks post a ModuleDownloadEvent through
 * DownloadAnalyticsReporter before releasing the waiter.
 */
package com.huawei.hms.mlsdk.model.download.local;

import android.os.Bundle;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class ModelDownloadCallback implements ModelDownloadListener {
    public final CountDownLatch latch;
    public final MLModelDownloadListener listener;
    public File modelFile;

    public ModelDownloadCallback(MLModelDownloadListener listener) {
        // The count is one, so the first terminal callback releases every waiter, and any later
        // countDown has no effect.
        this.latch = new CountDownLatch(1);
        this.modelFile = null;
        this.listener = listener;
    }

    /**
     * Returns null after a failure, because only onSuccess assigns modelFile. If the waiting
     * thread is interrupted, the exception is logged and whatever modelFile holds at that moment
     * is returned, possibly null.
     */
    public File getModelFile() {
        try {
            this.latch.await();
        } catch (InterruptedException e) {
            SmartLog.e("MLLocalModelManager", TextLog.newBuilder("getModelFile InterruptedException: ").append(e.getMessage()).toString());
        }
        return this.modelFile;
    }

    @Override
    public void onProgress(long downloadedLength, long totalLength) {
        MLModelDownloadListener mLModelDownloadListener = this.listener;
        if (mLModelDownloadListener != null) {
            mLModelDownloadListener.onProcess(downloadedLength, totalLength);
        }
    }

    @Override
    public void onSuccess(String modelName, File file) {
        SmartLog.i("MLLocalModelManager", "HttpDownloadListener onComplete: modelName" + modelName);
        Bundle bundle = new Bundle();
        bundle.putBoolean("result", true);
        DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent", 2, new Bundle());
        DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent", 3, new Bundle());
        DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent", 4, bundle);
        DownloadAnalyticsReporter.Holder.INSTANCE.postEvent2("ModuleDownloadEvent");
        // The file is assigned before countDown so the thread returning from await sees it.
        // CountDownLatch guarantees that ordering.
        this.modelFile = file;
        this.latch.countDown();
    }

    @Override
    public void onFailure(String modelName, Exception exc) {
        SmartLog.e("MLLocalModelManager", "HttpDownloadListener onFailure");
        Bundle bundle = new Bundle();
        // This one bundle is passed to both the updateEvent call with 5 and the one with 4, so
        // both carry errMsg and result=false.
        bundle.putString("errMsg", "net work error");
        bundle.putBoolean("result", false);
        DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent", 5, bundle);
        DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent", 2, new Bundle());
        DownloadAnalyticsReporter.Holder.INSTANCE.updateEvent("ModuleDownloadEvent", 4, bundle);
        DownloadAnalyticsReporter.Holder.INSTANCE.postEvent2("ModuleDownloadEvent");
        this.latch.countDown();
    }
}
