package com.huawei.fastapp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers of remote calls by the return type they produce; the remote invoker asks for the handler of a
 * call's return type and falls back to its own sending when none is registered.
 */
public class RemoteCallHandlerRegistry {
    private static final Map<Class<?>, RemoteCallHandler> HANDLERS = new ConcurrentHashMap<>();

    public static void register(Class<?> type, RemoteCallHandler handler) {
        if (type != null && handler != null) {
            HANDLERS.put(type, handler);
        }
    }

    /**
     * The handler registered for the type (a Class), or for its nearest registered super class; null when none.
     */
    public static RemoteCallHandler findHandler(Object type) {
        if (!(type instanceof Class)) {
            return null;
        }
        for (Class<?> current = (Class<?>) type; current != null; current = current.getSuperclass()) {
            RemoteCallHandler handler = HANDLERS.get(current);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }
}
