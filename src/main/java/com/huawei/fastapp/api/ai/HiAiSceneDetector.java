/*
 * Wraps the vision scene detector for the script bridge: detectText runs detect, and onResult
 * converts a result object to a scene and reports its type through the JSCallback given at
 * construction. Success needs both a success code and a non-null scene. Otherwise the code is
 * mapped with mapDetectCode and reported as a failure. onRelease calls release.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.huawei.hiai.vision.image.detector.SceneDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.Scene;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiSceneDetector extends SceneDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiSceneDetector";
    private static final String TYPE_KEY = "type";
    private JSCallback callback;

    public HiAiSceneDetector(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject result) {
        Scene scene = convertResult(result);
        int resultCode = ResultHandler.getResultCode(result);
        if (ResultHandler.isSuccessCode(resultCode) && scene != null) {
            WXLogUtils.d(TAG + ": detect scene success: " + scene.getType());
            Map<String, Object> resultMap = new HashMap<String, Object>();
            // The callback receives a single entry, type, holding the scene type from the
            // converted result.
            resultMap.put(TYPE_KEY, scene.getType());
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int errorCode = AiResultCodes.mapDetectCode(resultCode);
            WXLogUtils.e(TAG + ": detect scene fail: " + errorCode);
            ResultHandler.invokeFailure(callback, "detect scene fail", errorCode);
        }
        WXLogUtils.d(TAG + ": end detect scene");
    }

    @Override
    public JSONObject detectText(BitmapFrame imageInfo, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin detect scene");

        return detect(imageInfo, callback);
    }

    @Override
    public void onRelease() {
        this.release();
    }
}
