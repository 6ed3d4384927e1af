package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;

/**
 * OverScroller-->ScrollerCompat-->GingerbreadScroller-->ModernScrollerImpl, for SDK 14 and later:
 * computeScrollOffset advances the OverScroller and tells whether the scroll is still running.
 */
@TargetApi(14)
public class ModernScrollerImpl extends GingerbreadScroller {
    public ModernScrollerImpl(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
