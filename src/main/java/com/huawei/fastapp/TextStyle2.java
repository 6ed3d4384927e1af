package com.huawei.fastapp;

import android.widget.FrameLayout;

public interface TextStyle2 {
    ModuleInvoker getJsBridgeListener();

    com.huawei.fastapp.webapp.ResultCallback2 getJsCallback();

    FrameLayout getNaFrameLayout();

    default int getScrollPageY() {
        return 0;
    }

    String getWebViewId();

    default int getWebViewScrollX() {
        return 0;
    }

    default int getWebViewScrollY() {
        return 0;
    }

    default int getWebviewContainerHeight() {
        return 0;
    }

    default void scrollPageBy(int arg0) {
    }

    default void setScrollPosition(int arg0) {
    }

}
