/*
 * Compares two faces with the inherited comparator and reports to a JS callback whether they
 * belong to the same person, along with a score. The two images arrive as the first two sub-frames
 * of one BitmapFrame. detectText checks and unpacks them, onResult converts the engine JSON into a
 * samePerson and score map or a failure, and onRelease frees the comparator.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.huawei.hiai.vision.face.FaceComparator;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.face.FaceCompareResult;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Compares the faces in the first two sub-frames
 */
public class FaceCompareTask extends FaceComparator implements TextDetectionCallback {
    private static final String TAG = "HiAiFaceComparator";

    private static final String SAME_PERSON_KEY = "samePerson";

    private static final String SCORE_KEY = "score";

    private final JSCallback callback;

    public FaceCompareTask(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject object) {
        FaceCompareResult faceCompareResult = super.convertResult(object);
        int resultCode = ResultHandler.getResultCode(object);
        // Success needs both a success code and a non-null converted result. Otherwise the code is
        // mapped by AiResultCodes and reported as a failure.
        if (ResultHandler.isSuccessCode(resultCode) && faceCompareResult != null) {
            WXLogUtils.d(TAG + ": face compare success");
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put(SAME_PERSON_KEY, faceCompareResult.isSamePerson());
            resultMap.put(SCORE_KEY, faceCompareResult.getSocre());
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int hiai = AiResultCodes.mapDetectCode(resultCode);
            WXLogUtils.e(TAG + ": face compare fail: " + hiai);
            ResultHandler.invokeFailure(callback, "face compare fail", hiai);
        }
        WXLogUtils.d(TAG + ": end face compare");
    }

    @Override
    public JSONObject detectText(BitmapFrame bitmapFrame, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin face compare");
        // A null frame or fewer than two sub-frames returns code 2 without calling the engine;
        // sub-frames after the second are ignored.
        if (bitmapFrame == null || bitmapFrame.getSubFrames().length < 2) {
            WXLogUtils.e(TAG + ": params error");
            return assemblerResultCode(2);
        }

        // Each getSubFrames call returns a fresh copy of the array, but the frames it holds are
        // the stored ones.
        com.huawei.hiai.vision.visionkit.common.Frame frame1 = bitmapFrame.getSubFrames()[0];
        com.huawei.hiai.vision.visionkit.common.Frame frame2 = bitmapFrame.getSubFrames()[1];
        return faceCompare(frame1, frame2, callback);
    }

    @Override
    public void onRelease() {
        release();
    }
}
