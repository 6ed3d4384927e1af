// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry): result/configuration bean.
package com.huawei.hiai.vision.visionkit.text.config;

import android.graphics.Rect;

public class TextConfiguration {
    private int engineType;

    private Rect ROI;

    private int level;

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public Rect getROI() {
        return ROI;
    }

    public void setROI(Rect ROI) {
        this.ROI = ROI;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
