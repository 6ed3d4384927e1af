// Stand-in for com.huawei.carkit.support.api.manager.registry.DiagnosticListenerRegistry of the phone maker's car kit (carkit), which no registry serves:
// the app's diagnostic change listeners by event type; the car's diagnostic changes are handed to the listeners of their type.
package com.huawei.carkit.support.api.manager.registry;

import com.huawei.carkit.support.api.entity.CarDiagnosticEvent;
import com.huawei.carkit.support.api.listener.OnCarDiagnosticChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DiagnosticListenerRegistry {
    private static final DiagnosticListenerRegistry INSTANCE = new DiagnosticListenerRegistry();

    private final Map<Integer, List<OnCarDiagnosticChangeListener>> listeners = new ConcurrentHashMap<>();

    private DiagnosticListenerRegistry() {
    }

    public static DiagnosticListenerRegistry getInstance() {
        return INSTANCE;
    }

    public void register(int type, OnCarDiagnosticChangeListener listener) {
        if (listener == null) {
            return;
        }
        List<OnCarDiagnosticChangeListener> list = listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(int type, OnCarDiagnosticChangeListener listener) {
        List<OnCarDiagnosticChangeListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Hands a change of the given type to the listeners registered for it. */
    public void notifyChange(int type, CarDiagnosticEvent event) {
        List<OnCarDiagnosticChangeListener> list = listeners.get(type);
        if (list == null) {
            return;
        }
        for (OnCarDiagnosticChangeListener listener : list) {
            listener.valueChange(type, event);
        }
    }
}
