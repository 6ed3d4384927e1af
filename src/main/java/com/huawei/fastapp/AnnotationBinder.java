/*
 * Records bindings from a name to a target class, accepting a class only when AnnotationRegistry
 * holds a define for it. createBinding makes a pending binding, and register checks it and then
 * stores it by name.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理有 Annotation 的 ActivityDefine 和 FragmentDefine
 */
public class AnnotationBinder extends BaseBinder {
    private Map<String, Object> bindings = new HashMap<>();

    @Override
    public BaseBinder.PendingBinding createBinding(String name) {
        return new BaseBinder.PendingBinding(name);
    }

    @Override
    void register(BaseBinder.PendingBinding binding) {
        if (AnnotationRegistry.getInstance().getDefine(binding.targetClass) == null) {
            throw new IllegalArgumentException(binding.targetClass.getName()
                    + " cannot be bind without an @ActivityDefine or @FragmentDefine Annotation");
        }
        // A name that is already bound is replaced, because HashMap.put overwrites the earlier
        // class.
        bindings.put(binding.name, binding.targetClass);
    }

    @Override
    public boolean isRegistered() {
        return bindings.isEmpty();
    }

    /**
     * Returns the live map, so changes made by the caller show up in this binder.
     */
    public Map<String, Object> getBindings() {
        return bindings;
    }
}
