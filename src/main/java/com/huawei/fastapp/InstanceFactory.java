package com.huawei.fastapp;

import com.huawei.hmf.annotation.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the instance a service route names: its target class through the no-arg constructor
 * (ObjectCreator); null when there is no class or it cannot be created. A class marked @Singleton
 * is created once and that instance is handed out to every caller.
 */
public class InstanceFactory {
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T create(TargetClassInfo classInfo) {
        if (classInfo == null || classInfo.getTargetClass() == null) {
            return null;
        }
        Class<?> type = classInfo.getTargetClass();
        if (!type.isAnnotationPresent(Singleton.class)) {
            return (T) ObjectCreator.create(type);
        }
        synchronized (SINGLETONS) {
            Object instance = SINGLETONS.get(type);
            if (instance == null) {
                instance = ObjectCreator.create(type);
                if (instance != null) {
                    SINGLETONS.put(type, instance);
                }
            }
            return (T) instance;
        }
    }

}
