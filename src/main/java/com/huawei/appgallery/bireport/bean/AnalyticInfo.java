/*
 * Mutable pair of an event ID and its ordered key-value map. The map is stored and returned by
 * reference, so later changes the caller makes to it show through getEventValue.
 */
package com.huawei.appgallery.bireport.bean;

import java.util.LinkedHashMap;

public class AnalyticInfo {
    private String eventId;

    private LinkedHashMap<String, String> eventValue;

    public AnalyticInfo(String eventId, LinkedHashMap<String, String> eventValue) {
        this.eventId = eventId;
        this.eventValue = eventValue;
    }

    public String getEventId() {
        return eventId;
    }

    public LinkedHashMap<String, String> getEventValue() {
        return eventValue;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventValue(LinkedHashMap<String, String> eventValue) {
        this.eventValue = eventValue;
    }
}
