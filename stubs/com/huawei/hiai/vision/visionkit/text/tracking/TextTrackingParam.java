// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.text.tracking.TextTrackingParam,
// the caller's per-frame tracking flags (release the cached images, force a new OCR run); non-zero means set.
package com.huawei.hiai.vision.visionkit.text.tracking;

public class TextTrackingParam {
    private int trackingRelease;

    private int isForceOcr;

    public int getTrackingRelease() {
        return trackingRelease;
    }

    public void setTrackingRelease(int trackingRelease) {
        this.trackingRelease = trackingRelease;
    }

    public int getIsForceOcr() {
        return isForceOcr;
    }

    public void setIsForceOcr(int isForceOcr) {
        this.isForceOcr = isForceOcr;
    }
}
