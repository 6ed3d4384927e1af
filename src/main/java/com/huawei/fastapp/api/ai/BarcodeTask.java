/*
 * Detects barcodes with the inherited detector and relays them to a JS callback fixed at
 * construction. detectText runs detection on a BitmapFrame. onResult reads the barcode field as a
 * JSON array string, renames each entry's geoPoint key to geoLocation, and reports the array under
 * the barcode key, or else reports a failure code. onRelease frees the detector.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.barcode.BarcodeDetector;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Detects barcodes in an image
 */
public class BarcodeTask extends BarcodeDetector implements TextDetectionCallback {
    private static final String TAG = "HiAiBarcodeDetector";

    private static final String BARCODE_KEY = "barcode";

    private JSCallback callback;

    public BarcodeTask(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        int resultCode = ResultHandler.getResultCode(jsonObject);
        if (ResultHandler.isSuccessCode(resultCode)) {
            Map<String, Object> resultMap = new HashMap<>();
            // The barcode field arrives as a string and is parsed with fastjson, so its elements
            // can be edited before the array is handed to the callback.
            String barcodeRes = ResultHandler.getStringValue(jsonObject, BARCODE_KEY);
            try {
                JSONArray input = JSON.parseArray(barcodeRes);
                // A null parse result is reported with code 800, the same code used for a parse
                // exception.
                if (input != null) {
                    for (int i = 0; i < input.size(); i++) {
                        Object object = input.get(i);
                        // Each element is cast to a fastjson JSONObject so that its geoPoint key
                        // can be renamed to geoLocation within the array that is reported next.
                        ResultHandler.renameParam((com.alibaba.fastjson.JSONObject) object, "geoPoint", "geoLocation");
                    }
                    resultMap.put(BARCODE_KEY, input);
                    ResultHandler.invokeSuccess(callback, resultMap);
                    WXLogUtils.d(TAG + ": detect barcode success");
                } else {
                    WXLogUtils.e(TAG + ": parse json error");
                    ResultHandler.invokeFailure(callback, "parse json error", 800);
                }
            } catch (JSONException e) {
                WXLogUtils.e(TAG + ": parse exception: " + e.getMessage());
                ResultHandler.invokeFailure(callback, "parse exception", 800);
            }
        } else {
            // Non-success codes are translated by AiResultCodes before being sent to the failure
            // callback.
            int hiai = AiResultCodes.mapDetectCode(resultCode);
            WXLogUtils.e(TAG + ": detect barcode fail: " + hiai);
            ResultHandler.invokeFailure(callback, "detect barcode fail", hiai);
        }
        WXLogUtils.d(TAG + ": end detect face");
    }

    @Override
    public JSONObject detectText(BitmapFrame bitmapFrame, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin barcode detect");
        return detect(bitmapFrame, callback);
    }

    @Override
    public void onRelease() {
        release();
    }
}
