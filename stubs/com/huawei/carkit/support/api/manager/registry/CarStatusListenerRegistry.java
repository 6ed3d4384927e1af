// Stand-in for com.huawei.carkit.support.api.manager.registry.CarStatusListenerRegistry of the phone maker's car kit (carkit), which no registry serves:
// the app's status change listeners by event type; the car's status changes are handed to the listeners of their type.
package com.huawei.carkit.support.api.manager.registry;

import com.huawei.carkit.support.api.entity.CarStatusEvent;
import com.huawei.carkit.support.api.listener.OnCarStatusChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CarStatusListenerRegistry {
    private static final CarStatusListenerRegistry INSTANCE = new CarStatusListenerRegistry();

    private final Map<Integer, List<OnCarStatusChangeListener>> listeners = new ConcurrentHashMap<>();

    private CarStatusListenerRegistry() {
    }

    public static CarStatusListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int type, OnCarStatusChangeListener listener) {
        if (listener == null) {
            return;
        }
        List<OnCarStatusChangeListener> list = listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(int type, OnCarStatusChangeListener listener) {
        List<OnCarStatusChangeListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands a change of the given type to the listeners registered for it. */
    public void notifyChange(int type, CarStatusEvent event) {
        List<OnCarStatusChangeListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (OnCarStatusChangeListener listener : list) {
            listener.valueChange(type, event);
        }
    }
}
