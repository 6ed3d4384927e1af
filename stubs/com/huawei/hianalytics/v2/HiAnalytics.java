// Stands in for the maker's analytics SDK (com.huawei.hianalytics): v2.HiAnalytics, the default analytics channel. It keeps the events it is given
// (there is no collect server here); onReport marks them reported.
package com.huawei.hianalytics.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HiAnalytics {
    private static boolean initialized;

    private static Map<Integer, String> collectUrls;

    private static String upid;

    private static final List<Object[]> EVENTS = new ArrayList<>();

    private static final List<Object[]> REPORTED = new ArrayList<>();

    static synchronized void init(Context context, Map<Integer, String> urls) {
        initialized = true;
        collectUrls = urls;
    }

    public static synchronized boolean getInitFlag() {
        return initialized;
    }

    public static synchronized void setUPID(String id) {
        upid = id;
    }

    private static synchronized void keep(Object... event) {
        EVENTS.add(event);
    }

    public static void onEvent(int type, String eventId, LinkedHashMap<String, String> values) {
        keep(type, eventId, values);
    }

    public static void onEvent(String eventId, LinkedHashMap<String, String> values) {
        keep(0, eventId, values);
    }

    public static void onEvent(Context context, String eventId, String label) {
        keep(0, eventId, label);
    }

    public static void onResume(Context context) {
        keep(0, "onResume", context == null ? null : context.getClass().getName());
    }

    public static void onResume(String pageName, LinkedHashMap<String, String> values) {
        keep(0, "onResume:" + pageName, values);
    }

    public static void onPause(Context context) {
        keep(0, "onPause", context == null ? null : context.getClass().getName());
    }

    public static void onPause(String pageName, LinkedHashMap<String, String> values) {
        keep(0, "onPause:" + pageName, values);
    }

    public static synchronized void onReport() {
        REPORTED.addAll(EVENTS);
        EVENTS.clear();
    }

    public static synchronized List<Object[]> getEvents() {
        return new ArrayList<>(EVENTS);
    }

    public static synchronized List<Object[]> getReportedEvents() {
        return new ArrayList<>(REPORTED);
    }
}
