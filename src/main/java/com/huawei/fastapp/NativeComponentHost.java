package com.huawei.fastapp;

import android.widget.FrameLayout;

/**
 * The web page that hosts native components (RefreshablePageView): its bridge, frame for native
 * views, and the page/web view scroll state the components place themselves by.
 */
public interface NativeComponentHost {
    ModuleInvoker getJsBridgeListener();

    com.huawei.fastapp.webapp.JsRequestCallback getJsCallback();

    FrameLayout getNaFrameLayout();

    int getScrollPageY();

    String getWebViewId();

    int getWebViewScrollX();

    int getWebViewScrollY();

    int getWebviewContainerHeight();

    void scrollPageBy(int offset);

    void setScrollPosition(int yPosition);
}
