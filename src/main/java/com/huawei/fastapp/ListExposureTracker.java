package com.huawei.fastapp;

public class ListExposureTracker {
    private IdConverter callback;
    private boolean completeOnly;
    private ExposureCalculator2 eventHandler;
    private JsonProvider listener;
    private String logTag;

    public void changeEventType(String arg0) {
    }

    public void detach() {
    }

    public void onCompleted() {
    }

    public void onConfigurationChanged() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onUserVisibleHint(boolean arg0) {
    }

    public void onWindowAttached() {
    }

    public void onWindowDetached() {
    }

    public void postExposure(String arg0) {
    }

    public void postIntervalExposure() {
    }

    public Object setCallback(IdConverter arg0) {
        this.callback = arg0;
        return null;
    }

    public void setCompleteOnly(boolean arg0) {
        this.completeOnly = arg0;
    }

    public void setEventHandler(ExposureCalculator2 arg0) {
        this.eventHandler = arg0;
    }

    public Object setListener(JsonProvider arg0) {
        this.listener = arg0;
        return null;
    }

    public void setLogTag(String arg0) {
        this.logTag = arg0;
    }

}
