package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide events by number (18 = the user logged out, sent by LogoutHelper) handed to the
 * listeners registered for them.
 */
public class EventDispatcher {
    private static final String TAG = "EventDispatcher";

    private static EventDispatcher sInstance;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Receives each dispatched event with its payload (may be null).
     */
    public interface EventListener {
        void onEvent(Object payload, int eventId);
    }

    public EventDispatcher() {
    }

    public static synchronized EventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new EventDispatcher();
        }
        return sInstance;
    }

    public void register(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Object payload, int eventId) {
        FastLogUtils.i(TAG, "dispatch event " + eventId + " to " + listeners.size() + " listeners");
        for (EventListener listener : listeners) {
            listener.onEvent(payload, eventId);
        }
    }

}
