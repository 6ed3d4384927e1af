// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): visionkit.image.detector.ClothingDetectionResult,
// one detected piece of clothing (category, confidence, box), read by Gson from the engine's JSON.
package com.huawei.hiai.vision.visionkit.image.detector;

import android.graphics.Rect;

public class ClothingDetectionResult {
    private int category;

    private float confidence;

    private Rect position;

    public int getCategory() {
        return category;
    }

    public float getConfidence() {
        return confidence;
    }

    public Rect getPosition() {
        return position;
    }
}
