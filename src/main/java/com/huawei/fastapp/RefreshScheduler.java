package com.huawei.fastapp;

import android.content.Context;

public abstract class RefreshScheduler {
    public RefreshScheduler(Context arg0) {
    }

    public void onRefresh() {
    }

    public void start() {
    }

    public void stop() {
    }

}
