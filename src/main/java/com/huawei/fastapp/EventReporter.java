/*
 * Reports one event by category, id, labels and extra payload, with an int event type.
 */
package com.huawei.fastapp;

/**
 * 事件上报的接口
 *
 */
public interface EventReporter {

    int TYPE_PRIMARY = 1;

    int TYPE_SECONDARY = 2;

    void report(String eventCategory, String eventId, String labels,
                int eventType, String extPayload);

}
