/*
 * Collects exposure details for one channel-parameter set into a single batch and sends it through
 * ExposureUploadTask under service type 0 with the protocol-agreement block set. addBucket appends
 * a detail and adds its length to a running total. checkBucket then either uploads at once when
 * the total reaches ExposureManager.TRIGGER_LENGTH or starts a ten-second ExposureTimer whose
 * expiry also calls uploadNow. Every method that touches the list, the total or the params is
 * synchronized on this instance.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl;

import androidx.annotation.NonNull;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.fastapp.RecordLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * bucket for AGD Professional Edition
 */
public class AGDExposureManager {
    private static final String TAG = "AGDExposureManager";

    private static final int APP_CENTER = 0;

    /**
     * Sum of getLength() over details; it is reset to zero only together with clearing details.
     */
    private int size = 0;

    private final List<ExposureDetail> details = new ArrayList<>(0);

    private final ExposureTimer timer = new ExposureTimer(
            new ExposureTimer.ITimerCallback() {
                @Override
                public void onTimerEnd() {
                    ExposureFrameLog.LOG.i(TAG, "AgdProBucket time is up, uploading...");
                    uploadNow();
                }
            });

    private ChannelParams params;

    private synchronized void checkBucket() {
        if (size >= ExposureManager.TRIGGER_LENGTH) {
            uploadNow();
        } else {
            timer.startTiming();
        }
    }

    synchronized void addBucket(@NonNull ExposureDetail exposureDetail,
            @NonNull ChannelParams params) {
        if (RecordLogger.isDebugEnabled()) {
            ExposureFrameLog.LOG.i(TAG, "AgdProBucket addBucket length="
                    + exposureDetail.getLength());
        }
        // A params change flushes the batch under the previous params before switching, so one
        // request never mixes channels. On the first call the batch is empty, so uploadNow returns
        // at once.
        if (!params.equals(this.params)) {
            uploadNow();
            this.params = params;
        }
        details.add(exposureDetail);
        size += exposureDetail.getLength();
        if (RecordLogger.isDebugEnabled()) {
            ExposureFrameLog.LOG.i(TAG, "AgdProBucket current bucket length=" + size
                    + ", current bucket size=" + details.size());
        }

        checkBucket();
    }

    synchronized void uploadNow() {
        ExposureFrameLog.LOG.i(TAG, "AgdProBucket uploadNow size" + details.size());
        if (details.isEmpty()) {
            return;
        }
        List<ExposureDetail> copy = new ArrayList<>(details);
        ExposureUploadTask task = new ExposureUploadTask(APP_CENTER, copy, true, size);
        task.setExpandExposureParams(params);
        task.run();
        details.clear();
        size = 0;
        timer.stopTiming();
    }
}
