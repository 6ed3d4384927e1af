package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;

public class PerformanceTracker {
    public void attach(RecyclerView arg0, RecyclerView.Adapter arg1, NameLookup arg2) {
    }

    public void detach() {
    }

    public void endExposure(String arg0, String arg1) {
    }

    public void onItemDetached(String arg0, String arg1) {
    }

    public void postExposureDelayed(String arg0, long arg1) {
    }

    public void requestCheck(String arg0, long arg1) {
    }

}
