/*
 * Runs video analysis for a list of detect types as one asynchronous plugin request, and turns the
 * reply Bundle into a VideoAnalyzeResult keyed by detect type. detect validates the video and the
 * configured type list, refuses to start while a previous request's callback is still held in
 * mCvCallback, runs prepare, and sends the video path with the configuration's parameters. The
 * callback from videoAnalyserDetectCallback forwards progress and maps the reply per detect type
 * in getObjectSparseArray. On result or error it empties mCvCallback, which lets the next detect
 * start. stopDetect needs that held callback to ask the base class to stop. setVideoConfiguration
 * must be called before detect or stopDetect, because both read mVisionConfiguration.
 */
package com.huawei.hiai.vision.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.visionkit.common.Video;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.video.CameraMovementResult;
import com.huawei.hiai.vision.visionkit.video.VideoAnalysisConfiguration;
import com.huawei.hiai.vision.visionkit.video.VideoAnalyzeResult;
import com.huawei.hiai.vision.visionkit.video.VideoSegsemantic;
import com.huawei.hiai.vision.visionkit.video.VideoShotTypeResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 视频检测接口（包括场景检测和镜头检测）
 */
@TargetApi(Build.VERSION_CODES.N)
public class VideoAnalyzer extends VisionBase {
    /**
     * Progress value reported by onInfo when the Bundle has no progress_callback entry.
     */
    private static final float DEFAULT_PROCESS = 1.f;

    private static final String TAG = "VideoAnalyzer";

    /**
     * 模型插件ID
     */
    private static final int PLUGIN_ID = 662533;

    /**
     * 接口调用时视频时长上限,3600,000ms，即1h
     */
    private static final int VIDEO_LENGTH_LIMIT_MAX = 3600000;

    /**
     * 接口调用时视频时长下限，0ms
     */
    private static final int VIDEO_LENGTH_LIMIT_MIN = 0;

    /**
     * 插件回调
     */
    private Optional<IHiAIVisionCallback> mCvCallback= Optional.empty();

    /**
     * Null until setVideoConfiguration is called; detect, stopDetect and the reply mapping all
     * read it.
     */
    private VideoAnalysisConfiguration mVisionConfiguration;

    /**
     * VideoAnalyser构造函数
     *
     * @param context context parameter
     */
    public VideoAnalyzer(Context context) {
        super(context);
    }

    /**
     * Only logs the detect types whose entry is null; the result is passed on either way.
     */
    private void checkResult(SparseArray<Object> sparseArray) {
        mVisionConfiguration.getDetectTypeList().forEach(arrayItem -> {
            if (sparseArray.get(arrayItem) == null) {
                HiAILog.e(TAG, "do not get " + arrayItem.toString() + "result");
            }
        });
    }

    /**
     * Emptying mCvCallback is what lets a later detect pass the -11 busy check.
     */
    private void clearMemberCallback() {
        if (mCvCallback.isPresent()) {
            HiAILog.d(TAG, "mCvCallback set null now!");
            mCvCallback = Optional.empty();
        }
    }

    /**
     * Maps each requested detect type to its parsed result: 1 from video_segsemantic, 2 from
     * video_shot and 3 from camera_movement. A missing Bundle stores null for that type, and a
     * type outside 1 to 3 gets no entry. For example, types [3] and a reply without
     * camera_movement give {3: null}.
     */
    private SparseArray<Object> getObjectSparseArray(@NonNull Bundle bundle) {
        SparseArray<Object> sparseArray = new SparseArray<>();
        // The type list is read when the reply arrives, so it comes from the configuration in
        // place at that moment.
        mVisionConfiguration.getDetectTypeList().forEach(arrayItem -> {
            int detectType = arrayItem.intValue();
            switch (detectType) {
                case 1:
                    if (bundle.getBundle("video_segsemantic") == null) {
                        sparseArray.put(1, null);
                    } else {
                        VideoSegsemantic videoSegsemantic = VideoSegsemantic
                            .fromBundle(bundle.getBundle("video_segsemantic"));

                        sparseArray.put(1, videoSegsemantic);
                    }
                    break;
                case 2:
                    if (bundle.getBundle("video_shot") == null) {
                        HiAILog.d(TAG, "detectVideo result is null!!");
                        sparseArray.put(2, null);
                    } else {
                        VideoShotTypeResult shotTypeResult = VideoShotTypeResult
                            .fromBundle(bundle.getBundle("video_shot"));

                        sparseArray.put(2, shotTypeResult);
                    }
                    break;
                case 3:
                    if (bundle.getBundle("camera_movement") == null) {
                        HiAILog.d(TAG, "detectVideo result is null!!");
                        sparseArray.put(3, null);
                    } else {
                        CameraMovementResult cameraMovementResult = CameraMovementResult
                            .fromBundle(bundle.getBundle("camera_movement"));

                        sparseArray.put(3, cameraMovementResult);
                    }
                    break;
            }
        });
        return sparseArray;
    }

    /**
     * Wraps the caller's callback for one detect request; detect also stores it in mCvCallback so
     * stopDetect can pass it on.
     */
    private IHiAIVisionCallback videoAnalyserDetectCallback(VideoAnalyzeResult result,
        VisionCallback<VideoAnalyzeResult> callback) {
        return new IHiAIVisionCallback.Stub() {
            @Override
            public void onError(int errorCode) throws RemoteException {
                HiAILog.e(TAG, "videoAnalyser: onError");
                // Every plugin error code is reported to the caller as 101.
                callback.onError(101);
                // Cleared only after the caller's callback returns, so a detect started from
                // inside that callback still sees the busy state and gets -11.
                clearMemberCallback();
            }

            @Override
            public void onInfo(@NonNull Bundle data) throws RemoteException {
                HiAILog.d(TAG, "videoAnalyser: onInfo");
                callback.onProcessing(data.getFloat("progress_callback", DEFAULT_PROCESS));
            }

            @Override
            public void onResult(@NonNull Bundle parcelBundle) throws RemoteException {
                HiAILog.d(TAG, "onResult videoAnalyser");
                SparseArray<Object> objectSparse = getObjectSparseArray(parcelBundle);
                checkResult(objectSparse);
                callback.onResult(new VideoAnalyzeResult(objectSparse));
                clearMemberCallback();
            }
        };
    }

    /**
     * 检测方法实现接口
     *
     * @param videoInput 输入視頻
     * @param callback 回调
     * @return int
     * @throws IOException 错误字符
     */
    public int detect(Video videoInput, VisionCallback<VideoAnalyzeResult> callback) throws IOException {
        // checkVideoValid must return 210 for the 0 to 3600000 ms length range, and at least one
        // detect type must be set. A failure is reported both through onError(200) and the return
        // value.
        if (videoInput.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN)
            != 210
            || mVisionConfiguration.getDetectTypeList() == null
            || mVisionConfiguration.getDetectTypeList().isEmpty()) {
            HiAILog.e(TAG, "input error!");
            callback.onError(200);
            return 200;
        }
        // One request per instance at a time: while a callback is held, detect returns -11 without
        // calling back.
        if (mCvCallback.isPresent()) {
            return -11;
        }

        // A prepare failure goes to onError and is returned, and mCvCallback stays empty.
        int ret = prepare();
        if (ret != 0) {
            callback.onError(ret);
            return ret;
        }
        // Stored before sending, so the busy check and stopDetect see it for the whole request.
        mCvCallback = Optional.ofNullable(videoAnalyserDetectCallback(new VideoAnalyzeResult(), callback));
        Bundle inputBundle = mVisionConfiguration.getParam();
        // The video is passed by path inside the configuration's parameter Bundle.
        inputBundle.putString("video_input", videoInput.getPath());

        getAsyncResult(inputBundle, mVisionConfiguration.getProcessMode(), mCvCallback.get());
        // Returns 700 after sending; the result arrives only through the callback.
        return 700;
    }

    @Override
    protected int getAPIID() {
        return PLUGIN_ID;
    }

    @Override
    protected VisionConfiguration getConfiguration() {
        return mVisionConfiguration;
    }

    @Override
    protected int getEngineType() {
        return -2;
    }

    @Override
    protected List<PluginRequest> getPluginRequest() {
        PluginRequest request = new PluginRequest(PLUGIN_ID);
        List<PluginRequest> list = new ArrayList<>(1);
        list.add(request);
        return list;
    }

    /**
     * 传入视频相关配置参数信息
     *
     * @param configuration 传入视频参数配置信息
     */
    public void setVideoConfiguration(VideoAnalysisConfiguration configuration) {
        // A null configuration falls back to defaults; CameraMovementDetector replaces the
        // configuration on every detect call.
        if (configuration == null) {
            HiAILog.d(TAG, "setVideoConfiguration configuration is null ");
            configuration = new VideoAnalysisConfiguration.Builder().build();
        }
        mVisionConfiguration = configuration;
    }

    /**
     * 停止视频检测
     *
     * @param videoInput 输入视频
     * @return 状态码
     * @throws IOException 错误字符
     */
    public int stopDetect(Video videoInput) throws IOException {
        // Same checks as detect, plus a held callback: without an active request there is nothing
        // to stop, and 200 is returned.
        if (videoInput.checkVideoValid(getContext(), VIDEO_LENGTH_LIMIT_MAX, VIDEO_LENGTH_LIMIT_MIN)
            != 210
            || mVisionConfiguration.getDetectTypeList() == null
            || mVisionConfiguration.getDetectTypeList().isEmpty()
            || !mCvCallback.isPresent()) {
            return 200;
        }
        Bundle inputBundle = mVisionConfiguration.getParam();
        inputBundle.putString("video_input", videoInput.getPath());
        // The held callback goes to the base class's stop, together with the video path under the
        // same key that detect used.
        return super.stop(inputBundle, mCvCallback.get());
    }
}
