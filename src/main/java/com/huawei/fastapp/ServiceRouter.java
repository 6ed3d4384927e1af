package com.huawei.fastapp;

import android.os.Bundle;

/**
 * Service router.<br>
 * Resolves the services registered for a package and reports their creation to a listener.
 */
public class ServiceRouter {
    private ServiceConfig registry;
    private InvocationInterceptor listener;
    private String name;

    /**
     * Copies the name and registry only. The listener is not carried over, so the copy reports no
     * events until one is set.
     */
    protected ServiceRouter(ServiceRouter router) {
        this(router.name, router.registry);
    }

    protected ServiceRouter(String clientPackage, ServiceConfig registry) {
        this.name = clientPackage;
        this.registry = registry;
    }

    private void reportEvent(Class targetClass, String targetPackage, String action, Bundle exts) {
        // An event is reported only when a listener is set and exts does not disable interception.
        if(listener != null && !InterceptFlags.isInterceptDisabled(exts)) {
            ActionTarget target = new ActionTarget(targetClass);
            target.setAction(action);
            target.setName(targetPackage);
            // "__constructor__" marks the event as an instance creation.
            target.setMethod("__constructor__");
            ActionInvocation invocation = ActionInvocation.builder().setCallingPackageName(name).setTarget(target).build();
            listener.onResult(invocation);
        }
    }

    /**
     * Protected so subclasses can change how instances are created.
     */
    protected <T> T createInstance(TargetClassInfo classInfo) {
        return InstanceFactory.create(classInfo);
    }

    /**
     * Get instance of specification type.
     *
     * @param serviceType specification class type
     * @return <T> instance object of specification type, <code>null</code> if cannot find the exposed module with the
     * specification type
     */
    public <T> T resolve(Class<T> serviceType) {
        return resolveWithBundle(serviceType, null);
    }

    /**
     * Get instance of specification type with extra data.
     *
     * @param serviceType specification class type
     * @param exts        extra data
     * @return <T> instance object of specification type, <code>null</code> if cannot find the exposed module with the
     * specification type
     */
    /**
     * The same as resolve: a new instance of the module's implementation of the interface.
     */
    public <T> T create(Class<T> serviceType) {
        return resolve(serviceType);
    }

    public <T> T get(Class<T> serviceType) {
        return resolve(serviceType);
    }

    public <T> T resolveWithBundle(Class<T> serviceType, Bundle exts) {
        // Lookup by type only. When nothing is found, null is returned and no event is reported.
        TargetClassInfo classInfo = registry.findByClass(serviceType);
        if(classInfo == null) {
            return null;
        }
        // The instance is created before the event is reported. Type-only lookups report a null
        // action.
        T instance = createInstance(classInfo);
        String targetName = classInfo.getName();
        reportEvent(serviceType, targetName, null, exts);
        return instance;
    }

    /**
     * Get instance of specification type with assigned module name.
     *
     * @param specificationType specification class type
     * @param targetServiceName exposed module name
     * @return <T> instance object of specification type, <code>null</code> if cannot find the exposed module with the
     * specification type
     */
    public <T> T resolveByName(Class<T> specificationType, String targetServiceName) {
        return resolveByNameWithBundle(specificationType, targetServiceName, null);
    }


    /**
     * Get instance of specification type with assigned module name and extra data
     *
     * @param specificationType specification class type
     * @param targetServiceName exposed module name
     * @param exts              extra data
     * @return <T> instance object of specification type, <code>null</code> if cannot find the exposed module with the
     * specification type
     */
    public <T> T resolveByNameWithBundle(Class<T> specificationType, String targetServiceName, Bundle exts) {
        // Both the name and the type must match a registered entry.
        TargetClassInfo classInfo = registry.findByNameAndClass(targetServiceName, specificationType);
        if(classInfo == null) {
            return null;
        }
        T instance = createInstance(classInfo);
        String targetName = classInfo.getName();
        reportEvent(specificationType, targetName, targetServiceName, exts);
        return instance;
    }

    /**
     * Get UIModule by service name.
     *
     * @param targetServiceName target service name
     * @return UIModule corresponding {@code targetServiceName}, <code>null</code> if not found
     */
    public UIModule getServiceWrapper(String targetServiceName) {
        TargetClassInfo serviceInfo = registry.findByName(targetServiceName);
        if (serviceInfo == null) {
            return null;
        }
        UIModule page = new UIModule(this, serviceInfo);
        // Activity pages report no event here, since no instance is created for them.
        if (!page.isActivity()) {
            reportEvent(serviceInfo.getTargetClass(), serviceInfo.getName(), targetServiceName, null);
        }
        return page;
    }

    protected ServiceConfig getRegistry() {
        return registry;
    }

    public InvocationInterceptor getListener() {
        return listener;
    }

    public String getName() {
        return name;
    }

    /**
     * Setting null turns event reporting off.
     */
    void setListener(InvocationInterceptor listener) {
        this.listener = listener;
    }
}
