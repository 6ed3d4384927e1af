// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: image holder.
package com.huawei.hiai.vision.common;

import android.graphics.Bitmap;

public class VisionImage {
    private final Bitmap bitmap;

    private VisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static VisionImage fromBitmap(Bitmap bitmap) {
        return new VisionImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
