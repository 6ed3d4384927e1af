// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: annotated result (bitmap + JSON result text).
package com.huawei.hiai.vision.visionkit.internal;

import android.graphics.Bitmap;

public class AnnotateResult {
    private Bitmap bitmap;

    private String result;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getResult() {
        return result;
    }
}
