/*
 * Starts a countdown given a total, an interval and two event names.
 */
package com.huawei.fastapp;

public interface QuickCardCountDownAbility {
    void start(long total, long interval, String tickEvent, String finishEvent);

}
