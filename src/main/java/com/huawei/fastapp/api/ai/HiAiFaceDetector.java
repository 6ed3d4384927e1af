/*
 * Wraps the vision face detector for the script bridge: detectText records the frame it is given
 * and runs detect, and onResult turns a result object into a success or failure call on the
 * JSCallback given at construction. The frame stored by detectText is the state shared between the
 * two, because onResult reads the image width and height from it. detectText must therefore have
 * run on this instance before onResult can report success. onRelease calls release.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.face.FaceDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiFaceDetector extends FaceDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiFaceDetector";
    private static final String FACES_KEY = "faces";
    private static final String IMAGE_WIDTH_KEY = "imageWidth";
    private static final String IMAGE_HEIGHT_KEY = "imageHeight";
    private BitmapFrame imageInfo;
    private JSCallback callback;

    public HiAiFaceDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        int code = ResultHandler.getResultCode(result);
        // Success needs both a success code and a stored frame; without a frame, even a success
        // code takes the failure branch and is mapped through mapDetectCode.
        if (ResultHandler.isSuccessCode(code) && imageInfo != null) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            String faces = ResultHandler.getStringValue(result, FACES_KEY);
            try {
                resultMap.put(FACES_KEY, JSON.parseArray(faces));
                resultMap.put(IMAGE_WIDTH_KEY,
                    imageInfo.getOptions() != null ? imageInfo.getOptions().outWidth : 0);
                resultMap.put(IMAGE_HEIGHT_KEY,
                    imageInfo.getOptions() != null ? imageInfo.getOptions().outHeight : 0);
                ResultHandler.invokeSuccess(callback, resultMap);
                WXLogUtils.d(TAG + ": detect face success: " + faces);
            } catch (JSONException exception) {
                WXLogUtils.e(TAG + ": parse exception: " + exception.getMessage());
                ResultHandler.invokeFailure(callback, "parse exception", AiResultCodes.CODE_800);
            }
        } else {
            int errorCode = AiResultCodes.mapDetectCode(code);
            WXLogUtils.e(TAG + ": detect face fail: " + errorCode);
            ResultHandler.invokeFailure(callback, "detect face fail", errorCode);
        }
        WXLogUtils.d(TAG + ": end detect face");
    }

    @Override
    public JSONObject detectText(BitmapFrame imageInfo, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin detect face");
        this.imageInfo = imageInfo;
        return detect(imageInfo, callback);
    }

    @Override
    public void onRelease() {
        this.release();
    }
}
