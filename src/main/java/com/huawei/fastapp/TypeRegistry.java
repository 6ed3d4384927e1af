package com.huawei.fastapp;

/**
 * Registry for general types.
 */
public abstract class TypeRegistry {
    /**
     * Pending binding entry holding intermediate information.
     */
    public class PendingBinding {
        /**
         * The name is fixed at creation; the target class stays null until bind is called.
         */
        Class targetClass;

        String name;

        PendingBinding(String name) {
            this.name = name;
        }

        /**
         * Binds the name to a target class and registers this binding.
         *
         * @param target The target class to bind
         */
        public void bind(Class target) {
            // The target must be set before register so the registry sees it; each further call to
            // bind registers again.
            targetClass = target;
            register(this);
        }
    }

    /**
     * Create a binding for the name string.
     *
     * @param name The string to bind the target class
     * @return The pending binding object
     */
    public abstract PendingBinding createBinding(String name);

    /**
     * Check whether the bindings have been registered.
     *
     * @return True if the bindings are registered
     */
    abstract boolean isRegistered();

    /**
     * Register a new binding.
     *
     * @param binding The pending binding to register
     */
    abstract void register(PendingBinding binding);
}
