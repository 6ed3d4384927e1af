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

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setWebProgress(int webProgress) {
        this.webProgress = webProgress;
    }

}
