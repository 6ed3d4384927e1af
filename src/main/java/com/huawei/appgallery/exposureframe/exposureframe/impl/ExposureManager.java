/*
 * Buffers exposure details per service type and sends each buffer as ExposureUploadTask requests,
 * either when its summed length reaches TRIGGER_LENGTH or when a shared ExposureTimer fires.
 * bucketMap holds the details and bucketSizeMap their summed getLength() for each service type;
 * every add path creates or extends both entries, then calls checkBucket. The timer callback
 * uploads only the service type of the most recent add, kept in currentServiceType. AGD
 * professional exposures bypass these buckets and go to AGDExposureManager. Public entry points
 * are synchronized on the singleton, so bucket changes and uploads happen under one lock.
 */
package com.huawei.appgallery.exposureframe.exposureframe.impl;

import android.text.TextUtils;

import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.exposureframe.exposureframe.api.IExposureManager;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.exposureframe.exposureframe.impl.bean.ExposureResponseBean;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.RecordLogger;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ApiDefine(uri = IExposureManager.class)
@Singleton
public class ExposureManager implements IExposureManager {
    /**
     * Total length at or above which ExposureUploadTask splits a batch into several requests
     * instead of sending one.
     */
    public static final int MAX_LENGTH = 50000;

    /**
     * Bucket length that triggers an immediate upload; it is also the chunk size
     * ExposureUploadTask uses when splitting a batch.
     */
    public static final int TRIGGER_LENGTH = 40000;

    public static final String FORCED_EXPOSURE_SCENE_OOBE = "oobe";

    private static final String TAG = "ExposureManager";

    /**
     * Written under the lock but read by the timer thread, which volatile lets see the latest
     * value.
     */
    private volatile int currentServiceType;

    private ExposureTimer timer;

    private volatile Map<Integer, List<ExposureDetail>> bucketMap = new HashMap<>();

    private volatile Map<Integer, Integer> bucketSizeMap = new HashMap<>();

    private AGDExposureManager agdExposureManager;

    static {
        // Registers ExposureResponseBean as the response type for the client.uploadExposure method
        // once, when the class loads.
        ServerAgent.registerResponse("client.uploadExposure", ExposureResponseBean.class);
    }

    public ExposureManager() {
        agdExposureManager = new AGDExposureManager();
        // One timer serves all service types. On expiry it uploads only the bucket of
        // currentServiceType and is not stopped, so it keeps firing every ExposureTimer.TIME until
        // uploadAllNow stops it.
        timer = new ExposureTimer(
                new ExposureTimer.ITimerCallback() {
                    @Override
                    public void onTimerEnd() {
                        ExposureFrameLog.LOG.i(TAG, "time is up, uploading...");
                        uploadNow(currentServiceType, false);
                    }
                });
    }

    /**
     * At the threshold the bucket is uploaded and the timer restarted, so the next timed upload
     * comes a full period later. Below it the timer is started, which does nothing if it is
     * already running.
     */
    private void checkBucket(int serviceType) {
        if (getBucketSize(serviceType) >= TRIGGER_LENGTH) {
            uploadNow(serviceType, false);
            timer.reStartTiming();
        } else {
            timer.startTiming();
        }
    }

    /**
     * Returns null, not an empty list, for a service type never added; callers use that to decide
     * whether to create the bucket.
     */
    private synchronized List<ExposureDetail> getBucket(int serviceType) {
        List<ExposureDetail> list = bucketMap.get(serviceType);
        if (list == null) {
            ExposureFrameLog.LOG.i(TAG, "getBucket return null, serviceType = " + serviceType);
            for (Map.Entry<Integer, List<ExposureDetail>> entry : bucketMap.entrySet()) {
                ExposureFrameLog.LOG.i(TAG,
                        "serviceType:" + entry.getKey() + ", bucket size:"
                                + entry.getValue().size());
            }
        }
        return list;
    }

    /**
     * A service type without an entry, such as one not yet added, reads as 0.
     */
    private synchronized int getBucketSize(int serviceType) {
        if (bucketSizeMap.get(serviceType) == null) {
            ExposureFrameLog.LOG.i(TAG, "getBucketSize return null, serviceType = " + serviceType);
            for (Integer key : bucketSizeMap.keySet()) {
                ExposureFrameLog.LOG.i(TAG,
                        "serviceType:" + key + ", bucket size:"
                                + bucketMap.get(key).size());
            }
            return 0;
        } else {
            return bucketSizeMap.get(serviceType);
        }
    }

    private synchronized void setBucketSize(int serviceType, int length) {
        bucketSizeMap.put(serviceType, length);
    }

    @Override
    public synchronized void addClickExposure(int serviceType, BaseCardBean task) {
        if (task == null || TextUtils.isEmpty(task.getDetailId_())) {
            ExposureFrameLog.LOG.i(TAG, "call addClickExposure with null bean or null detail id");
            return;
        }
        currentServiceType = serviceType;
        ExposureDetail exposureDetail = new ExposureDetail();
        ExposureDetailInfo exposureDetailInfo = new ExposureDetailInfo(task.getDetailId_());
        exposureDetailInfo.setExposureType("click");
        ArrayList<ExposureDetailInfo> list = new ArrayList<>();
        list.add(exposureDetailInfo);
        exposureDetail.setDetailInfos(list);
        exposureDetail.setLayoutId_(TextUtils.isEmpty(task.getLayoutID()) ? "0" : task.getLayoutID());
        List<ExposureDetail> bucket = getBucket(serviceType);
        // The first detail for a service type creates both the list and its size entry, keeping
        // the two maps keyed alike.
        if (bucket == null) {
            ExposureFrameLog.LOG.i(TAG,
                    "new serviceType: " + serviceType + ", creating a new bucket...");
            List<ExposureDetail> bucket1 = new ArrayList<>();
            bucket1.add(exposureDetail);
            bucketMap.put(serviceType, bucket1);
            bucketSizeMap.put(serviceType, exposureDetail.getLength());
        } else {
            bucket.add(exposureDetail);
            // The new size is the old sum plus this detail's length. For example, 39000 + 1500 =
            // 40500, which makes checkBucket upload at once.
            bucketSizeMap.put(serviceType, getBucketSize(serviceType) + exposureDetail.getLength());
        }
        checkBucket(serviceType);
        ExposureFrameLog.LOG.i(TAG, "addClickExposure, current bucket length="
                + getBucketSize(serviceType) + ", current bucket size=" + getBucket(
                serviceType).size());
    }

    @Override
    public synchronized void addExposure(int serviceType, ExposureDetail exposureDetail) {
        if (RecordLogger.isDebugEnabled()) {
            ExposureFrameLog.LOG.i(TAG, "addExposure, serviceType: " + serviceType
                    + ", length="
                    + exposureDetail.getLength());
        }

        this.currentServiceType = serviceType;
        List<ExposureDetail> bucket = getBucket(serviceType);
        if (bucket == null) {
            ExposureFrameLog.LOG.i(TAG,
                    "new serviceType: " + serviceType + ", creating a new bucket...");
            List<ExposureDetail> bucket1 = new ArrayList<>();
            bucket1.add(exposureDetail);
            bucketMap.put(serviceType, bucket1);
            bucketSizeMap.put(serviceType, exposureDetail.getLength());
        } else {
            bucket.add(exposureDetail);
            bucketSizeMap.put(serviceType, getBucketSize(serviceType) + exposureDetail.getLength());
        }

        if (RecordLogger.isDebugEnabled()) {
            ExposureFrameLog.LOG.i(TAG, "current bucket length=" + getBucketSize(serviceType)
                    + ", current bucket size="
                    + getBucket(serviceType).size());
        }
        checkBucket(serviceType);
    }

    @Override
    public synchronized void addExposures(int serviceType, List<ExposureDetail> exposureDetailList) {
        ExposureFrameLog.LOG.i(TAG, "addExposures, serviceType: " + serviceType + ", size: "
                + exposureDetailList.size());
        // An empty list leaves the buckets and currentServiceType untouched.
        if (ListUtils.isEmpty(exposureDetailList)) {
            return;
        }

        this.currentServiceType = serviceType;
        // The lengths are summed first so the size entry is updated once for the whole list;
        // details of 100, 200 and 300 add 600.
        int length = 0;
        for (ExposureDetail exposureDetail : exposureDetailList) {
            length += exposureDetail.getLength();
        }

        List<ExposureDetail> bucket = getBucket(serviceType);
        if (bucket == null) {
            ExposureFrameLog.LOG.i(TAG,
                    "new serviceType: " + serviceType + ", creating a new bucket...");
            // The new bucket copies the caller's elements, so later changes to the caller's list
            // don't alter it.
            List<ExposureDetail> bucket1 = new ArrayList<>(exposureDetailList);
            bucketMap.put(serviceType, bucket1);
            bucketSizeMap.put(serviceType, length);
        } else {
            bucket.addAll(exposureDetailList);
            bucketSizeMap.put(serviceType, getBucketSize(serviceType) + length);
        }

        ExposureFrameLog.LOG.i(TAG, "current bucket length=" + getBucketSize(serviceType)
                + ", current bucket size=" + getBucket(serviceType).size());
        checkBucket(serviceType);
    }

    @Override
    public void uploadAgdProExposure(int serviceType, ExposureDetail exposureDetail,
            ChannelParams params) {
        // Bypasses the per-service buckets and the shared timer; serviceType is not used here.
        agdExposureManager.addBucket(exposureDetail, params);
    }

    @Override
    public synchronized void uploadAllNow() {
        ExposureFrameLog.LOG.i(TAG, "uploadAllNow");
        // Flushes every known service type with statistics reporting on, then stops the timer. The
        // buckets stay in the map, emptied.
        for (int serviceType : bucketMap.keySet()) {
            uploadNow(serviceType, true);
        }
        timer.stopTiming();
    }

    public synchronized void uploadNow(int serviceType, boolean isNeedReport) {
        ExposureFrameLog.LOG.i(TAG, "uploadNow, serviceType: " + serviceType);
        // Nothing is sent for an unknown or empty bucket, and the timer is left as it is.
        if (ListUtils.isEmpty(getBucket(serviceType))) {
            return;
        }

        // The task gets this copy before the bucket is cleared and its size zeroed, so it keeps
        // its own list and adds arriving later start a new batch.
        List<ExposureDetail> copy = new ArrayList<>(getBucket(serviceType));
        // A batch whose first detail has scene "oobe" is sent without the protocol-agreement
        // block. Any other first scene sets the block, whatever the scenes of the later details.
        boolean needUserAgree = !(copy.get(0).getScene().equals(FORCED_EXPOSURE_SCENE_OOBE));
        int length = getBucketSize(serviceType);
        getBucket(serviceType).clear();
        setBucketSize(serviceType, 0);
        ExposureUploadTask exposureUpload =
                new ExposureUploadTask(serviceType, copy, needUserAgree, length);
        exposureUpload.setNeedReport(isNeedReport);
        exposureUpload.run();
    }

    @Override
    public synchronized void uploadOOBE(int serviceType) {
        ExposureFrameLog.LOG.i(TAG, "uploadOOBE, serviceType: " + serviceType);
        if (ListUtils.isEmpty(getBucket(serviceType))) {
            return;
        }

        // Same flush as uploadNow, but the block flag is always false and statistics reporting
        // stays off.
        List<ExposureDetail> copy = new ArrayList<>(getBucket(serviceType));
        int length = getBucketSize(serviceType);
        getBucket(serviceType).clear();
        setBucketSize(serviceType, 0);
        ExposureUploadTask exposureUpload =
                new ExposureUploadTask(serviceType, copy, false, length);
        exposureUpload.run();
    }
}
