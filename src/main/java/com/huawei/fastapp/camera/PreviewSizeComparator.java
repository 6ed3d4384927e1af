/*
 * Orders camera Size values by pixel area, smallest first, so sorting a list of preview sizes puts
 * the smallest area at the front.
 */
package com.huawei.fastapp.camera;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Size;

import java.io.Serializable;
import java.util.Comparator;

class PreviewSizeComparator implements Comparator<Size>, Serializable {
    /**
     * serial version id
     */
    private static final long serialVersionUID = 8299293135521298800L;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int compare(Size s1, Size s2) {
        // Each product is computed as a long so large areas and their difference cannot overflow
        // an int, and signum reduces the result to -1, 0 or 1. Equal areas compare equal:
        // 1920×1080 and 1080×1920 give 0.
        return Long.signum((long) s1.getWidth() * s1.getHeight() - (long) s2.getWidth() * s2.getHeight());
    }
}
