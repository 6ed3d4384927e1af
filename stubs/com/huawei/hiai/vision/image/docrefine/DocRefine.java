// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI
// service: prepare() fails through VisionBase, so every detection reports that error code.
package com.huawei.hiai.vision.image.docrefine;

import android.content.Context;

import com.huawei.hiai.vision.common.NoServiceDetection;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.detector.DocCoordinates;

import org.json.JSONObject;

public class DocRefine extends VisionBase {
    private static final int ENGINE_TYPE = 65541;

    public DocRefine(Context context) {
        super(context);
    }

    @Override
    protected int getEngineType() {
        return ENGINE_TYPE;
    }

    private int start(Frame frame, IVisionCallback callback) {
        return NoServiceDetection.start(this, frame, callback);
    }

    public JSONObject docDetect(Frame frame, IVisionCallback callback) {
        return assemblerResultCode(start(frame, callback));
    }

    public ImageResult docRefine(Frame frame, DocCoordinates coordinates, IVisionCallback callback) {
        if (coordinates == null) {
            return new ImageResult(null, 200);
        }
        return new ImageResult(null, start(frame, callback));
    }

    public DocCoordinates convertResult(JSONObject result) {
        if (result == null || getResultCode(result) != 0) {
            return null;
        }
        return getGson().fromJson(result.toString(), DocCoordinates.class);
    }
}
