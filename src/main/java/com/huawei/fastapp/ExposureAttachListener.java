/*
 * Connects a host view's attach and detach callbacks to the tracker: attach schedules a shown
 * event 100 ms later through AttachRunnable, and detach reports hidden immediately.
 */
package com.huawei.fastapp;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

/**
 * 监听控件与window attach/detach 状态变化，
 * 并据此触发曝光显示/隐藏事件
 */
class ExposureAttachListener implements View.OnAttachStateChangeListener {
    final ExposureTracker tracker;

    final WXComponent component;

    ExposureAttachListener(ExposureTracker tracker, WXComponent component) {
        this.tracker = tracker;
        this.component = component;
    }

    /**
     * @param view 当前控件
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        // 延迟100ms后触发显示事件
        view.postDelayed(new AttachRunnable(this), 100L);
    }

    /**
     * Hidden handling reports only when the tracker is currently tracking this component, and then
     * resets it.
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
        tracker.triggerEvent("onViewDetachedFromWindow", component, false);
    }
}
