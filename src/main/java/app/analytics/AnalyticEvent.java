/*
 * Holds one event name with its ordered string parameters so an event can be kept and sent later;
 * the map is stored by reference, so the caller's later changes show through.
 */
package app.analytics;

import java.util.LinkedHashMap;

public class AnalyticEvent {
    private String eventName;
    private LinkedHashMap<String, String> params;

    public AnalyticEvent(String eventName, LinkedHashMap<String, String> params){
        this.eventName=eventName;
        this.params=params;
    }

    public String getEventName() {
        return eventName;
    }

    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setParams(LinkedHashMap<String, String> params) {
        this.params = params;
    }
}
