package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The services a module exports: each entry binds an implementation class to the name of the
 * interface (or service) it is looked up by. Built once with a Builder, then read only.
 */
public class ServiceConfig {
    private final List<TargetClassInfo> entries;

    protected ServiceConfig(List<TargetClassInfo> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<TargetClassInfo> getEntries() {
        return entries;
    }

    /**
     * The entry bound to the given name, or to an implementation class of that name.
     */
    public TargetClassInfo findByName(String name) {
        if (name == null) {
            return null;
        }
        for (TargetClassInfo info : entries) {
            if (name.equals(info.getName())) {
                return info;
            }
        }
        for (TargetClassInfo info : entries) {
            Class<?> target = info.getTargetClass();
            if (target != null && (name.equals(target.getName()) || name.equals(target.getSimpleName()))) {
                return info;
            }
        }
        return null;
    }

    public <T> TargetClassInfo lookup(String name, Class<T> spec) {
        return findByNameAndClass(name, spec);
    }

    public TargetClassInfo lookup(String name) {
        return findByName(name);
    }

    /**
     * The entry bound to the interface's name, else the first whose class implements it.
     */
    public <T> TargetClassInfo findByClass(Class<T> spec) {
        if (spec == null) {
            return null;
        }
        TargetClassInfo byName = findByName(spec.getName());
        if (byName != null) {
            return byName;
        }
        for (TargetClassInfo info : entries) {
            if (info.getTargetClass() != null && spec.isAssignableFrom(info.getTargetClass())) {
                return info;
            }
        }
        return null;
    }

    /**
     * The entry with the given name whose class implements the interface.
     */
    public <T> TargetClassInfo findByNameAndClass(String name, Class<T> spec) {
        if (name == null || spec == null) {
            return null;
        }
        for (TargetClassInfo info : entries) {
            Class<?> target = info.getTargetClass();
            boolean nameMatches = name.equals(info.getName())
                    || (target != null && (name.equals(target.getName()) || name.equals(target.getSimpleName())));
            if (nameMatches && target != null && spec.isAssignableFrom(target)) {
                return info;
            }
        }
        return null;
    }

    /**
     * The entry whose class implements the interface, as lookupByType; null when none.
     */
    public TargetClassInfo lookupByType(Class<?> spec) {
        return findByClass(spec);
    }

    private static Object newInstance(TargetClassInfo info) {
        if (info == null || info.getTargetClass() == null) {
            return null;
        }
        try {
            return info.getTargetClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * A new instance of the implementation bound to the interface; null when none can be made.
     */
    public Object getService(Class<?> spec) {
        return newInstance(findByClass(spec));
    }

    public Object getNamedService(String name, Class<?> spec) {
        return newInstance(findByNameAndClass(name, spec));
    }

    public static class Builder {
        protected final List<TargetClassInfo> entries = new ArrayList<>();

        /**
         * Binds the implementation class to the interface name it is looked up by.
         */
        public Builder add(Class<?> implementation, String interfaceName) {
            TargetClassInfo info = new TargetClassInfo(implementation);
            info.setName(interfaceName);
            info.setEnabled(true);
            entries.add(info);
            return this;
        }

        public Builder addService(Class<?> implementation, String interfaceName) {
            return add(implementation, interfaceName);
        }

        public Builder bind(Class<?> implementation, String interfaceName) {
            return add(implementation, interfaceName);
        }

        public ServiceConfig build() {
            return new ServiceConfig(entries);
        }
    }
}
