// Stand-in for com.huawei.carkit.support.api.manager.registry.FuelChangeRegistry of the phone maker's car kit (carkit), which no registry serves:
// the app's fuel change listeners by event type; the car's fuel changes are handed to the listeners of their type.
package com.huawei.carkit.support.api.manager.registry;

import com.huawei.carkit.support.api.entity.CarFuelEvent;
import com.huawei.carkit.support.api.listener.OnCarFuelChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FuelChangeRegistry {
    private static final FuelChangeRegistry INSTANCE = new FuelChangeRegistry();

    private final Map<Integer, List<OnCarFuelChangeListener>> listeners = new ConcurrentHashMap<>();

    private FuelChangeRegistry() {
    }

    public static FuelChangeRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int type, OnCarFuelChangeListener listener) {
        if (listener == null) {
            return;
        }
        List<OnCarFuelChangeListener> list = listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(int type, OnCarFuelChangeListener listener) {
        List<OnCarFuelChangeListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands a change of the given type to the listeners registered for it. */
    public void notifyChange(int type, CarFuelEvent event) {
        List<OnCarFuelChangeListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (OnCarFuelChangeListener listener : list) {
            listener.valueChange(type, event);
        }
    }
}
