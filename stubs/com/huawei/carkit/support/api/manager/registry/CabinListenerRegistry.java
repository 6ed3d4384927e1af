// Stand-in for com.huawei.carkit.support.api.manager.registry.CabinListenerRegistry of the phone maker's car kit (carkit), which no registry serves:
// the app's cabin change listeners by event type; the car's cabin changes are handed to the listeners of their type.
package com.huawei.carkit.support.api.manager.registry;

import com.huawei.carkit.support.api.entity.CarCabinEvent;
import com.huawei.carkit.support.api.listener.OnCarCabinChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CabinListenerRegistry {
    private static final CabinListenerRegistry INSTANCE = new CabinListenerRegistry();

    private final Map<Integer, List<OnCarCabinChangeListener>> listeners = new ConcurrentHashMap<>();

    private CabinListenerRegistry() {
    }

    public static CabinListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int type, OnCarCabinChangeListener listener) {
        if (listener == null) {
            return;
        }
        List<OnCarCabinChangeListener> list = listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(int type, OnCarCabinChangeListener listener) {
        List<OnCarCabinChangeListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands a change of the given type to the listeners registered for it. */
    public void notifyChange(int type, CarCabinEvent event) {
        List<OnCarCabinChangeListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (OnCarCabinChangeListener listener : list) {
            listener.valueChange(type, event);
        }
    }
}
