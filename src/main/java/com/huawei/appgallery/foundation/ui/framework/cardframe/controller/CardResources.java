package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;
import android.content.res.Resources;

/**
 * The resources card layout reads its sizes and orientation from.
 */
public final class CardResources {
    private CardResources() {
    }

    /**
     * The given context's resources; without a context, the system's.
     */
    public static Resources getResources(Context context) {
        if (context == null) {
            return Resources.getSystem();
        }
        return context.getResources();
    }
}
