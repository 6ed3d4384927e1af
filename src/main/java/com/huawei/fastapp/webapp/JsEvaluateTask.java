/*
 * Carries one script call for a page web view. WebAppPage.dispatchToPage builds it with a result
 * holder and a one-count latch, then posts it to the page view.
 */
package com.huawei.fastapp.webapp;

import com.taobao.weex.bridge.IBridgeMangerHooks;

import java.util.concurrent.CountDownLatch;

class JsEvaluateTask implements Runnable {
    final WebAppPage owner;
    final RefreshablePageView page;
    final String script;
    final boolean waitForResult;
    final IBridgeMangerHooks.ResultObject resultObject;
    final CountDownLatch latch;

    JsEvaluateTask(WebAppPage o, RefreshablePageView p, String s, boolean w, IBridgeMangerHooks.ResultObject r, CountDownLatch l) {
        owner = o;
        page = p;
        script = s;
        waitForResult = w;
        resultObject = r;
        latch = l;
    }

    @Override
    public void run() {
        // Evaluation is asynchronous: the script's result arrives later through JsResultCallback,
        // not from this call.
        page.getPageWebView().evaluateJavascript(script, new JsResultCallback(this));
    }
}
