/*
 * Exposes JS-callable video helpers: create parses an optional JSON config and returns a factory
 * that builds VideoModule instances from it. getVideoInfo and getVideoThumbnail both read a JSON
 * argument, take its "uri" and turn it into a local path with extractUri, then report through a JS
 * callback. getVideoInfo reads metadata with MediaMetadataRetriever, adds the file name and size,
 * and falls back to MediaExtractor for the frame rate. getVideoThumbnail grabs a frame, writes it
 * as a JPEG into a per-package cache directory and returns an internal uri for it. Each failure
 * reports "bad params" with code 202.
 */
package com.huawei.fastapp.api.module.video.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.hms.framework.common.IoUtils;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.DynaTypeModuleFactory;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFactoryModule extends WXModule {
    private static final String ERROR_MSG_BAD_PARAM = "bad params";
    private static final String FILE_NAME_THUMBNAIL = "videoThumbnail";
    private static final String FRAMERATE = "framerate";
    private static final String TAG = "VideoFactoryModule";
    private static final String URI = "uri";

    private static final int NORMAL_QUALITY = 60;
    private static final int BAD_PARAM_CODE = 202;

    @JSField(readonly = true, uiThread = false)
    private int exportAsFunc;

    /**
     * Blank, unparsable or JSON-null input each become an empty JSONObject, so the factory never
     * receives null; every VideoModule it builds gets this object as its videoInfo.
     */
    @JSMethod(promise = false, uiThread = false)
    public DynaTypeModuleFactory create(String embedParam) {
        JSONObject jsonObject;
        if (TextUtils.isEmpty(embedParam)) {
            jsonObject = new JSONObject();
        } else {
            try {
                JSONObject parsed = JSON.parseObject(embedParam);
                // parseObject can yield null, for example for the literal "null", so the result is
                // replaced to keep jsonObject non-null.
                if (null == parsed) {
                    parsed = new JSONObject();
                }
                jsonObject = parsed;
            } catch (Exception ignored) {
                jsonObject = new JSONObject();
            }
        }
        return new DynaTypeModuleFactory<VideoModule>(VideoModule.class, jsonObject);
    }

    /**
     * Parses uriParam as JSON and reads its "uri" string, then returns a path only when
     * AppFileUtils.isValidPath accepts it. Malformed JSON, a missing uri or a rejected uri all
     * return null, because the exception is caught and only logged.
     */
    private String extractUri(JSONObject realParamsBean, String uriParam) {
        String validUri = null;
        try {
            JSONObject paramsBean = JSON.parseObject(uriParam);
            String uri = paramsBean.getString(URI);
            if (null != realParamsBean) {
                // The raw uri is copied before validation, so getVideoInfo's result echoes the
                // caller's uri rather than the transformed path.
                realParamsBean.put(URI, uri);
            }
            if (AppFileUtils.isValidPath(uri)) {
                validUri = FileUriUtils.transformToPath(mWXSDKInstance, uri);
            }
        } catch (Exception ignored) {
            FastLogUtils.d(TAG, "Bad params");
        }
        return validUri;
    }

    @JSMethod(uiThread = false)
    public void getVideoInfo(final String uriParams, final JSCallback callback) {
        FastLogUtils.d(TAG, "invoke Video.getVideoInfo");
        JSONObject infoBean = new JSONObject();
        // infoBean is passed in so it already holds the caller's "uri" before the metadata fields
        // are added.
        String uri = extractUri(infoBean, uriParams);
        if (TextUtils.isEmpty(uri)) {
            handleFailCallback(callback);
            return;
        }

        if (getVideoInfoBean(infoBean, uri)) {
            handleSuccessCallback(infoBean, callback);
        } else {
            handleFailCallback(callback);
        }
    }

    @JSMethod(uiThread = false)
    public void getVideoThumbnail(final String uriParams, final JSCallback callback) {
        FastLogUtils.d(TAG, "invoke Video.getVideoThumbnail");
        // The thumbnail work is wrapped in a Runnable and handed to s.b.a. The callback is invoked
        // only from inside run, so no result is reported before that runnable executes.
        s.b.a(new Runnable() {
            @Override
            public void run() {
                JSONObject thumbnailBean = new JSONObject();
                // Passing null means the thumbnail result holds only the uri of the written file.
                // An invalid input gives a null uri, which getVideoThumbnailUri rejects.
                final String uri = extractUri(null, uriParams);
                if (getVideoThumbnailUri(thumbnailBean, uri)) {
                    handleSuccessCallback(thumbnailBean, callback);
                } else {
                    handleFailCallback(callback);
                }
            }
        });
    }

    private void handleFailCallback(JSCallback callback) {
        if (null != callback) {
            callback.invoke(Result.builder().fail(ERROR_MSG_BAD_PARAM, BAD_PARAM_CODE));
        }
    }

    private void handleSuccessCallback(JSONObject data, JSCallback callback) {
        if (null != callback) {
            callback.invoke(Result.builder().success(data));
        }
    }

    /**
     * Stores the value under key as an int when it parses, and otherwise stores the raw string. An
     * empty or null value is stored unchanged and no error is logged for it.
     */
    private void getIntValue(JSONObject data, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            data.put(key, value);
            return;
        }
        try {
            int intValue = Integer.parseInt(value);
            if ("duration".equals(key)) {
                // Retriever duration is in milliseconds and is reduced to whole seconds by integer
                // division, e.g. "12345" becomes 12.
                intValue = intValue / 1000;
            }
            data.put(key, intValue);
        } catch (NumberFormatException ex) {
            data.put(key, value);
            FastLogUtils.e(TAG, "can not obtain " + key);
        }
    }

    /**
     * Works like getIntValue but parses to long and converts no units.
     */
    private void getLongValue(JSONObject data, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            data.put(key, value);
            return;
        }
        try {
            long longValue = Long.parseLong(value);
            data.put(key, longValue);
        } catch (NumberFormatException ex) {
            data.put(key, value);
            FastLogUtils.e(TAG, "can not obtain " + key);
        }
    }

    /**
     * A missing file yields -1, so "size" is always present in the info result.
     */
    private long getVideoSize(String uri) {
        File file = new File(uri);

        if (!file.exists()) {
            return -1;
        } else {
            return file.length();
        }
    }

    private String getVideoName(String uri) {
        String fileName = uri;
        if (!TextUtils.isEmpty(fileName)) {
            // If the path has no separator, lastIndexOf gives -1, so the substring starts at 0 and
            // the whole string is kept. For example, "/sdcard/a.mp4" becomes "a.mp4".
            fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
        }
        return fileName;
    }

    private String getThumbnailFileName() {
        return FILE_NAME_THUMBNAIL + "_" + System.currentTimeMillis();
    }

    /**
     * Release errors are logged and swallowed, so they never replace the caller's result.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ex) {
            FastLogUtils.d(TAG, "release metadata retriever failed");
        }
    }

    /**
     * Builds a path named videoThumbnail_<millis>.jpg inside the directory
     * AppFileUtils.getExternalCacheEngineDir gives for <packageName>/videoThumbnail. Returns null
     * when there is no context, when the instance is not a FastSdkInstance, or when no directory
     * is returned.
     */
    private String getResultPath() {
        Context context = mWXSDKInstance.getContext();
        if (null == context) {
            return null;
        }

        String fileSubDir = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            fileSubDir = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName()
                    + File.separator + FILE_NAME_THUMBNAIL;
        }
        if (TextUtils.isEmpty(fileSubDir)) {
            return null;
        }

        File fileDir = AppFileUtils.getExternalCacheEngineDir(context, fileSubDir, true);
        if (null == fileDir) {
            FastLogUtils.w(TAG, "video thumbnail fileDir is null");
            return null;
        }

        final String destPath = fileDir.getPath() + File.separator + getThumbnailFileName() + ".jpg";
        FastLogUtils.d(TAG, "thumbnail dest path = " + destPath);
        return destPath;
    }

    private boolean getVideoInfoBean(JSONObject data, String uri) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws IllegalArgumentException for an unusable path, which is caught
            // below and returns false.
            metadataRetriever.setDataSource(uri);
            data.put("name", getVideoName(uri));
            getIntValue(data, "width", metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            getIntValue(data, "height", metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            getLongValue(data, "bitrate", metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            getIntValue(data, "duration", metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            data.put("size", getVideoSize(uri));
            // Must run before the finally block releases the retriever, because it reads from the
            // same retriever first.
            getVideoFramerate(metadataRetriever, data, uri);

            return !data.isEmpty();

        } catch (IllegalArgumentException ex) {
            FastLogUtils.d(TAG, "The video uri is invalid");
            return false;
        } finally {
            releaseRetriever(metadataRetriever);
        }
    }

    /**
     * On API 23 and above, capture-framerate metadata is tried first. If it is absent or not an
     * integer (e.g. "29.97"), the tracks are scanned with MediaExtractor. If neither gives a
     * value, "framerate" is set to an empty string, so the key is always present.
     */
    private void getVideoFramerate(MediaMetadataRetriever metadataRetriever, JSONObject data, String uri) {
        String frameRate = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            frameRate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            if (!TextUtils.isEmpty(frameRate)) {
                try {
                    int frameRateValue = Integer.parseInt(frameRate);
                    data.put(FRAMERATE, frameRateValue);
                    return;
                } catch (NumberFormatException ex) {
                    FastLogUtils.d(TAG, "Failed ro get framerate from metadata, try mediaformat");
                }
            }
        }
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(uri);
            int numTracks = mediaExtractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only tracks whose MIME type starts with "video/" are considered, and a video
                // track without KEY_FRAME_RATE is skipped.
                if (!TextUtils.isEmpty(mime) && mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        data.put(FRAMERATE, format.getInteger(MediaFormat.KEY_FRAME_RATE));
                        // Stops at the first video track that carries a frame rate, so later
                        // tracks are ignored.
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            FastLogUtils.d(TAG, "get video frame rate failed");
        } finally {
            mediaExtractor.release();
        }
        if (!data.containsKey(FRAMERATE)) {
            data.put(FRAMERATE, "");
        }
    }

    /**
     * The retriever is released on both paths: in the catch if the source is rejected, or in the
     * finally once the frame is taken. It is always released before the JPEG is written.
     */
    private boolean getVideoThumbnailUri(JSONObject data, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(uri);

        } catch (IllegalArgumentException ex) {
            FastLogUtils.d(TAG, "The video uri is invalid");
            releaseRetriever(metadataRetriever);
            return false;
        }

        Bitmap bitmap;
        try {
            bitmap = metadataRetriever.getFrameAtTime();
        } finally {
            releaseRetriever(metadataRetriever);
        }
        final String destPath = getResultPath();

        // Reports failure if no frame could be extracted or no destination path could be built.
        if (null != bitmap && !TextUtils.isEmpty(destPath)) {
            releaseThumbnail(data, bitmap, destPath);
            // data starts empty here, so this is true only when releaseThumbnail stored a uri,
            // meaning the file was opened and the instance is a FastSdkInstance.
            return !data.isEmpty();
        }

        return false;
    }

    /**
     * Writes the bitmap as a JPEG at quality 60 and records the uri from
     * FileUriUtils.toInternalUri. If the file cannot be opened, the IOException leaves data empty.
     * The bitmap is recycled in the finally block, so it must not be used after this call.
     */
    private void releaseThumbnail(JSONObject data, Bitmap bitmap, String destPath) {
        File file = new File(destPath);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, NORMAL_QUALITY, outputStream);
            if (mWXSDKInstance instanceof FastSdkInstance) {
                FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
                data.put(URI, FileUriUtils.toInternalUri(instance.getCallbackHelper(), destPath));
            }
        } catch (IOException ex) {
            FastLogUtils.e(TAG, "Failed to compress bitmap");
        } finally {
            bitmap.recycle();
            IoUtils.closeSecure(outputStream);
        }
    }
}
