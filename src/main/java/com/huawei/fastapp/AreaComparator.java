/*
 * Orders Size values by pixel area (width times height), ascending.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.util.Size;

import java.io.Serializable;
import java.util.Comparator;

class AreaComparator implements Comparator<Size>, Serializable {
    private static final long serialVersionUID = 8299293135521298800L;

    @Override
    @TargetApi(21)
    public int compare(Size lhs, Size rhs) {
        // Products are taken as long so large sizes cannot overflow int; e.g. 640x480 against
        // 800x600 yields -1.
        return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
    }
}
