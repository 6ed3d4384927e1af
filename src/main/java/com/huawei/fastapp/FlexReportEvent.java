/*
 * Builds a numbered event with string parameters and hands it to the MessageListener service
 * registered with the flexible layout engine for a given context.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FlexReportEvent {
    private final long eventId;
    private final Map<String, String> params;

    private FlexReportEvent(long eventId) {
        this.eventId = eventId;
        this.params = new HashMap<>();
    }

    public static EventBuilder newBuilder(long eventId) {
        return new EventBuilder(eventId);
    }

    public long getEventId() {
        return eventId;
    }

    /**
     * A null context, or no MessageListener registered with the engine, drops the event silently;
     * otherwise the event's own params map is passed, not a copy.
     */
    public void report(Context context) {
        if (context == null) {
            return;
        }

        com.huawei.flexiblelayout.FlexibleLayoutEngine flexibleLayoutEngine = com.huawei.flexiblelayout.FlexibleLayoutEngine.getInstance(context);
        MessageListener messageListener = flexibleLayoutEngine.getService(MessageListener.class);
        if (messageListener != null) {
            messageListener.dispatch(getEventId(), getParams());
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class EventBuilder {
        private final FlexReportEvent event;

        public EventBuilder(long eventId) {
            event = new FlexReportEvent(eventId);
        }

        /**
         * Returns the same event instance on every call, so params added after build() still
         * appear in it.
         */
        public FlexReportEvent build() {
            return event;
        }

        /**
         * Skips empty keys and null values and stores the rest via String.valueOf, so 5 becomes
         * "5"; an empty string value is kept here, unlike in addStringParam, and a repeated key
         * overwrites the earlier value.
         */
        public EventBuilder addParam(String key, Object value) {
            if (!TextUtils.isEmpty(key) && value != null) {
                event.params.put(key, String.valueOf(value));
            }
            return this;
        }

        public EventBuilder addStringParam(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                event.params.put(key, value);
            }
            return this;
        }
    }
}
