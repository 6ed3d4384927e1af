/*
 * Wraps the vision face landmark detector for the script bridge: detectText runs detectLandMark,
 * and onResult converts a result object into landmark objects and reports them through the
 * JSCallback given at construction. On success the landmarks go under the key marks. On a failing
 * code, or when conversion yields null, the code is mapped with mapDetectCode and reported as a
 * failure.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;
import com.huawei.hiai.vision.face.FaceLandMarkDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.FaceLandmark;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HiAiFaceLandmarkDetector extends FaceLandMarkDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiFaceLandMarkDetector";
    private static final String MARKS_KEY = "marks";
    private final JSCallback callback;

    public HiAiFaceLandmarkDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        // Conversion runs before the code check, so a result with a success code but no
        // convertible landmarks is still reported as a failure.
        List<FaceLandmark> marks = convertResult(result);
        int code = ResultHandler.getResultCode(result);
        if (ResultHandler.isSuccessCode(code) && marks != null) {
            Map<String, Object> resultMap = new LinkedHashMap<String, Object>();
            try {
                // Gson serializes the landmark objects to a JSON string and fastjson parses it
                // back, so the callback receives plain JSON arrays and objects instead of engine
                // classes.
                resultMap.put(MARKS_KEY, JSON.parseArray(new Gson().toJson(marks)));
                ResultHandler.invokeSuccess(callback, resultMap);
                WXLogUtils.d(TAG + ": detect face land marks success");
            } catch (JSONException exception) {
                WXLogUtils.e(TAG + ": parse exception: " + exception.getMessage());
                ResultHandler.invokeFailure(callback, "parse exception", AiResultCodes.CODE_800);
            }
        } else {
            int errorCode = AiResultCodes.mapDetectCode(code);
            WXLogUtils.e(TAG + ": detect face land marks fail" + errorCode);
            ResultHandler.invokeFailure(callback, "detect face land marks fail", errorCode);
        }
        WXLogUtils.d(TAG + ": end detect face land marks");
    }

    @Override
    public JSONObject detectText(BitmapFrame imageInfo, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin detect face land marks");
        return detectLandMark(imageInfo, callback);
    }

    @Override
    public void onRelease() {
        this.release();
    }
}
