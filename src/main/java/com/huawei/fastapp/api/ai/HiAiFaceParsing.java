/*
 * Runs the vision face parsing call and turns its output image into a file the script side can
 * reach by URI. detectText parses the frame, writes the returned bitmap into a file under the
 * instance's cache paths, and returns a result object carrying code 0 and the URI, or code 800 on
 * any failure. onResult reads the code and the uri value from a result object and reports success
 * or a mapped failure through the JSCallback given at construction.
 */
package com.huawei.fastapp.api.ai;

import android.content.Context;
import android.net.Uri;

import com.huawei.hiai.vision.face.FaceParsing;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HiAiFaceParsing extends FaceParsing implements TextDetectionCallback {
    private static final String TAG = "HiAiFaceParsing";
    private static final String URI_KEY = "uri";
    private JSCallback callback;
    private WXSDKInstance sdkInstance;

    public HiAiFaceParsing(Context context, WXSDKInstance sdkInstance, JSCallback callback) {
        super(context);
        this.callback = callback;
        this.sdkInstance = sdkInstance;
    }

    @Override
    public void onResult(JSONObject result) {
        int code = ResultHandler.getResultCode(result);
        if (ResultHandler.isSuccessCode(code)) {
            String uri = ResultHandler.getStringValue(result, URI_KEY);
            WXLogUtils.d(TAG + ": face parsing success");
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put(URI_KEY, uri);
            ResultHandler.invokeSuccess(callback, resultMap);
        } else {
            int errorCode = AiResultCodes.mapDetectCode(code);
            ResultHandler.invokeFailure(callback, "face parsing fail", errorCode);
            WXLogUtils.e(TAG + ": face parsing fail: " + errorCode);
        }
        WXLogUtils.d(TAG + ": end face parsing");
    }

    @Override
    public JSONObject detectText(BitmapFrame imageInfo, IVisionCallback callback) {
        WXLogUtils.d(TAG + ": begin face parsing");
        ImageResult imageResult = doFaceParsing(imageInfo, callback);
        if (imageResult != null && imageResult.getBitmap() != null) {
            // createImageUris is expected to give exactly two URIs: the second is the path the
            // bitmap is written to, and the first is the one handed back under uri. Any other
            // length ends in code 800.
            Uri[] uris = ResultHandler.createImageUris(sdkInstance, "image");
            if (uris.length != 2) {
                WXLogUtils.e(TAG + ": cache path is unavailable");
            } else {
                File file = ResultHandler.createOutputFile(uris[1].toString());
                if (file != null && ResultHandler.compressBitmapToFile(imageResult.getBitmap(), file)) {
                    JSONObject resultObj = assemblerResultCode(AiResultCodes.CODE_0);
                    ResultHandler.putResult(resultObj, URI_KEY, uris[0].toString());
                    return resultObj;
                } else {
                    WXLogUtils.e(TAG + ": save face parse bitmap fail");
                }
            }
        } else {
            WXLogUtils.e(TAG + ": detect error");
        }

        // Reached when parsing gives no bitmap, the URIs are unavailable, or the file cannot be
        // created or written.
        return assemblerResultCode(AiResultCodes.CODE_800);
    }

    @Override
    public void onRelease() {
        this.release();
    }
}
