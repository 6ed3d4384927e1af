/*
 * Callbacks for a web page: error text, the URL of a finished page, and a per-URL override
 * decision.
 */
package com.huawei.fastapp;

import android.webkit.WebResourceRequest;

public interface WebBridge {
    void onError(String message);

    void onPageFinished(String url);

    boolean shouldOverrideUrlLoading(String url, WebResourceRequest request);

}
