package com.huawei.fastapp;

public class PerformanceTracker {
    public void attach(Object arg0, Object arg1, Object arg2) {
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
