package com.huawei.fastapp.page.context;

import android.widget.FrameLayout;

import com.huawei.fastapp.bridge.web.WebEventListener;
import com.huawei.fastapp.page.TripleStringListener;

/**
 * What a native component sees of the page it is placed on: the bridge to the page's JS, the
 * overlay layout that holds the component views, and the scroll state of the page's web view.
 * PageView implements it.
 */
public interface ComponentContext {
    /**
     * the page-level listener that takes the events and calls from the web view's JS.
     */
    WebEventListener getJsBridgeListener();

    /**
     * the callback that sends component results back to the page's JS.
     */
    TripleStringListener getJsCallback();

    /**
     * the overlay layout that holds the component views.
     */
    FrameLayout getNaFrameLayout();

    /**
     * the id of the page's web view, which addresses results to it.
     */
    String getWebViewId();

    /**
     * the scroll position of the container that holds the web view.
     */
    int getScrollPageY();

    /**
     * scrolls the container that holds the web view to the given position.
     */
    void setPageScrollY(int value);

    int getWebViewScrollX();

    int getWebViewScrollY();

    /**
     * the visible height of the container that holds the web view.
     */
    int getWebviewContainerHeight();

    /**
     * cuts the given height off the bottom of the web view, so content above a keyboard stays in
     * sight; 0 gives the web view its full height back.
     */
    void cutWebviewHeight(int height);

    /**
     * scrolls the web view's own content by the given distance.
     */
    void scrollWebViewBy(int px);
}
