// Stands in for the maker's analytics SDK (com.huawei.hianalytics): process.HiAnalyticsInstance, a tagged analytics channel. It keeps the events
// it is given (there is no collect server here); onReport marks them reported.
package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HiAnalyticsInstance {
    private final String tag;

    private HiAnalyticsConfig operConfig;

    private HiAnalyticsConfig maintConfig;

    private final List<Event> events = new ArrayList<>();

    private final List<Event> reported = new ArrayList<>();

    private String appid;

    private String accountBrandId;

    private String appBrandId;

    private String handsetManufacturer;

    private String hansetBrandId;

    private String upid;

    private final java.util.Map<Integer, LinkedHashMap<String, String>> commonProps = new java.util.HashMap<>();

    HiAnalyticsInstance(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAccountBrandId(String accountBrandId) {
        this.accountBrandId = accountBrandId;
    }

    public void setAppBrandId(String appBrandId) {
        this.appBrandId = appBrandId;
    }

    public void setHandsetManufacturer(String handsetManufacturer) {
        this.handsetManufacturer = handsetManufacturer;
    }

    public void setHansetBrandId(String hansetBrandId) {
        this.hansetBrandId = hansetBrandId;
    }

    public void setUpid(int type, String upid) {
        this.upid = upid;
    }

    /** Common properties of this type, added to each later event of the type (an event's own values win). */
    public synchronized void setCommonProp(int type, LinkedHashMap<String, String> properties) {
        if (properties == null) {
            commonProps.remove(type);
        } else {
            commonProps.put(type, new LinkedHashMap<>(properties));
        }
    }

    public synchronized void onEvent(int type, String eventId, LinkedHashMap<String, String> values) {
        LinkedHashMap<String, String> all = new LinkedHashMap<>();
        LinkedHashMap<String, String> common = commonProps.get(type);
        if (common != null) {
            all.putAll(common);
        }
        if (values != null) {
            all.putAll(values);
        }
        events.add(new Event(type, eventId, all));
    }

    public void onEvent(String eventId, LinkedHashMap<String, String> values) {
        onEvent(0, eventId, values);
    }

    /** Hands the kept events of this type to the report (there is no server: they are moved to the reported list). */
    public synchronized void onReport(int type) {
        List<Event> sent = new ArrayList<>();
        for (Event event : events) {
            if (event.type == type) {
                sent.add(event);
            }
        }
        events.removeAll(sent);
        reported.addAll(sent);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<Event> getReportedEvents() {
        return new ArrayList<>(reported);
    }

    synchronized void clear() {
        events.clear();
        reported.clear();
    }

    /** One analytics event. */
    public static final class Event {
        public final int type;

        public final String eventId;

        public final LinkedHashMap<String, String> values;

        Event(int type, String eventId, LinkedHashMap<String, String> values) {
            this.type = type;
            this.eventId = eventId;
            this.values = values;
        }
    }

    public static class Builder {
        private final Context context;

        private HiAnalyticsConfig operConfig;

        private HiAnalyticsConfig maintConfig;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            this.operConfig = config;
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            this.maintConfig = config;
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            HiAnalyticsInstance existing = HiAnalyticsManager.getInstanceByTag(tag);
            if (existing != null) {
                return existing;
            }
            return refresh(tag);
        }

        public HiAnalyticsInstance refresh(String tag) {
            HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(tag);
            if (instance == null) {
                instance = new HiAnalyticsInstance(tag);
                HiAnalyticsManager.put(tag, instance);
            }
            instance.operConfig = operConfig;
            instance.maintConfig = maintConfig;
            return instance;
        }
    }
}
