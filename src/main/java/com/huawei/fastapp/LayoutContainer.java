package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayout;

/**
 * The view a FlexibleLayout is shown in (a RecyclerView, a ViewGroup): a LayoutCard bound to the
 * layout, with the observer that the layout's events go to.
 */
public abstract class LayoutContainer implements LayoutCard {
    private EventObserver eventListener;

    public void bind(FlexibleLayout layout) {
        bindData(layout);
    }

    public EventObserver getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventObserver eventListener) {
        this.eventListener = eventListener;
    }

}
