// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI
// service: prepare() fails through VisionBase, so every detection reports that error code.
package com.huawei.hiai.vision.face;

import android.content.Context;

import com.huawei.hiai.vision.common.NoServiceDetection;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.face.FaceCompareResult;

import org.json.JSONObject;

public class FaceComparator extends VisionBase {
    private static final int ENGINE_TYPE = 131074;

    public FaceComparator(Context context) {
        super(context);
    }

    @Override
    protected int getEngineType() {
        return ENGINE_TYPE;
    }

    private int start(Frame frame, IVisionCallback callback) {
        return NoServiceDetection.start(this, frame, callback);
    }

    public JSONObject faceCompare(Frame frame1, Frame frame2, IVisionCallback callback) {
        int ret = checkFrame(frame2);
        if (ret == 200) {
            return assemblerResultCode(ret);
        }
        return assemblerResultCode(start(frame1, callback));
    }

    public FaceCompareResult convertResult(JSONObject result) {
        if (result == null || getResultCode(result) != 0) {
            return null;
        }
        return getGson().fromJson(result.toString(), FaceCompareResult.class);
    }
}
