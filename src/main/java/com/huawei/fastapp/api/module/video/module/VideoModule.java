/*
 * Runs one video compression job per instance from the config JSONObject given by the factory.
 * compressVideo validates that config into a VideoSpec (source path, generated .mp4 destination,
 * height, width, bitrate, framerate), sets isInCompress, takes a task id and passes the job to the
 * VideoCompressManager singleton with a listener. The listener clears the flag on error or success
 * and reports to the JS callback, while progress is streamed through onprogressupdate. abort
 * cancels by the stored task id, and destroy releases the manager. isInCompress and compressTaskId
 * are shared between JS calls and listener callbacks.
 */
package com.huawei.fastapp.api.module.video.module;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.VideoCompressManager;
import com.huawei.fastapp.TaskIdGenerator;
import com.huawei.fastapp.CompressListener;
import com.huawei.fastapp.CompressError;
import com.huawei.fastapp.api.module.video.model.VideoSpec;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.AppFileUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;

public class VideoModule extends WXModule implements Destroyable {
    private static final String ERROR_MSG_NOT_IN_COMPRESS = "Not in compress state.";
    private static final String ERROR_MSG_BAD_PARAM = "Bad params";
    private static final String ERROR_MSG_COMPRESS = "Please wait for the last compress task";
    private static final String FILE_NAME_VIDEO = "videoCompress";
    private static final String TAG = "VideoModule";

    private static final int BAD_PARAM_CODE = 202;
    private static final int COMPRESS_CODE = 205;

    /**
     * Id of the most recent task. It stays set after that task finishes and is 0 before any
     * compress call.
     */
    private int compressTaskId;

    /**
     * Allows one task at a time. It is set just before the manager is called and cleared by
     * onError, onSuccess or abort.
     */
    private boolean isInCompress;

    /**
     * Set from JS; while it is null, progress events are dropped.
     */
    @JSField(uiThread = false)
    public JSCallback onprogressupdate = null;

    //The video parameters received from the js layer
    private JSONObject videoInfo;
    //The videoInfoBean passed to compress task
    private VideoSpec videoInfoBean = null;

    public VideoModule(JSONObject videoInfo) {
        this.videoInfo = videoInfo;
        FastLogUtils.d(TAG, "create video module");
    }

    @JSMethod(uiThread = false)
    public void compressVideo(final JSCallback callback) {
        if (isInCompress) {
            FastLogUtils.e(TAG, "There is task in compress state.");
            handleFailCallback(callback, ERROR_MSG_COMPRESS, COMPRESS_CODE);
            return;
        }
        // An empty config is rejected with code 203 before any path or file work happens.
        if (null == videoInfo || videoInfo.isEmpty()) {
            handleFailCallback(callback, "Empty video entry", 203);
            return;
        }
        // Besides validating, this fills videoInfoBean, which the compress call below depends on.
        if (!checkVideoBean(videoInfo, mWXSDKInstance)) {
            handleFailCallback(callback, ERROR_MSG_BAD_PARAM, BAD_PARAM_CODE);
            return;
        }
        // The flag is set before compress starts, so a second call made while this task runs is
        // rejected with code 205.
        isInCompress = true;
        compressTaskId = TaskIdGenerator.generate();

        VideoCompressManager.getInstance().compress(compressTaskId, videoInfoBean, new CompressListener() {
            @Override
            public void onError(CompressError compressError) {
                isInCompress = false;
                if (null != callback) {
                    callback.invoke(Result.builder().fail(compressError.message, compressError.code));
                }
            }

            @Override
            public void onProgress(int progress) {
                if (null != onprogressupdate) {
                    JSONObject progressBean = new JSONObject();
                    progressBean.put("progress", progress);
                    // invokeAndKeepAlive keeps the JS callback usable, so it can receive repeated
                    // progress events.
                    onprogressupdate.invokeAndKeepAlive(Result.builder().callback(progressBean));
                }
            }

            @Override
            public void onSuccess() {
                isInCompress = false;

                JSONObject result;
                if (null != callback) {
                    // A missing or directory output is turned into failure code 300 rather than a
                    // success without data.
                    result = getCompressResult();
                    if (null == result) {
                        callback.invoke(Result.builder().fail("can not find dest path", 300));
                        return;
                    }
                    callback.invoke(Result.builder().success(result));
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public void abort(final JSCallback callback) {
        // cancel is issued even when no task is running; only isInCompress decides between success
        // and failure code 200.
        VideoCompressManager.getInstance().cancel(compressTaskId);
        if (isInCompress) {
            isInCompress = false;
            if (null != callback) {
                callback.invoke(Result.builder().success());
            }
        } else {
            handleFailCallback(callback, ERROR_MSG_NOT_IN_COMPRESS, 200);
        }
    }

    @Override
    public void destroy() {
        VideoCompressManager.getInstance().release();
    }

    /**
     * Each of height, width, bitrate and framerate is optional: an absent key gives -1. A key that
     * is present must be a positive integer. Any failure returns false and leaves videoInfoBean
     * partly filled, and compressVideo does not start a task in that case.
     */
    private boolean checkVideoBean(JSONObject jsonBean, WXSDKInstance instance) {
        String src = FileUriUtils.transformToPath(instance, jsonBean.getString("uri"));
        if (null == src) {
            return false;
        }

        String dest = getVideoDest();
        if (TextUtils.isEmpty(dest)) {
            return false;
        }

        videoInfoBean = new VideoSpec(src, dest);

        Pair<Boolean, Integer> result = getRealValue(jsonBean, "height");
        if (result.first) {
            videoInfoBean.setHeight(result.second);
        } else {
            return false;
        }

        result = getRealValue(jsonBean, "width");
        if (result.first) {
            videoInfoBean.setWidth(result.second);
        } else {
            return false;
        }

        result = getRealValue(jsonBean, "bitrate");
        // The bitrate must pass both checks. For example, a request for 2000000 against a 1500000
        // source is rejected.
        if (result.first && checkVideoBitrate(result.second, videoInfoBean.getInputPath())) {
            videoInfoBean.setBitrate(result.second);
        } else {
            return false;
        }

        result = getRealValue(jsonBean, "framerate");
        if (result.first) {
            videoInfoBean.setFrameRate(result.second);
        } else {
            return false;
        }
        return true;
    }

    private boolean checkVideoBitrate(int bitrate, String uri) {
        // -1 is getRealValue's marker for an absent key, so no source lookup is needed.
        if (-1 == bitrate) {
            // No need to check bitrate
            return true;
        }

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(uri);
            String bitrateStr = metadataRetriever.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_BITRATE);
            int originBitrate = Integer.parseInt(bitrateStr);
            // Only reductions are accepted: a target above the source bitrate fails validation.
            if (originBitrate < bitrate) {
                return false;
            }
        } catch (IllegalArgumentException ex) {
            FastLogUtils.e(TAG, "The video uri is invalid");
            return false;
        }
        return true;
    }

    /**
     * Returns null unless the destination exists as a regular file. The uri is given through
     * FileUriUtils.toTmpUri, not as a raw path.
     */
    private JSONObject getCompressResult() {
        final JSONObject result = new JSONObject();

        File file = new File(videoInfoBean.getOutputPath());
        if (!file.exists() || file.isDirectory()) {
            FastLogUtils.e(TAG, "compressed file is not exist");
            return null;
        }
        String uri = FileUriUtils.toTmpUri(videoInfoBean.getOutputPath());
        String name = file.getName();
        long size = file.length();
        result.put("uri", uri);
        result.put("name", name);
        result.put("size", size);
        return result;
    }

    private void handleFailCallback(JSCallback callback, String msg, int code) {
        if (null != callback) {
            callback.invoke(Result.builder().fail(msg, code));
        }
    }

    /**
     * Returns (true, -1) when the key is absent and (true, v) when v > 0. It returns (false, -1)
     * for zero, for negative values, or on NumberFormatException. For example, 720 gives (true,
     * 720) and 0 gives (false, -1).
     */
    private Pair<Boolean, Integer> getRealValue(JSONObject jsonBean, String key) {
        Pair<Boolean, Integer> result = new Pair<Boolean, Integer>(true, -1);
        if (jsonBean.containsKey(key)) {
            try {
                int realValue = jsonBean.getIntValue(key);

                if (realValue > 0) {
                    result = new Pair<Boolean, Integer>(true, realValue);
                } else {
                    result = new Pair<Boolean, Integer>(false, -1);
                }
            } catch (NumberFormatException ex) {
                FastLogUtils.e(TAG, key + " should be a integer greater than zero");
                result = new Pair<Boolean, Integer>(false, -1);
            }
        }

        return result;
    }

    private String getPhotoFileName() {
        return FILE_NAME_VIDEO + "_" + System.currentTimeMillis();
    }

    /**
     * Builds a path named videoCompress_<millis>.mp4 inside the directory
     * AppFileUtils.getExternalCacheEngineDir gives for <packageName>/videoCompress. Returns null
     * when there is no context, when the instance is not a FastSdkInstance, or when no directory
     * is returned.
     */
    private String getVideoDest() {
        Context context = mWXSDKInstance.getContext();
        if (null == context) {
            return null;
        }

        String fileSubDir = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            fileSubDir = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName()
                    + File.separator + FILE_NAME_VIDEO;
        }
        if (null == fileSubDir) {
            return null;
        }

        final File fileDir = AppFileUtils.getExternalCacheEngineDir(context, fileSubDir, true);
        if (null == fileDir) {
            FastLogUtils.w(TAG, "doSaveCameraForImage fileDir is null");
            return null;
        }

        final String destPath = fileDir.getPath() + File.separator + getPhotoFileName() + ".mp4";
        FastLogUtils.d(TAG, "video dest path = " + destPath);
        return destPath;
    }
}
