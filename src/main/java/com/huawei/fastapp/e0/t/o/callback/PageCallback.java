/*
 * Lets a page decide URL overrides, report its URL and receive page events.
 */
package com.huawei.fastapp.e0.t.o.callback;

public interface PageCallback {
    boolean shouldOverrideUrl(String currentUrl);

    String getUrl();

    void onPageEvent(String event);
}
