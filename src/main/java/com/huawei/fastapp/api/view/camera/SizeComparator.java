/*
 * Orders Size objects by pixel area, smallest first.
 */
package com.huawei.fastapp.api.view.camera;

import android.annotation.TargetApi;
import android.util.Size;

import java.io.Serializable;
import java.util.Comparator;

class SizeComparator implements Comparator<Size>, Serializable {
    private static final long serialVersionUID = 8299293135521298800L;

    SizeComparator() {
    }

    @TargetApi(21)
    @Override
    public int compare(Size lhs, Size rhs) {
        // Signum of the area difference, e.g. 1920x1080 against 1280x720 gives 1.
        return Long.signum(
            (lhs.getWidth() * lhs.getHeight()) - (rhs.getWidth() * rhs.getHeight()));
    }
}
