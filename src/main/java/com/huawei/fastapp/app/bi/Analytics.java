/*
 * Each report puts its values into an insertion-ordered map, so keys reach HiAnalyticsHelper in
 * the order they were put, and passes it with an event name to send. When the context is null,
 * send logs a line and drops the event. Object payloads are flattened into a single "data" value
 * by toJson. Static and instance reports take the same path: instance reports are reached through
 * getInstance, and reportOperation alone takes its context from AppContextHolder.
 */
package com.huawei.fastapp.app.bi;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;

/**
 * Facade for the app center's analytics events: each report becomes one named event with its
 * values, sent through HiAnalyticsHelper (which honours the user-experience switch).
 */
public final class Analytics {
    private static final String TAG = "Analytics";

    /**
     * Eagerly created sole instance; the constructor is private, so the instance-method reports
     * can only be reached through getInstance.
     */
    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /**
     * Returns "" for null and a String unchanged, so "abc" is sent as abc rather than as the
     * quoted JSON "\"abc\"". Anything else goes through fastjson; when serialization throws a
     * RuntimeException, the object's toString result is sent instead.
     */
    private static String toJson(Object data) {
        if (data == null) {
            return "";
        }
        if (data instanceof String) {
            return (String) data;
        }
        try {
            return JSON.toJSONString(data);
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "cannot serialize report data");
            return String.valueOf(data);
        }
    }

    /**
     * Every report ends here: a null context is logged with the event name and the event is
     * dropped rather than thrown.
     */
    private static void send(Context context, String eventName, LinkedHashMap<String, String> values) {
        if (context == null) {
            FastLogUtils.e(TAG, "no context for event " + eventName);
            return;
        }
        HiAnalyticsHelper.reportEvent(context, eventName, values);
    }

    /**
     * The category doubles as the event name: reportEvent(ctx, "home", "open") sends event "home"
     * with category=home and action=open.
     */
    public static void reportEvent(Context context, String category, String action) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("category", category);
        values.put("action", action);
        send(context, category, values);
    }

    public static void reportRequest(Context context, Object eventData) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("data", toJson(eventData));
        send(context, "request", values);
    }

    /**
     * Sends the same event as reportRequest: a "request" event carrying one "data" value.
     */
    public static void reportRequestEvent(Context context, Object eventData) {
        reportRequest(context, eventData);
    }

    public static void reportStoreApiEvent(Context context, Object eventData) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("data", toJson(eventData));
        send(context, "storeApi", values);
    }

    public void reportCardClick(Context context, Object cardData, String cardId) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("cardId", cardId);
        values.put("data", toJson(cardData));
        send(context, "cardClick", values);
    }

    public void reportClick(Context context, Object data, String listId) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("listId", listId);
        values.put("data", toJson(data));
        send(context, "click", values);
    }

    public void reportCardEvent(Context context, String cardId, String source) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("cardId", cardId);
        values.put("source", source);
        send(context, "cardEvent", values);
    }

    /**
     * Sends "searchResultClick", a different event from the "searchResult" of reportSearchResult,
     * though both carry only the serialized bean.
     */
    public void report(Context context, Object resultBean) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("data", toJson(resultBean));
        send(context, "searchResultClick", values);
    }

    public void reportSearchResult(Context context, Object resultBean) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("data", toJson(resultBean));
        send(context, "searchResult", values);
    }

    public void reportShortcutRemoved(Context context, boolean exists) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("exists", String.valueOf(exists));
        send(context, "managerShortcutRemoved", values);
    }

    public void reportShortcutCreated(Context context, boolean created) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("created", String.valueOf(created));
        send(context, "managerShortcutCreated", values);
    }

    /**
     * String.valueOf turns a null action or result into the text "null", while a null packageName
     * is put into the map as null.
     */
    public void reportSubscribe(Context context, Object action, String packageName, Object result) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("action", String.valueOf(action));
        values.put("packageName", packageName);
        values.put("result", String.valueOf(result));
        send(context, "subscribe", values);
    }

    /**
     * A null item is dropped without a log; status and level are turned into strings, and the
     * context comes from AppContextHolder, so the caller supplies none.
     */
    public void reportOperation(OperationItem item) {
        if (item == null) {
            return;
        }
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        values.put("id", item.getId());
        values.put("status", String.valueOf(item.getStatus()));
        values.put("level", String.valueOf(item.getLevel()));
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        send(com.huawei.fastapp.AppContextHolder.getAppContext(), "operation", values);
    }
}
