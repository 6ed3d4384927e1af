package com.huawei.fastapp;

import android.content.Context;
import android.webkit.HttpAuthHandler;

public class HttpAuthDialog {
    public HttpAuthDialog(Context arg0) {
    }

    public Object createDialog(String arg0, HttpAuthHandler arg1) {
        return null;
    }

}
