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

    public void setCompleteOnly(boolean completeOnly) {
        this.completeOnly = completeOnly;
    }

    public void setEventHandler(ExposureCalculator2 eventHandler) {
        this.eventHandler = eventHandler;
    }

    public Object setListener(JsonProvider arg0) {
        this.listener = arg0;
        return null;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

}
