/*
 * Runs text image super resolution with the inherited engine, saves the output bitmap to a file
 * and reports its URI to a JS callback. detectText runs the engine and passes a usable bitmap to
 * saveResult, which returns a result JSON with code 0 and the URI, or code 800. onResult forwards
 * that URI or reports a mapped failure. The Weex instance supplies both the engine's context and
 * the output URIs.
 */
package com.huawei.fastapp.api.ai;

import android.graphics.Bitmap;
import android.net.Uri;

import com.huawei.hiai.vision.image.sr.TxtImageSuperResolution;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Text image super resolution; saves the result image and reports its uri
 */
public class SuperResolutionTask extends TxtImageSuperResolution implements TextDetectionCallback {
    private static final String TAG = "HiAiImageSuperResolution";

    private static final String URI_KEY = "uri";

    private final JSCallback callback;

    private WXSDKInstance instance;

    public SuperResolutionTask(WXSDKInstance instance, JSCallback callback) {
        super(instance.getContext());
        this.callback = callback;
        this.instance = instance;
    }

    private JSONObject saveResult(Bitmap bitmap) {
        WXLogUtils.d(TAG + "start save text image super resolution bitmap");
        // Exactly two URIs are expected: index 1 is the path the bitmap is written to and index 0
        // is the URI put in the result. Any other count returns 800.
        Uri[] uris = ResultHandler.createImageUris(instance, "superTxtImage");
        if (uris.length != 2) {
            WXLogUtils.e(TAG + ": cache path is unavailable");
            return assemblerResultCode(800);
        }
        File file = ResultHandler.createOutputFile(uris[1].toString());
        // A file that cannot be created or a failed compression returns 800, so code 0 is only
        // built after a successful write.
        if (file == null || !ResultHandler.compressBitmapToFile(bitmap, file)) {
            WXLogUtils.e(TAG + ": save bitmap fail");
            return assemblerResultCode(800);
        }
        JSONObject result = assemblerResultCode(0);
        ResultHandler.putResult(result, URI_KEY, uris[0].toString());
        return result;
    }

    @Override
    public void onResult(JSONObject object) {
        int resultCode = ResultHandler.getResultCode(object);
        // On success only the uri field is forwarded; on failure the code mapped by AiResultCodes
        // is reported.
        if (ResultHandler.isSuccessCode(resultCode)) {
            String uri = ResultHandler.getStringValue(object, URI_KEY);
            WXLogUtils.d(TAG + ": do super resolution success");

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put(URI_KEY, uri);
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int hiai = AiResultCodes.mapDetectCode(resultCode);
            ResultHandler.invokeFailure(callback, "super image resolution fail", hiai);
            WXLogUtils.e(TAG + ": do super resolution fail: " + hiai);
        }
        WXLogUtils.d(TAG + ": end super resolution success");
    }

    @Override
    public JSONObject detectText(BitmapFrame bitmapFrame, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin do super resolution");
        ImageResult imageResult = doSuperResolution(bitmapFrame, callback);
        // A null result, a non-zero engine result code or a missing bitmap each return 800 without
        // anything being saved.
        if (imageResult == null || imageResult.getResultCode() != 0 || imageResult.getBitmap() == null) {
            return assemblerResultCode(800);
        }
        return saveResult(imageResult.getBitmap());
    }

    @Override
    public void onRelease() {
        release();
    }
}
