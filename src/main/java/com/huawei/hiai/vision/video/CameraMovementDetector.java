/*
 * Detects camera movement in a video by delegating to a VideoAnalyzer set up for detect type 3
 * only, then unpacking the CameraMovementResult from its answer. detect builds the analyzer
 * configuration from this class's configuration, runs prepare and starts the analyzer. It then
 * either returns 700 at once when a callback is given, or blocks on a per-call lock and condition
 * for up to 600000 ms. The analyzer callback made in runVideoAnylyzer copies results into the
 * caller's object and calls signalAll, which records the answering lock in answeredLock so detect
 * skips the wait when the answer came first. stopDetect forwards to the analyzer.
 */
package com.huawei.hiai.vision.video;

import android.content.Context;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.CVLog;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.video.CameraMovementResult;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoCameraMovementConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * CameraMovementDetector 方法入口类
 */
public class CameraMovementDetector extends VisionBase {
    /**
     * Upper bound in milliseconds for the blocking wait in detect; 600000 ms is ten minutes.
     */
    private static final int MAX_DETECT_TIME = 600000;

    private static final String TAG = "CameraMovementDetector";

    /**
     * Used by every detect call on this instance; its configuration is replaced on each call.
     */
    private VideoAnalyzer videoAnalyzer;

    /**
     * detect uses only its process mode, and builds a default one on the first call if this is
     * still null.
     */
    private VideoCameraMovementConfiguration visionConfiguration;

    /**
     * Set on each detect call. The analyzer callback takes its mode from its own cb argument.
     */
    private boolean isAsync = false;

    // The lock of the call whose analyzer has answered, so an answer before the wait is not lost.
    private volatile Lock answeredLock;

    /**
     * 构造函数
     *
     * @param context 传入context
     */
    public CameraMovementDetector(Context context) {
        super(context);
        videoAnalyzer = new VideoAnalyzer(context);
    }

    /**
     * 连续镜头检测功能函数
     *
     * @param inputVideo Video类型数据，包含视频源、begin、end信息
     * @param configuration 镜头移动配置
     * @return 状态码
     */
    public int continueDetect(Video inputVideo, VideoCameraMovementConfiguration configuration) {
        HiAILog.i(TAG, "continueDetect begin!!!");
        // 暂不提供该功能
        return -2;
    }

    /**
     * 镜头移动结果获取
     *
     * @param inputVideo 传入输入video实例
     * @param result 输出-镜头移动结果
     * @param callback 回调函数
     * @return 状态码
     * @throws IOException IOException
     */
    public int detect(Video inputVideo, CameraMovementResult result, VisionCallback<CameraMovementResult> callback)
        throws IOException {
        // Type 3 is the only detect type requested, and it matches the getSingleResult(3) lookup
        // in the analyzer callback.
        ArrayList<Integer> detectTypeList = new ArrayList<Integer>();
        detectTypeList.add(3);
        if (visionConfiguration == null) {
            visionConfiguration = new VideoCameraMovementConfiguration.Builder().build();
        }
        // A new analyzer configuration is built on each call and takes only the process mode from
        // visionConfiguration.
        VideoAnalysisConfiguration configuration = ((VideoAnalysisConfiguration.Builder) new VideoAnalysisConfiguration.Builder()
            .setProcessMode(visionConfiguration.getProcessMode()))
            .setDetectTypeList(detectTypeList)
            .build();
        videoAnalyzer.setVideoConfiguration(configuration);
        HiAILog.i(TAG, "detect begin!!!");
        isAsync = callback != null;
        // In callback mode a prepare failure is reported both through onError and through the
        // return value.
        int ret = prepare();
        if (0 != ret) {
            HiAILog.e(TAG, "prepare failed!!!");
            if (isAsync) {
                callback.onError(ret);
            }
            return ret;
        }

        // Per-call lock and condition; answeredLock is compared with this exact lock to tell
        // whether this call was already answered.
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();

        HiAILog.d(TAG, "run analyzer");
        // The analyzer's return code is not used here. The outcome arrives only through the
        // callback, which on an analyzer input error calls onError and so signals this lock before
        // the wait begins.
        runVideoAnylyzer(inputVideo, result, callback, lock, condition);

        if (!isAsync) {
            lock.lock();
            try {
                // Checked while holding the lock. If signalAll already ran for this lock, the call
                // returns 0 without waiting. Otherwise the base class's waitForResult gets the
                // condition and the 600000 ms limit.
                return answeredLock == lock ? 0 : waitForResult(isAsync, lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
            } finally {
                lock.unlock();
            }
        } else {
            // Callback mode returns 700 at once; the result comes later through the callback.
            return 700;
        }
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return visionConfiguration;
    }

    @Override
    protected int getAPIID() {
        return 662532;
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        List<PluginRequest> specifyPluginsList = new ArrayList<>(1);
        // One plugin request for the same id that getAPIID returns.
        specifyPluginsList.add(new PluginRequest(662532));
        return specifyPluginsList;
    }

    /**
     * 相机移动镜头回调方法的实现
     *
     * @param inputVideo 传入输入video实例
     * @param cameraMovementResults 传入相机移动镜头输出结果
     * @param cb 回调函数
     * @param callbackLock 回调锁
     * @param condition 回调
     * @return int
     */
    private int runVideoAnylyzer(Video inputVideo, CameraMovementResult cameraMovementResults,
        VisionCallback<CameraMovementResult> cb, Lock callbackLock, Condition condition) throws IOException {
        // Builds the analyzer callback that turns a VideoAnalyzeResult into a
        // CameraMovementResult. A non-null cb selects callback mode, independent of the isAsync
        // field.
        return videoAnalyzer.detect(inputVideo, new VisionCallback<VideoAnalyzeResult>() {
            @Override
            public void onResult(VideoAnalyzeResult analyzeResult) {
                HiAILog.i(TAG, "onResult");
                CameraMovementResult cameraMovementResult = new CameraMovementResult();
                // Type 3 must hold a CameraMovementResult. Anything else is a failure: callback
                // mode reports 101 and stops, and blocking mode leaves the caller's result
                // unchanged.
                if (analyzeResult.getSingleResult(3).get() instanceof CameraMovementResult) {
                    cameraMovementResult =
                        (CameraMovementResult) analyzeResult.getSingleResult(3).get();
                } else {
                    if (cb != null) {
                        cb.onError(101);
                        return;
                    } else {
                        // On this path signalAll runs here and once more at the end of the method,
                        // after the null check skips the copy.
                        cameraMovementResult = null;
                        signalAll(callbackLock, condition);
                    }
                }

                if (cb != null) {
                    cb.onResult(cameraMovementResult);
                } else {
                    if (cameraMovementResult != null) {
                        // Fields are copied into the caller's object before signalling, so detect
                        // sees them once it wakes or finds answeredLock set.
                        cameraMovementResults.setVideoCameraMovements(cameraMovementResult.getVideoCameraMovements());
                        cameraMovementResults.setInterval(cameraMovementResult.getInterval());
                    }
                    signalAll(callbackLock, condition);
                }
            }

            @Override
            public void onProcessing(float progress) {
            }

            @Override
            public void onError(int error) {
                HiAILog.e(TAG, "onError");
                if (cb != null) {
                    cb.onError(error);
                } else {
                    // Blocking mode only wakes the waiter; the error code is not stored, and the
                    // caller's result stays as it was.
                    signalAll(callbackLock, condition);
                }
            }
        });
    }

    /**
     * 传入镜头移动输入信息
     *
     * @param visionConfiguration 传入镜头移动输入信息实例
     */
    public void setCameraConfig(VideoCameraMovementConfiguration visionConfiguration) {
        // A null configuration is replaced by defaults, so detect has a process mode to read.
        if (visionConfiguration == null) {
            CVLog.d(TAG, "setVideoConfiguration configuration is null ");
            visionConfiguration = new VideoCameraMovementConfiguration.Builder().build();
        }
        this.visionConfiguration = visionConfiguration;
    }

    /**
     * 释放资源
     *
     * @param inputVideo 传入输入video实例
     * @return 状态码
     */
    public int stopDetect(Video inputVideo) throws IOException {
        HiAILog.i(TAG, "stopDetect begin!!!");
        return videoAnalyzer.stopDetect(inputVideo);
    }

    private void signalAll(Lock lock, Condition condition) {
        lock.lock();
        try {
            // answeredLock is written under the lock that detect holds while it reads it, so an
            // answer that arrives before the wait is caught by that check instead of being a lost
            // signal.
            answeredLock = lock;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
