/*
 * Wraps the vision head pose detector for the script bridge: detectText runs detect, and onResult
 * converts a result object to a head pose result and reports it through the JSCallback given at
 * construction. Success needs both a success code and a non-null converted result. Otherwise the
 * code is mapped with mapDetectCode and reported as a failure.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.huawei.hiai.vision.face.HeadposeDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.HeadPoseResult;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiHeadPoseDetector extends HeadposeDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiHeadPoseDetector";
    private static final String HEADPOSE_KEY = "headpose";
    private static final String CONFIDENCE_KEY = "confidence";
    private JSCallback callback;

    public HiAiHeadPoseDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        HeadPoseResult headPoseResult = convertResult(result);
        int code = ResultHandler.getResultCode(result);
        if (ResultHandler.isSuccessCode(code) && headPoseResult != null) {
            WXLogUtils.d(TAG + ": detect head pose success");
            // A LinkedHashMap keeps headpose ahead of confidence in the map handed to the
            // callback.
            Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
            resultMap.put(HEADPOSE_KEY, headPoseResult.getHeadpose());
            resultMap.put(CONFIDENCE_KEY, headPoseResult.getConfidence());
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int errorCode = AiResultCodes.mapDetectCode(code);
            WXLogUtils.e(TAG + ": detectHeadPose fail" + errorCode);
            ResultHandler.invokeFailure(callback, "detect head pose fail", errorCode);
        }
        WXLogUtils.d(TAG + ": end head pose score");
    }

    @Override
    public JSONObject detectText(BitmapFrame imageInfo, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin detect head pose");
        // Only logs and delegates; the returned object is whatever detect returns.
        return detect(imageInfo, callback);
    }

    @Override
    public void onRelease() {
        this.release();
    }
}
