package com.huawei.fastapp;

/**
 * Collects named bindings of target classes for a screen request.
 */
public class BaseBinder {
    public static class PendingBinding {
        final String name;

        Class<?> targetClass;

        public PendingBinding(String name) {
            this.name = name;
        }
    }

    public BaseBinder.PendingBinding createBinding(String name) {
        return new BaseBinder.PendingBinding(name);
    }

    /**
     * True while the binder holds no binding.
     */
    public boolean isRegistered() {
        return true;
    }

    void register(BaseBinder.PendingBinding binding) {
    }
}
