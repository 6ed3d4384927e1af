// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI
// service: prepare() fails through VisionBase, so every detection reports that error code.
package com.huawei.hiai.vision.image.sr;

import android.content.Context;

import com.huawei.hiai.vision.common.NoServiceDetection;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.image.ImageResult;
import com.huawei.hiai.vision.visionkit.image.sr.SuperResolutionConfiguration;

import org.json.JSONObject;

public class ImageSuperResolution extends VisionBase {
    private static final int ENGINE_TYPE = 65542;

    public ImageSuperResolution(Context context) {
        super(context);
    }

    @Override
    protected int getEngineType() {
        return ENGINE_TYPE;
    }

    private int start(Frame frame, IVisionCallback callback) {
        return NoServiceDetection.start(this, frame, callback);
    }

    private SuperResolutionConfiguration superResolutionConfiguration;

    public void setSuperResolutionConfiguration(SuperResolutionConfiguration configuration) {
        this.superResolutionConfiguration = configuration;
    }

    public ImageResult doSuperResolution(Frame frame, IVisionCallback callback) {
        return new ImageResult(null, start(frame, callback));
    }

}
