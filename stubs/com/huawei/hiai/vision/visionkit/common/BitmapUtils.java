// Stand-in for the HiAI SDK (phone maker's on-device AI service, served by no registry). This device has no HiAI service: bitmap scaling helper.
package com.huawei.hiai.vision.visionkit.common;

import android.graphics.Bitmap;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return scaled.getConfig() == config ? scaled : scaled.copy(config, false);
    }
}
