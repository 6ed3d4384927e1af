package com.huawei.fastapp;

import android.webkit.WebResourceRequest;

public interface WebBridge {
    void onError(String arg0);

    void onPageFinished(String arg0);

    boolean shouldOverrideUrlLoading(String arg0, WebResourceRequest arg1);

}
