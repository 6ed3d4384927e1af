package com.huawei.fastapp;

import com.huawei.hmf.annotation.ActivityDefine;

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
        /**
         * Binds the implementation class to the interface name it is looked up by, as add.
         */
        public Builder register(Class<?> implementation, String interfaceName) {
            add(implementation, interfaceName);
            return this;
        }

        /**
         * Binds the target class under the name, else under the interface type's name. The implicit
         * flag is kept by nothing here: every binding is looked up the same way.
         */
        public Builder bind(Class<?> type, String name, Class<?> target, boolean isImplicit) {
            add(target, name != null ? name : type.getName());
            return this;
        }

        /**
         * As bind: the first name given (else the second, else the type's name) keys the target.
         */
        public Builder bindDefault(String name, String alias, Class<?> type, Class<?> target) {
            add(target, name != null ? name : alias != null ? alias : type.getName());
            return this;
        }

        public Builder bindTarget(String name, Class<?> target, boolean isImplicit) {
            add(target, name);
            return this;
        }

        /**
         * Registers a screen under the alias its ActivityDefine gives (else its simple name),
         * paired with the protocol type of its intent.
         */
        public Builder addActivity(Class<?> activity) {
            ActivityDefine define = activity.getAnnotation(ActivityDefine.class);
            String alias = define == null || define.alias().isEmpty() ? activity.getSimpleName() : define.alias();
            Class<?> protocol = define == null ? null : define.protocol();
            ClassPairTarget info = new ClassPairTarget(activity, protocol, null);
            info.setName(alias);
            info.setEnabled(true);
            entries.add(info);
            return this;
        }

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
