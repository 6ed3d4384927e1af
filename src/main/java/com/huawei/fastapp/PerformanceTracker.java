/*
 * Offers attach, detach and exposure-timing calls for a RecyclerView, its adapter and a
 * NameLookup; each method body is empty, so the calls change nothing.
 */
package com.huawei.fastapp;

import androidx.recyclerview.widget.RecyclerView;

public class PerformanceTracker {
    public void attach(RecyclerView recyclerView, RecyclerView.Adapter adapter, NameLookup nameLookup) {
    }

    public void detach() {
    }

    public void endExposure(String itemInfo, String caller) {
    }

    public void onItemDetached(String itemInfo, String caller) {
    }

    public void postExposureDelayed(String caller, long delay) {
    }

    public void requestCheck(String caller, long delay) {
    }

}
