/*
 * Holds the state for exposure tracking on one list component: attach binds the component, its
 * recycler view, the adapter and the position-name lookup. The setters keep the callback,
 * listener, event handler, visibility checker, log tag and complete-only flag. The lifecycle and
 * posting methods take their place in the PerformanceTracker type.
 */
package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.weex.ui.component.WXComponent;

public class ListExposureTracker extends PerformanceTracker {
    private WXComponent component;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> adapter;
    private NameLookup nameLookup;
    private IdConverter callback;
    private boolean completeOnly;
    private VisibleAreaExposureCalculator eventHandler;
    private JsonProvider listener;
    private String logTag;
    private ExposureTrackerFragment.VisibilityChecker visibleCheck;

    /**
     * Binds the tracker to a list component: its recycler view, the view's adapter and the lookup
     * that names each position.
     */
    public void attach(WXComponent component, RecyclerView recyclerView, RecyclerView.Adapter<?> adapter,
        NameLookup nameLookup) {
        // Each call replaces all four bindings, so attaching again moves the tracker to the new
        // list.
        this.component = component;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.nameLookup = nameLookup;
    }

    public void changeEventType(String eventType) {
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

    public void onUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onWindowAttached() {
    }

    public void onWindowDetached() {
    }

    public void postExposure(String reason) {
    }

    public void postIntervalExposure() {
    }

    public Object setCallback(IdConverter callback) {
        // Keeps the converter and always returns null.
        this.callback = callback;
        return null;
    }

    /**
     * Only kept in this class; no method here reads it.
     */
    public void setCompleteOnly(boolean completeOnly) {
        this.completeOnly = completeOnly;
    }

    public void setEventHandler(VisibleAreaExposureCalculator eventHandler) {
        this.eventHandler = eventHandler;
    }

    public Object setListener(JsonProvider listener) {
        this.listener = listener;
        // Always returns null after keeping the provider.
        return null;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public void setVisibilityChecker(ExposureTrackerFragment.VisibilityChecker checker) {
        this.visibleCheck = checker;
    }

}
