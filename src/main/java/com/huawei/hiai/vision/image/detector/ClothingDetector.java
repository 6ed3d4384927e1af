/*
 * Detects clothing in an image: detect checks the result target and the bitmap, calls prepare,
 * builds a binder callback, puts the bitmap into the configuration's bundle and dispatches it
 * through getAsyncResult with the process mode. The callback parses the JSON string reply into
 * ClothingDetectionResult items collected in a per-call list. With a caller callback the list or
 * error code is forwarded; without one, detect waits up to 5000 ms under a per-call lock and then
 * copies the list into the caller's result.
 */
package com.huawei.hiai.vision.image.detector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.IHiAIVisionCallback;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.image.detector.ClothingDetectionResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ClothingDetector extends VisionBase {
    private static final int MAX_DETECT_TIME = 5000;

    /**
     * Exclusive upper bound for bitmap width and height.
     */
    private static final int MAX_IMAGE_SIZE = 32767;

    private static final String TAG = ClothingDetector.class.getSimpleName();

    private ClothingConfiguration mConfiguration;

    public ClothingDetector(Context context) {
        super(context);
        this.mConfiguration = new ClothingConfiguration.Builder().build();
    }

    public ClothingDetector(Context context, ClothingConfiguration configuration) {
        super(context);
        this.mConfiguration = configuration;
    }

    /**
     * Accepts the image only if checkVisionImage returns 210 and both sides are between 1 and
     * 32766 pixels; a bitmap 32767 pixels wide is rejected.
     */
    private boolean checkImage(VisionImage visionImage) {
        if (checkVisionImage(visionImage) != 210) {
            return false;
        }
        Bitmap bitmap = visionImage.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || width >= MAX_IMAGE_SIZE || height <= 0 || height >= MAX_IMAGE_SIZE) {
            return false;
        }
        return true;
    }

    /**
     * Parses the reply as a JSON array, using a TypeToken so Gson keeps the element type; a null
     * string or a syntax or parse error gives an empty list instead of an exception.
     */
    private List<ClothingDetectionResult> convertResult(String jsonStr) {
        if (jsonStr == null) {
            HiAILog.e(TAG, "Result object is null");
            return new ArrayList();
        }
        try {
            Type listType = new TypeToken<ArrayList<ClothingDetectionResult>>() {
            }.getType();
            return getGson().fromJson(jsonStr, listType);
        } catch (JsonSyntaxException e) {
            HiAILog.e(TAG, "convert json error: " + e.getMessage());
            return new ArrayList();
        } catch (JsonParseException e) {
            HiAILog.e(TAG, "parse json error: " + e.getMessage());
            return new ArrayList();
        }
    }

    /**
     * Slot 0 of errorCode holds the outcome code and slot 1 the answered flag; the returned stub
     * fills asyncClothingResult, which detect copies afterwards.
     */
    private IHiAIVisionCallback getHiAiVisionCallback(List<ClothingDetectionResult> asyncClothingResult, VisionCallback<List<ClothingDetectionResult>> visionCallback, Lock lock, Condition condition, int[] errorCode) {
        final boolean isAsync = visionCallback != null;
        return new IHiAIVisionCallback.Stub() {

            @Override
            public void onResult(Bundle out) throws RemoteException {
                HiAILog.d(ClothingDetector.TAG, "onResult");
                errorCode[0] = 0;
                String hitImageString = out.getString("clothing_detections");
                // Items go into the per-call list, which is later copied into the caller's result
                // or handed to the caller callback as is.
                asyncClothingResult.addAll(ClothingDetector.this.convertResult(hitImageString));
                if (isAsync) {
                    visionCallback.onResult(asyncClothingResult);
                    return;
                }
                // The flag is set under the lock detect holds while checking it, so a reply
                // arriving before the wait starts is not missed.
                lock.lock();
                try {
                    errorCode[1] = 1;
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void onInfo(Bundle out) throws RemoteException {
            }

            @Override
            public void onError(int errCode) throws RemoteException {
                HiAILog.d(ClothingDetector.TAG, "onError");
                // Asynchronous errors go straight to the caller callback and leave slot 0
                // unchanged; only the synchronous path records the code for detect to return.
                if (isAsync) {
                    visionCallback.onError(errCode);
                    return;
                }
                errorCode[0] = errCode;
                lock.lock();
                try {
                    errorCode[1] = 1;
                    condition.signalAll();
                } finally {
                    lock.unlock();
                }
            }
        };
    }

    /**
     * Returns 200 when there is neither a result list nor a callback or the image fails
     * checkImage, the prepare code when it is not 0, the error code from onError, or otherwise the
     * code from the answered check or wait.
     */
    public int detect(VisionImage visionImage, List<ClothingDetectionResult> result, VisionCallback<List<ClothingDetectionResult>> visionCallback) {
        HiAILog.i(TAG, "clothing detector in plugin apk");
        if (result == null && visionCallback == null) {
            return 200;
        }
        if (!checkImage(visionImage)) {
            return 200;
        }
        int ret = prepare();
        if (ret != 0) {
            return ret;
        }
        Lock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        // errorCode[1] marks an answer that came before the wait began.
        int[] errorCode = new int[2];
        List<ClothingDetectionResult> asyncClothingResult = new ArrayList<>();
        IHiAIVisionCallback vision = getHiAiVisionCallback(asyncClothingResult, visionCallback, lock, condition, errorCode);
        Bundle params = this.mConfiguration.getParam();
        Bitmap bmp = null;
        // Process mode 1 sends the bitmap from getTargetBitmap; any other mode sends the
        // VisionImage's own bitmap.
        if (this.mConfiguration.getProcessMode() == 1) {
            bmp = getTargetBitmap(visionImage);
        } else {
            bmp = visionImage.getBitmap();
        }
        params.putParcelable("bitmap_input", bmp);
        getAsyncResult(params, this.mConfiguration.getProcessMode(), vision);
        int invokeRet;
        lock.lock();
        try {
            // A synchronous call that has already been answered gets 0 without waiting; otherwise
            // waitForResult decides, with the 5000 ms limit.
            invokeRet = (visionCallback == null && errorCode[1] != 0) ? 0 : waitForResult(visionCallback != null, lock, condition, MAX_DETECT_TIME, TimeUnit.MILLISECONDS);
        } finally {
            lock.unlock();
        }
        if (invokeRet == 0) {
            // Example: a synchronous onError(7) leaves {7, 1}, so invokeRet is 0 and 7 is returned
            // with result untouched.
            if (errorCode[0] != 0) {
                return errorCode[0];
            }
            result.addAll(asyncClothingResult);
        }
        return invokeRet;
    }

    @Override
    protected int getAPIID() {
        return 656485;
    }

    @Override
    public ClothingConfiguration getConfiguration() {
        return this.mConfiguration;
    }

    @Override
    public int getEngineType() {
        return 131103;
    }

    @Override
    public List<PluginRequest> getPluginRequest() {
        // Builds a single request keyed by getAPIID, so the plugin id and the API id stay the
        // same.
        PluginRequest request = new PluginRequest(getAPIID());
        ArrayList<PluginRequest> requests = new ArrayList<>(1);
        requests.add(request);
        return requests;
    }

    /**
     * Used by the next detect call, which reads the params and process mode from it.
     */
    public void setConfiguration(ClothingConfiguration configuration) {
        this.mConfiguration = configuration;
    }
}
