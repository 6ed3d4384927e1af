package com.huawei.fastapp;

import android.content.Context;

public class ProgressBarView {
    private int color;
    private int visibility;
    private int webProgress;

    public ProgressBarView(Context arg0) {
    }

    public void finishProgress() {
    }

    public Object setColor(int arg0) {
        this.color = arg0;
        return null;
    }

    public void setVisibility(int arg0) {
        this.visibility = arg0;
    }

    public void setWebProgress(int arg0) {
        this.webProgress = arg0;
    }

}
