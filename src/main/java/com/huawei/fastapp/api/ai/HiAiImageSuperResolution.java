/*
 * Runs the vision super resolution call on a frame and saves the enlarged bitmap as a file
 * reachable by URI. parseConfiguration builds the engine configuration from script options.
 * detectText upscales the frame and, when the engine reports code 0 with a bitmap, saves it
 * through saveResultBitmap, returning a result object with code 0 and the URI, or with code 800.
 * onResult reports the uri value on a success code, or a mapped failure, through the JSCallback
 * given at construction.
 */
package com.huawei.fastapp.api.ai;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hiai.vision.image.sr.ImageSuperResolution;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HiAiImageSuperResolution extends ImageSuperResolution implements TextDetectionCallback {
    private static final String TAG = "HiAiImageSuperResolution";
    private static final String URI_KEY = "uri";
    private static final String QUALITY_KEY = "quality";
    private static final String SCALE_KEY = "scale";
    private final JSCallback callback;
    private WXSDKInstance sdkInstance;

    public HiAiImageSuperResolution(WXSDKInstance sdkInstance, JSCallback callback) {
        super(sdkInstance.getContext());
        this.callback = callback;
        this.sdkInstance = sdkInstance;
    }

    public static SuperResolutionConfiguration parseConfiguration(JSONObject configuration) {
        SuperResolutionConfiguration superResolutionConfiguration = new SuperResolutionConfiguration();
        // A null options object returns the configuration with its own defaults untouched.
        if (configuration == null) {
            return superResolutionConfiguration;
        }

        // only the qualities 10, 20 and 30 are accepted, anything else falls back to 20
        int quality = configuration.getIntValue(QUALITY_KEY);
        // For example, quality 25 becomes 20, and a missing key, which getIntValue reads as 0,
        // also becomes 20.
        superResolutionConfiguration.setQuality(
            (quality == 10 || quality == 30 || quality == 20)
                ? quality : 20);

        // Scale is copied without adjustment; a missing key reads as 0.
        superResolutionConfiguration.setScale(configuration.getFloatValue(SCALE_KEY));
        return superResolutionConfiguration;
    }

    private org.json.JSONObject saveResultBitmap(Bitmap bitmap) {
        WXLogUtils.d(TAG + "start save image super resolution bitmap");
        // The second URI is the write path and the first is returned under uri. If the pair is not
        // available, or the file cannot be created or written, the method ends with code 800.
        Uri[] uris = ResultHandler.createImageUris(sdkInstance, "superImage");
        if (uris.length != 2) {
            WXLogUtils.e(TAG + ": cache path is unavailable");
        } else {
            File file = ResultHandler.createOutputFile(uris[1].toString());
            if (file != null && ResultHandler.compressBitmapToFile(bitmap, file)) {
                org.json.JSONObject resultObj = assemblerResultCode(AiResultCodes.CODE_0);
                ResultHandler.putResult(resultObj, URI_KEY, uris[0].toString());
                return resultObj;
            } else {
                WXLogUtils.e(TAG + ": save bitmap fail");
            }
        }

        return assemblerResultCode(AiResultCodes.CODE_800);
    }

    @Override
    public void onResult(org.json.JSONObject result) {
        int code = ResultHandler.getResultCode(result);
        if (ResultHandler.isSuccessCode(code)) {
            String uri = ResultHandler.getStringValue(result, URI_KEY);
            WXLogUtils.d(TAG + ": do super resolution success");
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put(URI_KEY, uri);
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int errorCode = AiResultCodes.mapDetectCode(code);
            ResultHandler.invokeFailure(callback, "super image resolution fail", errorCode);
            WXLogUtils.e(TAG + ": do super resolution fail: " + errorCode);
        }
        WXLogUtils.d(TAG + ": end super resolution success");
    }

    @Override
    public org.json.JSONObject detectText(BitmapFrame imageInfo, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin do super resolution");
        ImageResult imageResult = doSuperResolution(imageInfo, callback);
        // Unlike the other image writers here, the engine's own result code must also be 0 before
        // the bitmap is saved.
        if (imageResult != null
            && imageResult.getResultCode() == 0
            && imageResult.getBitmap() != null) {
            return saveResultBitmap(imageResult.getBitmap());
        } else {
            return assemblerResultCode(AiResultCodes.CODE_800);
        }
    }

    @Override
    public void onRelease() {
        this.release();
    }
}
