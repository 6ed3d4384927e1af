package com.huawei.fastapp;

import android.content.Context;

public class LoadingDialog {
    public LoadingDialog(Context arg0) {
    }

    public void handleFile(String arg0) {
    }

    public void show(String arg0) {
    }

}
