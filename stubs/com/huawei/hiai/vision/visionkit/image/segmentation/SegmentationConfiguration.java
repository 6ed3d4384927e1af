// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): result/configuration bean.
package com.huawei.hiai.vision.visionkit.image.segmentation;

public class SegmentationConfiguration {
    private int segmentationType;

    public int getSegmentationType() {
        return segmentationType;
    }

    public void setSegmentationType(int segmentationType) {
        this.segmentationType = segmentationType;
    }
}
