// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): result/configuration bean.
package com.huawei.hiai.vision.visionkit.image.detector;

public class Label {
    private int category;

    private float confidence;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }
}
