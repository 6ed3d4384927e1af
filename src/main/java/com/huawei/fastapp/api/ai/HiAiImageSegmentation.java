/*
 * Runs the vision image segmentation call and saves the segmented bitmap as a file reachable by
 * URI. parseConfiguration builds a configuration from script options, and
 * setSegmentationConfiguration both passes it to the engine and keeps a copy. detectText then
 * segments the frame and uses that copy to name the output file. The order matters: if no
 * configuration was set before detectText, the result carries code 2 instead of a URI. onResult
 * reports the uri value on a success code, or a mapped failure, through the JSCallback given at
 * construction.
 */
package com.huawei.fastapp.api.ai;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hiai.vision.image.segmentation.ImageSegmentation;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.segmentation.SegmentationConfiguration;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HiAiImageSegmentation extends ImageSegmentation implements TextDetectionCallback {
    private static final String TAG = "HiAiImageSegmentation";
    private static final String TYPE_KEY = "type";
    private static final String PORTRAIT = "portrait";
    private static final String SEMANTIC = "semantic";
    private static final String URI_KEY = "uri";
    private final JSCallback callback;
    private WXSDKInstance sdkInstance;
    /**
     * Copy of the configuration last set, read by buildResult to choose the file name; it is null
     * until setSegmentationConfiguration runs.
     */
    private SegmentationConfiguration segmentationConfiguration;

    public HiAiImageSegmentation(WXSDKInstance sdkInstance, JSCallback callback) {
        super(sdkInstance.getContext());
        this.sdkInstance = sdkInstance;
        this.callback = callback;
    }

    /**
     * Reads type from the options and defaults to 1. A null object, a missing key, or a value that
     * cannot be turned into an integer all keep 1, while for example {"type": 0} gives 0.
     */
    public static SegmentationConfiguration parseConfiguration(JSONObject jsonObject) {
        SegmentationConfiguration segmentationConfiguration = new SegmentationConfiguration();
        int type = 1;
        if (jsonObject != null) {
            try {
                Integer value = jsonObject.getInteger(TYPE_KEY);
                if (value != null) {
                    type = value;
                }
            } catch (JSONException | NumberFormatException exception) {
                WXLogUtils.w(TAG + ": please show me a string value which can be cast to number");
            }
        }

        WXLogUtils.d(TAG + ": segmentation type: " + type);
        segmentationConfiguration.setSegmentationType(type);
        return segmentationConfiguration;
    }

    private org.json.JSONObject buildResult(Bitmap bitmap) {
        if (segmentationConfiguration == null) {
            WXLogUtils.e(TAG + ": segmentationConfiguration is null");

            // Code 2 marks a missing configuration; mapDetectCode maps 2 to 202.
            return assemblerResultCode(AiResultCodes.CODE_2);
        }
        // segmentation type 0 is stored as a portrait image, any other type as a semantic one
        String fileName = (segmentationConfiguration.getSegmentationType() == 0) ? PORTRAIT
            : SEMANTIC;
        // The first URI is returned under uri and the second is the path the bitmap is written to;
        // any other array length gives code 800.
        Uri[] uris = ResultHandler.createImageUris(sdkInstance, fileName);
        if (uris.length != 2) {
            WXLogUtils.w(TAG + ": cache path is unavailable");
            return assemblerResultCode(AiResultCodes.CODE_800);

        }
        File file = ResultHandler.createOutputFile(uris[1].toString());
        if (file != null && ResultHandler.compressBitmapToFile(bitmap, file)) {
            org.json.JSONObject resultObj = assemblerResultCode(AiResultCodes.CODE_0);
            ResultHandler.putResult(resultObj, URI_KEY, uris[0].toString());

            return resultObj;
        } else {
            WXLogUtils.e(TAG + ": save super bitmap fail");
            return assemblerResultCode(AiResultCodes.CODE_800);
        }
    }

    @Override
    public void onResult(org.json.JSONObject result) {
        int code = ResultHandler.getResultCode(result);
        if (ResultHandler.isSuccessCode(code)) {
            String uri = ResultHandler.getStringValue(result, URI_KEY);
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put(URI_KEY, uri);
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int errorCode = AiResultCodes.mapDetectCode(code);
            ResultHandler.invokeFailure(callback, "image segmentation fail", errorCode);
            WXLogUtils.e(TAG + ": do super resolution fail: " + errorCode);
        }
        WXLogUtils.d(TAG + ": end super resolution success");
    }

    @Override
    public org.json.JSONObject detectText(BitmapFrame imageInfo, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin do super resolution");
        // A null result, or a result without a bitmap, gives code 800 without touching the file
        // system.
        ImageResult imageResult = doSegmentation(imageInfo, callback);
        if (imageResult != null && imageResult.getBitmap() != null) {
            return buildResult(imageResult.getBitmap());
        } else {
            WXLogUtils.e(TAG + ": unknown error");
            return assemblerResultCode(AiResultCodes.CODE_800);
        }
    }

    @Override
    public void onRelease() {
        this.release();
    }

    @Override
    public void setSegmentationConfiguration(SegmentationConfiguration segmentationConfiguration) {
        super.setSegmentationConfiguration(segmentationConfiguration);
        // The superclass call applies the configuration to the engine; the field copy is read
        // later by buildResult.
        this.segmentationConfiguration = segmentationConfiguration;
    }
}
