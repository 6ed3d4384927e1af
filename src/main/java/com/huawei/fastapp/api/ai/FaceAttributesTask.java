/*
 * Detects facial attributes with the inherited detector and reports only the sex attribute to a JS
 * callback fixed at construction. detectText starts detection on a BitmapFrame, onResult converts
 * the engine JSON and decides between success and failure, and onRelease frees the detector.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.huawei.hiai.vision.face.FaceAttributesDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.FaceAttributesInfo;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Detects face attributes in an image
 */
public class FaceAttributesTask extends FaceAttributesDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiFaceAttributesDetector";

    private static final String SEX_KEY = "sex";

    private final JSCallback callback;

    public FaceAttributesTask(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject object) {
        FaceAttributesInfo faceAttributesInfo = super.convertResult(object);
        int resultCode = ResultHandler.getResultCode(object);

        // The sex value must be present and not blank after trimming; for example, a value of two
        // spaces fails this check.
        boolean sexCorrectOrNot =
            faceAttributesInfo != null
            && faceAttributesInfo.getSex() != null
            && faceAttributesInfo.getSex().trim().length() != 0;
        // A success code alone is not enough. With a missing or blank sex, the failure branch runs
        // and reports whatever AiResultCodes maps the success code to.
        if (ResultHandler.isSuccessCode(resultCode) && sexCorrectOrNot) {
            WXLogUtils.d(TAG + ": detect face attributes success: " + faceAttributesInfo.getSex());
            // LinkedHashMap keeps insertion order; the map carries a single sex entry.
            Map<String, Object> resultMap = new LinkedHashMap<>();
            resultMap.put(SEX_KEY, faceAttributesInfo.getSex());
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int hiai = AiResultCodes.mapDetectCode(resultCode);
            WXLogUtils.e(TAG + ": detect face attributes: " + hiai);
            ResultHandler.invokeFailure(callback, "detect face attributes fail", hiai);
        }
        WXLogUtils.d(TAG + ": end face attributes detect");
    }

    @Override
    public JSONObject detectText(BitmapFrame bitmapFrame, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin face attributes detect");
        return detectFaceAttributes(bitmapFrame, callback);
    }

    @Override
    public void onRelease() {
        release();
    }
}
