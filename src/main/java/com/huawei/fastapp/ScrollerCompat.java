package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerCompat {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public abstract void setFinished(boolean z);

    /**
     * Picks the implementation by SDK level: below 9, from 9 up to 13, and 14 or later.
     */
    public static ScrollerCompat create(Context context) {
        int i = Build.VERSION.SDK_INT;
        if (i < 9) {
            return new FlingScroller(context);
        }
        if (i < 14) {
            return new GingerbreadScroller(context);
        }
        return new ModernScrollerImpl(context);
    }
}
