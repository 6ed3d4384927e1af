package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The service registry of a module as the annotation-driven modules name it: a ServiceConfig.
 * getInstance() is the process-wide registry that collects every attached module's services.
 */
public class AnnotationRegistry extends ServiceConfig {
    private static final AnnotationRegistry GLOBAL = new AnnotationRegistry(new ArrayList<>());

    protected AnnotationRegistry(List<TargetClassInfo> entries) {
        super(entries);
    }

    public static class Builder extends ServiceConfig.Builder {
        @Override
        public AnnotationRegistry build() {
            return new AnnotationRegistry(entries);
        }
    }

    public static AnnotationRegistry.Builder builder() {
        return new Builder();
    }

    public static AnnotationRegistry getInstance() {
        return GLOBAL;
    }

    /**
     * The entry of the implementation class or of the interface it is bound to; null when none.
     */
    public TargetClassInfo getClassInfo(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        for (TargetClassInfo info : getEntries()) {
            if (cls.equals(info.getTargetClass())) {
                return info;
            }
        }
        return findByClass(cls);
    }

    public TargetClassInfo getDefine(Class<?> cls) {
        return getClassInfo(cls);
    }
}
