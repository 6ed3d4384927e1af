// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): the one detection path of
// the stand-in detectors. This device has no HiAI service: prepare() fails through VisionBase, so a detection
// reports that error code; a bad frame gives 200 without a callback.
package com.huawei.hiai.vision.common;

import com.huawei.hiai.vision.visionkit.IVisionCallback;
import com.huawei.hiai.vision.visionkit.common.Frame;

public final class NoServiceDetection {
    private NoServiceDetection() {
    }

    public static int start(VisionBase detector, Frame frame, IVisionCallback callback) {
        int ret = detector.checkFrame(frame);
        if (ret == 200) {
            return ret;
        }
        ret = detector.prepare();
        if (ret != 0) {
            detector.onDetectedError(ret, callback);
            return ret;
        }
        // A prepared engine is only ever handed out by the HiAI service.
        return 521;
    }
}
