/*
 * Runs the inherited document refine on an image with corner coordinates given at construction,
 * saves the output bitmap to a file and reports its URI to a JS callback. detectText does the
 * refine, writes the bitmap and returns a JSON holding result code 0 and the URI, or else an error
 * code. onResult reads the uri field and forwards it. The Weex instance supplies both the engine's
 * context and the output URIs.
 */
package com.huawei.fastapp.api.ai;

import android.net.Uri;

import com.huawei.hiai.vision.image.docrefine.DocRefine;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Refines a document image by the given coordinates and reports the saved image uri
 */
public class DocRefineTask extends DocRefine implements TextDetectionCallback {
    private static final String TAG = "HiAiDocRefiner";

    private static final String URI_KEY = "uri";

    private JSCallback callback;

    private DocCoordinates coordinates;

    private WXSDKInstance instance;

    public DocRefineTask(WXSDKInstance wxSDKInstance, DocCoordinates coordinates, JSCallback callback) {
        super(wxSDKInstance.getContext());
        this.callback = callback;
        this.coordinates = coordinates;
        this.instance = wxSDKInstance;
    }

    @Override
    public void onResult(JSONObject object) {
        int resultCode = ResultHandler.getResultCode(object);
        if (ResultHandler.isSuccessCode(resultCode)) {
            // On success only the uri field is forwarded, under the same key name.
            String uri = ResultHandler.getStringValue(object, URI_KEY);
            WXLogUtils.d(TAG + ": doc refine success");

            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put(URI_KEY, uri);
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int hiai = AiResultCodes.mapDetectCode(resultCode);
            ResultHandler.invokeFailure(callback, ": doc refine fail", hiai);
            WXLogUtils.e(TAG + ": doc refine fail");
        }
        WXLogUtils.d(TAG + ": end doc refine");
    }

    @Override
    public JSONObject detectText(BitmapFrame bitmapFrame, IVisionCallback callback) {
        // Missing coordinates return code 202 before the engine is called at all.
        if (coordinates == null) {
            WXLogUtils.e(TAG + ": coordinates is null");
            return assemblerResultCode(202);
        }

        WXLogUtils.d(TAG + ": begin refine doc");
        ImageResult imageResult = docRefine(bitmapFrame, coordinates, callback);
        // A null result, or a result without a bitmap, returns code 800.
        if (imageResult == null || imageResult.getBitmap() == null) {
            WXLogUtils.e(TAG + ": detect error");
            return assemblerResultCode(800);
        }

        // createImageUris must yield exactly two URIs: index 1 names the file written here and
        // index 0 is the one reported to JS. Any other count returns 800.
        Uri[] uris = ResultHandler.createImageUris(instance, "doc");
        if (uris.length != 2) {
            WXLogUtils.e(TAG + ": cache path is unavailable");
            return assemblerResultCode(800);
        }
        File file = ResultHandler.createOutputFile(uris[1].toString());
        // A file that cannot be created or a failed compression also returns 800, so code 0 is
        // only built after the bitmap has been written.
        if (file == null || !ResultHandler.compressBitmapToFile(imageResult.getBitmap(), file)) {
            WXLogUtils.e(TAG + ": save refiner bitmap fail");
            return assemblerResultCode(800);
        }

        JSONObject object = assemblerResultCode(0);
        ResultHandler.putResult(object, URI_KEY, uris[0].toString());
        return object;
    }

    @Override
    public void onRelease() {
        release();
    }
}
