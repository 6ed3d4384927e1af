/*
 * Abstract scroller whose create factory picks an implementation by SDK level: FlingScroller below
 * Gingerbread, GingerbreadScroller from Gingerbread up to Ice Cream Sandwich, and
 * ModernScrollerImpl from Ice Cream Sandwich on.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerCompat {

    public abstract boolean computeScrollOffset();

    /**
     * The arguments run start x and y, velocity x and y, min and max x, min and max y, then overX
     * and overY.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public abstract void setFinished(boolean finished);

    public static ScrollerCompat create(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.GINGERBREAD) {
            return new FlingScroller(context);
        }
        if (sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new GingerbreadScroller(context);
        }
        return new ModernScrollerImpl(context);
    }
}
