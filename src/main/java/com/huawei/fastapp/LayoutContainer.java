package com.huawei.fastapp;

import com.huawei.flexiblelayout.FlexibleLayout;

public class LayoutContainer {
    public static class Orientation {
    }

    private EventObserver eventListener;

    public void bind(FlexibleLayout arg0) {
    }

    public LayoutContainer.Orientation getOrientation() {
        return null;
    }

    public Object getView() {
        return null;
    }

    public void refresh() {
    }

    public void setEventListener(EventObserver eventListener) {
        this.eventListener = eventListener;
    }

}
