// Stands in for the maker's analytics SDK under its shrunk name: com.huawei.hianalytics.w2.a_2 is
// com.huawei.hianalytics.v2.HiAnalytics; every call goes to that stand-in, which keeps the events.
package com.huawei.hianalytics.w2;

import android.content.Context;

import com.huawei.hianalytics.v2.HiAnalytics;

import java.util.LinkedHashMap;

public class a_2 {
    /** onEvent(type, eventId, values). */
    public static void a(int type, String eventId, LinkedHashMap<String, String> values) {
        HiAnalytics.onEvent(type, eventId, values);
    }

    /** onEvent(eventId, values). */
    public static void a(String eventId, LinkedHashMap<String, String> values) {
        HiAnalytics.onEvent(eventId, values);
    }

    /** onEvent(context, eventId, label). */
    public static void a(Context context, String eventId, String label) {
        HiAnalytics.onEvent(context, eventId, label);
    }

    /** onResume(context). */
    public static void a(Context context) {
        HiAnalytics.onResume(context);
    }

    /** onResume(pageName, values). */
    public static void b(String pageName, LinkedHashMap<String, String> values) {
        HiAnalytics.onResume(pageName, values);
    }

    /** setUPID(id). */
    public static void b(String upid) {
        HiAnalytics.setUPID(upid);
    }

    /** onPause(context). */
    public static void c(Context context) {
        HiAnalytics.onPause(context);
    }

    /** onPause(pageName, values). */
    public static void c(String pageName, LinkedHashMap<String, String> values) {
        HiAnalytics.onPause(pageName, values);
    }

    /** getInitFlag(). */
    public static boolean c() {
        return HiAnalytics.getInitFlag();
    }

    /** onReport(). */
    public static void f() {
        HiAnalytics.onReport();
    }
}
