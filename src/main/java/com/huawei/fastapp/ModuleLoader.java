/*
 * Gathers module names through its Builder. For each name, registerAll loads a registry class
 * built from a fixed prefix, the module name and the suffix ModuleRegistry, then calls that
 * class's register method with the shared ServiceRegistry. A module whose class or method is
 * missing, or whose call fails, is skipped without any log.
 */
package com.huawei.fastapp;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class ModuleLoader {

    private static final String BUNDLE_PREFIX = "com.huawei.hmf.md.bundle.";
    private static final String REGISTRY_CLASS_NAME = "ModuleRegistry";

    private final Set<String> modules;

    private ModuleLoader(Set<String> modules) {
        this.modules = modules;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void registerAll() {
        ServiceRegistry registry = RemoteConnector.getServiceManager();
        for (String module : modules) {
            try {
                // For module "foo" the class looked up is
                // com.huawei.hmf.md.bundle.fooModuleRegistry.
                Class<?> clazz = Class.forName(BUNDLE_PREFIX + module + REGISTRY_CLASS_NAME);
                Object instance = clazz.newInstance();
                Method method = instance.getClass().getMethod("register", ServiceRegistry.class);
                // The method is invoked with a null receiver, so register must be static; the
                // created instance is used only to find the method.
                method.invoke(null, registry);
            } catch (Exception e) {
                // modules that cannot be registered are skipped
            }
        }
    }

    public static class Builder {
        /**
         * This is a HashSet, so a name added twice is registered once and the registration order
         * is not fixed.
         */
        private Set<String> modules;

        public Builder() {
            modules = new HashSet<>();
        }

        public Builder addModule(String module) {
            modules.add(module);
            return this;
        }

        public ModuleLoader build() {
            return new ModuleLoader(modules);
        }
    }
}
