/*
 * Finds a document's corner coordinates with the inherited DocRefine engine and reports them to a
 * JS callback along with the decoded image size. detectText records the frame and starts
 * detection. onResult then renames the four snake_case corner keys to camelCase and adds
 * imageWidth and imageHeight from that frame's decode options. onResult therefore relies on
 * detectText having run first on the same task.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.huawei.hiai.vision.image.docrefine.DocRefine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import org.json.JSONObject;

/**
 * Detects the corner coordinates of a document in an image
 */
public class DocDetectTask extends DocRefine implements TextDetectionCallback {
    private static final String TAG = "HiAiDocDetector";

    private static final String DOC_KEY = "doc";

    private static final String IMAGE_WIDTH_KEY = "imageWidth";

    private static final String IMAGE_HEIGHT_KEY = "imageHeight";

    private JSCallback callback;

    /**
     * Set by detectText and read by onResult, which takes the decode options for the two size
     * fields from it.
     */
    private BitmapFrame frame = null;

    public DocDetectTask(Context context, JSCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        DocCoordinates result = super.convertResult(jsonObject);
        int resultCode = ResultHandler.getResultCode(jsonObject);
        // The converted result only decides success; the payload sent to JS is built from the raw
        // doc string instead.
        if (ResultHandler.isSuccessCode(resultCode) && result != null) {
            String docRes = ResultHandler.getStringValue(jsonObject, DOC_KEY);
            try {
                com.alibaba.fastjson.JSONObject input = JSON.parseObject(docRes);
                ResultHandler.renameParam(input, "top_left", "topLeft");
                ResultHandler.renameParam(input, "top_right", "topRight");
                ResultHandler.renameParam(input, "bottom_left", "bottomLeft");
                ResultHandler.renameParam(input, "bottom_right", "bottomRight");
                // add the decoded image size
                input.put(IMAGE_WIDTH_KEY, frame.getOptions() != null ? frame.getOptions().outWidth : 0);
                // With no decode options both size fields fall back to 0. With options whose
                // outWidth is 1080 and outHeight is 1920, the payload gets imageWidth 1080 and
                // imageHeight 1920.
                input.put(IMAGE_HEIGHT_KEY, frame.getOptions() != null ? frame.getOptions().outHeight : 0);
                ResultHandler.invokeSuccess(callback, input);
                WXLogUtils.d(TAG + ": detect doc success: " + docRes);
            } catch (JSONException e) {
                WXLogUtils.e(TAG + ": parse exception: " + e.getMessage());
                // A malformed doc string is reported with code 800 rather than with a code mapped
                // from the engine.
                ResultHandler.invokeFailure(callback, "parse exception", 800);
            }
        } else {
            int hiai = AiResultCodes.mapDetectCode(resultCode);
            WXLogUtils.e(TAG + ": detect doc fail: " + hiai);
            ResultHandler.invokeFailure(callback, "detect doc fail", hiai);
        }
        WXLogUtils.d(TAG + ": end detect doc");
    }

    @Override
    public JSONObject detectText(BitmapFrame bitmapFrame, IVisionCallback callback) {
        frame = bitmapFrame;
        WXLogUtils.d(TAG + ": begin detect doc");
        return docDetect(bitmapFrame, callback);
    }

    @Override
    public void onRelease() {
        release();
    }
}
