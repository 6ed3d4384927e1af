/*
 * Scores an image's aesthetics with the inherited detector and reports the outcome to a JS
 * callback fixed at construction. detectText starts detection on a BitmapFrame. onResult turns the
 * detector's JSON into either a success map holding only the score or a failure with a mapped
 * code. setDetectMode swaps in a model configuration carrying a single image mode, and onRelease
 * frees the detector.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.huawei.hiai.vision.image.detector.AestheticsScoreDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.AEModelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Detects the aesthetics score of an image
 */
public class AestheticsScoreTask extends AestheticsScoreDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiAestheticsScoreDetector";

    private static final String SCORE_KEY = "score";

    private static final String OSP_SCORE_KEY = "ospScore";

    private static final String HFS_SCORE_KEY = "hfsScore";

    private JSCallback callback;

    public AestheticsScoreTask(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject object) {
        AestheticsScore result = super.convertResult(object);
        int resultCode = ResultHandler.getResultCode(object);
        // Both a success code and a non-null converted result are required. A success code whose
        // payload converts to null still goes to the failure branch, with that code mapped by
        // AiResultCodes.
        if (ResultHandler.isSuccessCode(resultCode) && result != null) {
            WXLogUtils.d(TAG + ": detect aesthetics score success: " + result.getScore());
            // LinkedHashMap keeps insertion order in the JSON handed to the callback; only the
            // score key is filled.
            Map<String, Object> resultMap = new LinkedHashMap<>();
            resultMap.put(SCORE_KEY, result.getScore());
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int hiai = AiResultCodes.mapDetectCode(resultCode);
            WXLogUtils.e(TAG + ": detectAestheticsScore fail " + hiai);
            ResultHandler.invokeFailure(callback, "detect aesthetics score fail", hiai);
        }
        WXLogUtils.d(TAG + ": end detect aesthetics score");
    }

    @Override
    public JSONObject detectText(BitmapFrame bitmapFrame, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin detect aesthetics score");
        return super.detect(bitmapFrame, callback);
    }

    public void setDetectMode(int detectMode) {
        // A new configuration is built on each call, so a mode set earlier is replaced rather than
        // merged.
        AEModelConfiguration aeModelConfiguration = new AEModelConfiguration();
        aeModelConfiguration.getDetectImageConf().setDetectImageMode(detectMode);
        setAeModelConfiguration(aeModelConfiguration);
    }

    @Override
    public void onRelease() {
        release();
    }

    /**
     * Each constant carries the int given in its declaration, which getValue returns; for example,
     * FULL_MODE returns 3 and OSP_MODE returns 1.
     */
    public enum AestheticsMode {
        /**
         * full mode
         */
        FULL_MODE(3),

        /**
         * hfs mode
         */
        HF_MODE(2),

        /**
         * osp mode
         */
        OSP_MODE(1);

        private int value;

        AestheticsMode(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }
}
