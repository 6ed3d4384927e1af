package com.huawei.fastapp;

public class CustomViewChromeClient {
    public CustomViewChromeClient(ProgressBarView arg0, WebViewWrapper arg1) {
    }

    public boolean isCustomView() {
        return false;
    }

    public void onHideCustomView() {
    }

}
