package com.huawei.fastapp.app.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Helpers of the share dialog for the app's share picture.
 */
public final class ShareTextUtils {
    private ShareTextUtils() {
    }

    /**
     * The url of the share picture the server gave (blank gives null, so the dialog falls back to
     * the app's logo).
     */
    public static String buildIconUrl(String shareUrl) {
        if (TextUtils.isEmpty(shareUrl) || TextUtils.isEmpty(shareUrl.trim())) {
            return null;
        }
        return shareUrl.trim();
    }

    /**
     * The downloaded share picture cut and scaled to what the share platforms take; null when there
     * is no picture.
     */
    public static Bitmap processBitmap(Bitmap picture) {
        return ShareUtils.cutBigPictureBitmap(picture);
    }
}
