/*
 * Runnable posted to a page view that evaluates one JavaScript command in that page's web view;
 * its fields carry the result object and latch that EvaluateJsCallback fills and releases when
 * success is set.
 */
package com.huawei.fastapp.page;

import com.taobao.weex.bridge.IBridgeMangerHooks;

import java.util.concurrent.CountDownLatch;

class EvaluateJsTask implements Runnable {
    final PageView pageView;

    final IBridgeMangerHooks.ResultObject resultObject;

    final boolean success;

    final String command;

    final CountDownLatch latch;

    final PageController pageController;

    EvaluateJsTask(PageController pageController, PageView view, String command, boolean success,
        IBridgeMangerHooks.ResultObject obj, CountDownLatch latch) {
        this.pageController = pageController;
        this.pageView = view;
        this.command = command;
        this.success = success;
        this.resultObject = obj;
        this.latch = latch;
    }

    @Override
    public void run() {
        // evaluateJavascript returns at once, so the value arrives later through the callback
        // rather than from this call.
        pageView.getPageWebView().evaluateJavascript(command, new EvaluateJsCallback(this));
    }
}
