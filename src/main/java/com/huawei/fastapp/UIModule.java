package com.huawei.fastapp;

/**
 * A screen (or component) a module registered, as a request that ServiceLauncher carries to it.
 */
public class UIModule extends ServiceRequest {
    public UIModule(ServiceRouter router, TargetClassInfo spec) {
        this(router.getName(), spec);
    }

    public UIModule(String moduleName, TargetClassInfo spec) {
        super(moduleName, toPairTarget(spec));
    }

    /**
     * A plain registry entry becomes a pair target of the same class, with no paired classes.
     */
    private static TargetClassInfo toPairTarget(TargetClassInfo spec) {
        if (spec == null || spec instanceof ClassPairTarget) {
            return spec;
        }
        ClassPairTarget pair = new ClassPairTarget(spec.getTargetClass());
        pair.setName(spec.getName());
        pair.setEnabled(spec.isEnabled());
        return pair;
    }
}
