/*
 * Receives four bound coordinates and typed events carrying strings.
 */
package com.huawei.fastapp;

public interface ReportSink {
    void onBounds(int left, int top, int right, int bottom);

    void onEvent(int eventType, String ts);
}
