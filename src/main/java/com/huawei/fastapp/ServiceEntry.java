package com.huawei.fastapp;

import android.os.Bundle;

/**
 * A module as the registry keeps it: its name and the services it registered (interface name ->
 * implementation class), from which it creates instances and screens.
 */
public class ServiceEntry extends ServiceRouter {
    public ServiceEntry(String moduleName, ServiceConfig registry) {
        super(moduleName, registry);
    }

    public <T> T create(Class<T> serviceType, Bundle exts) {
        return resolveWithBundle(serviceType, exts);
    }

    public <T> T createByName(Class<T> serviceType, String serviceName, Bundle exts) {
        return resolveByNameWithBundle(serviceType, serviceName, exts);
    }

    public UIModule findUiModule(String serviceName) {
        return getServiceWrapper(serviceName);
    }

    public UIModule createUIModule(String serviceName) {
        return getServiceWrapper(serviceName);
    }

    /**
     * The listener told of each creation; null when none is set.
     */
    public InvocationInterceptor getInterceptor() {
        return getListener();
    }

    public ServiceEntry lookup(String serviceName) {
        return this;
    }

    @Override
    public void setListener(InvocationInterceptor listener) {
        super.setListener(listener);
    }

    /**
     * The module's registry when it was attached as an AnnotationRegistry; else null.
     */
    @Override
    protected AnnotationRegistry getRegistry() {
        ServiceConfig registry = super.getRegistry();
        return registry instanceof AnnotationRegistry ? (AnnotationRegistry) registry : null;
    }
}
