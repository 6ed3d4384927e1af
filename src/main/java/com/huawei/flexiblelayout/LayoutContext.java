package com.huawei.flexiblelayout;

import android.content.Context;

/**
 * What a component of a flexible layout is built and bound in: the layout it belongs to and the
 * Android context of the container that shows it.
 */
public class LayoutContext {
    private final FlexibleLayout layout;
    private final Context context;

    public LayoutContext(FlexibleLayout layout, Context context) {
        this.layout = layout;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public FlexibleLayout getFLayout() {
        return layout;
    }
}
