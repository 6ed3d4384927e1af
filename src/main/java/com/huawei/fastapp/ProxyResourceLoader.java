/*
 * A service entry that builds proxy objects for target classes through ProxyInstanceFactory,
 * sharing one ClassObjectMap and one RequestInvoker across every instance it creates.
 */
package com.huawei.fastapp;

class ProxyResourceLoader extends ServiceEntry {
    private RequestInvoker invoker;
    private ClassObjectMap objectMap;
    private ServiceConfig services;

    ProxyResourceLoader(String str, ServiceConfig serviceConfig, RequestInvoker requestInvoker) {
        super(str, serviceConfig);
        this.invoker = requestInvoker;
        this.services = serviceConfig;
        this.objectMap = new ClassObjectMap();
    }

    @Override
    protected <T> T createInstance(TargetClassInfo targetClassInfo) {
        // Any exception from the factory becomes a null result.
        try {
            return ProxyInstanceFactory.create(this.objectMap, targetClassInfo, this.invoker);
        } catch (Exception unused) {
            return null;
        }
    }

    @Override
    public UIModule getServiceWrapper(String str) {
        // An unknown name gives null; otherwise each call creates a new wrapper.
        TargetClassInfo targetClassInfo = services.lookup(str);
        if (targetClassInfo == null) {
            return null;
        }
        return new ProxyServiceWrapper(this, targetClassInfo, this.invoker, str);
    }
}
