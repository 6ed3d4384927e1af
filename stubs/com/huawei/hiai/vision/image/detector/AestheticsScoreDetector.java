// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI
// service: prepare() fails through VisionBase, so every detection reports that error code.
package com.huawei.hiai.vision.image.detector;

import android.content.Context;

import com.huawei.hiai.vision.common.NoServiceDetection;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.detector.AEModelConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.AestheticsScore;

import org.json.JSONObject;

public class AestheticsScoreDetector extends VisionBase {
    private static final int ENGINE_TYPE = 65540;

    public AestheticsScoreDetector(Context context) {
        super(context);
    }

    @Override
    protected int getEngineType() {
        return ENGINE_TYPE;
    }

    private int start(Frame frame, IVisionCallback callback) {
        return NoServiceDetection.start(this, frame, callback);
    }

    private AEModelConfiguration aeModelConfiguration;

    public void setAeModelConfiguration(AEModelConfiguration configuration) {
        this.aeModelConfiguration = configuration;
    }

    public JSONObject detect(Frame frame, IVisionCallback callback) {
        return assemblerResultCode(start(frame, callback));
    }

    public AestheticsScore convertResult(JSONObject result) {
        if (result == null || getResultCode(result) != 0) {
            return null;
        }
        return getGson().fromJson(result.toString(), AestheticsScore.class);
    }
}
