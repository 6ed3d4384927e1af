/*
 * Wraps the vision label detector for the script bridge: detectText runs detect, and onResult
 * converts a result object to a label and reports it through the JSCallback given at construction.
 * The converted label only gates success; the payload sent to the callback is the raw label string
 * parsed again with fastjson. A failing code or a null label is mapped with mapDetectCode and
 * reported as a failure.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.image.detector.LabelDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.Label;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import org.json.JSONObject;

public class HiAiLabelDetector extends LabelDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiLabelDetector";
    private static final String LABEL_KEY = "label";
    private final JSCallback callback;

    public HiAiLabelDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        Label label = convertResult(result);
        int code = ResultHandler.getResultCode(result);
        if (ResultHandler.isSuccessCode(code) && label != null) {
            String labelStr = ResultHandler.getStringValue(result, LABEL_KEY);
            try {
                // A string that fastjson cannot parse ends as a failure with code 800 instead of a
                // mapped code.
                JSON resultJson = JSON.parseObject(labelStr);
                ResultHandler.invokeSuccess(callback, resultJson);
                WXLogUtils.d(TAG + ": detect label success: " + resultJson.toString());
            } catch (JSONException exception) {
                WXLogUtils.e(TAG + ": parse exception: " + exception.getMessage());
                ResultHandler.invokeFailure(callback, "parse exception", AiResultCodes.CODE_800);
            }
        } else {
            int errorCode = AiResultCodes.mapDetectCode(code);
            WXLogUtils.e(TAG + ": detect label fail: " + errorCode);
            ResultHandler.invokeFailure(callback, "detect label fail", errorCode);
        }
        WXLogUtils.d(TAG + ": end detect label");
    }

    @Override
    public JSONObject detectText(BitmapFrame imageInfo, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin detect label");

        return detect(imageInfo, callback);
    }

    @Override
    public void onRelease() {
        this.release();
    }
}
