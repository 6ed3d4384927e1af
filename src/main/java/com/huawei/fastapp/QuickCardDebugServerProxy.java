package com.huawei.fastapp;

import android.content.Context;

public class QuickCardDebugServerProxy {
    public QuickCardDebugServerProxy(Context arg0) {
    }

    public void start() {
    }

    public void stop(boolean arg0) {
    }

}
