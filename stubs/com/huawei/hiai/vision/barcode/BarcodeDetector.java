// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI
// service: prepare() fails through VisionBase, so every detection reports that error code.
package com.huawei.hiai.vision.barcode;

import android.content.Context;

import com.huawei.hiai.vision.common.NoServiceDetection;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;

import org.json.JSONObject;

public class BarcodeDetector extends VisionBase {
    private static final int ENGINE_TYPE = 65539;

    public BarcodeDetector(Context context) {
        super(context);
    }

    @Override
    protected int getEngineType() {
        return ENGINE_TYPE;
    }

    private int start(Frame frame, IVisionCallback callback) {
        return NoServiceDetection.start(this, frame, callback);
    }

    public JSONObject detect(Frame frame, IVisionCallback callback) {
        return assemblerResultCode(start(frame, callback));
    }

}
