package com.huawei.fastapp;

/**
 * Builds calls for one service class, described by its registered annotation info, under the name
 * "default".
 */
public class ServiceCallFactory {
    private final UIModule serviceContext;

    private ServiceCallFactory(UIModule serviceContext) {
        this.serviceContext = serviceContext;
    }

    public static ServiceCallFactory forService(Class<?> cls) {
        TargetClassInfo targetClassInfo = AnnotationRegistry.getInstance().getClassInfo(cls);
        UIModule serviceContext = new UIModule("default", targetClassInfo);
        return new ServiceCallFactory(serviceContext);
    }

    /**
     * Each call gets a new component. Its type is the spec's class, shared by every call.
     */
    public ClassValueHolder newCall() {
        return new ClassValueHolder(serviceContext.getSpec().getFirstClass(), serviceContext.newComponent());
    }
}
