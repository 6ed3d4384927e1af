// Stand-in for com.huawei.carkit.support.api.manager.registry.HvacChangeRegistry of the phone maker's car kit (carkit), which no registry serves:
// the app's HVAC change listeners by event type; the car's HVAC changes are handed to the listeners of their type.
package com.huawei.carkit.support.api.manager.registry;

import com.huawei.carkit.support.api.entity.CarHvacEvent;
import com.huawei.carkit.support.api.listener.OnCarHvacChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HvacChangeRegistry {
    private static final HvacChangeRegistry INSTANCE = new HvacChangeRegistry();

    private final Map<Integer, List<OnCarHvacChangeListener>> listeners = new ConcurrentHashMap<>();

    private HvacChangeRegistry() {
    }

    public static HvacChangeRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int type, OnCarHvacChangeListener listener) {
        if (listener == null) {
            return;
        }
        List<OnCarHvacChangeListener> list = listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(int type, OnCarHvacChangeListener listener) {
        List<OnCarHvacChangeListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands a change of the given type to the listeners registered for it. */
    public void notifyChange(int type, CarHvacEvent event) {
        List<OnCarHvacChangeListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (OnCarHvacChangeListener listener : list) {
            listener.valueChange(type, event);
        }
    }
}
